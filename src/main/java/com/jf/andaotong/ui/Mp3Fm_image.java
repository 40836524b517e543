/*
 * Shows one page image whose file path comes from the host activity. The host must implement
 * IGetActivityImagePath, because onAttach() casts it. The page number comes from the "num"
 * argument set by newInstance(), or is -1 without arguments. The path is requested with page
 * number minus one as the index, so page 1 reads entry 0, and the provider is dropped in
 * onDetach().
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jf.andaotong.R;
import com.jf.andaotong.videoplayer.IGetActivityImagePath;

public class Mp3Fm_image extends Fragment {

    int pageNumber;
    private IGetActivityImagePath imagePathProvider=null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imagePathProvider=(IGetActivityImagePath)activity;
    }

    // 创建一个新Fragment的方法

    public static Mp3Fm_image newInstance(int page) {

        Mp3Fm_image pageFragment = new Mp3Fm_image();

        Bundle arguments = new Bundle();

        arguments.putInt("num", page);

        pageFragment.setArguments(arguments);

        return pageFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments the value -1 is used, which later becomes index -2.
        pageNumber = getArguments() != null ? getArguments().getInt("num") : -1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mp3image_list, container, false);
        ImageView img= (ImageView)  v.findViewById(R.id.myImage);

        if(imagePathProvider!=null)
        {
        	
        	String imagepath=imagePathProvider.getScenicpictureString(pageNumber-1);
        	// An empty path leaves the image view blank.
        	if(imagepath.length()>0)
        	{
        		Bitmap bitmap=BitmapFactory.decodeFile(imagepath);
        		BitmapDrawable bd=new BitmapDrawable(getResources(),bitmap);
        		img.setImageDrawable(bd);
        	}
        }

        return v;

    }
    @Override
    public void onDetach() {
    	super.onDetach();
    	imagePathProvider=null;
    }
}
