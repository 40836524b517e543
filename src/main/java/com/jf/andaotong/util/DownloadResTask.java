/*
 * Builds a FileDownloader from the context and URL given at construction and runs its download on
 * the AsyncTask worker thread; any exception is printed, and the task reports true either way.
 */
package com.jf.andaotong.util;

import android.content.Context;
import android.os.AsyncTask;

import com.jf.andaotong.http.FileDownloader;

public class DownloadResTask extends AsyncTask<String, Void, Boolean> 
{
	Context context = null;
	String  resourceUrl = null;
	public DownloadResTask(Context context,String resourceurl)
	{
		this.context = context;
		resourceUrl = resourceurl;
	}
	@Override
	protected Boolean doInBackground(String... params) 
	{
		FileDownloader fd = new FileDownloader(context, resourceUrl, null, 1, resourceUrl, true);
		try
		{
			fd.download(null, null, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

}
