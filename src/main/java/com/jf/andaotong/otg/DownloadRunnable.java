package com.jf.andaotong.otg;

import android.os.Bundle;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadRunnable
  implements Runnable
{
  final AsyncUnzipRes unzipRes;

  DownloadRunnable(AsyncUnzipRes paramAsyncUnzipRes)
  {
    unzipRes = paramAsyncUnzipRes;
  }

  // Copies the source file to the target file, reporting the bytes written so far
  @Override
  public void run()
  {
    FileInputStream localFileInputStream = null;
    FileOutputStream localFileOutputStream = null;
    Exception failure = null;
    try
    {
      localFileInputStream = new FileInputStream(unzipRes.sourceFile);
      localFileOutputStream = new FileOutputStream(unzipRes.targetFile);
      byte[] arrayOfByte = new byte[unzipRes.bufferSize];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        // read returns -1 at end of stream. A return of 0 also ends the copy.
        if (i <= 0)
          break;
        localFileOutputStream.write(arrayOfByte, 0, i);
        Message localMessage = new Message();
        localMessage.what = 1;
        Bundle localBundle = new Bundle();
        // The total is cumulative. Reads of 131072 and 500 bytes report 131072 and then 131572.
        unzipRes.downloadedSize = (i + unzipRes.downloadedSize);
        localBundle.putLong("size", unzipRes.downloadedSize);
        localMessage.setData(localBundle);
        unzipRes.handler.sendMessage(localMessage);
      }
      localFileInputStream.close();
      localFileOutputStream.close();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      failure = localException;
      // A failure stops the copy and marks the task cancelled in UnzipResTask.
      UnzipResTask.cancelDownloadTask(unzipRes.taskId);
    }
    finally
    {
      try
      {
        if (localFileInputStream != null)
          localFileInputStream.close();
        if (localFileOutputStream != null)
          localFileOutputStream.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    // This finish message is sent on both the success and the failure path. It always carries
    // isFinish true; the exception is null on success and set on failure.
    Message localMessage2 = new Message();
    localMessage2.what = 2;
    Bundle localBundle2 = new Bundle();
    localBundle2.putBoolean("isFinish", true);
    localBundle2.putSerializable("file", unzipRes.targetFile);
    localBundle2.putSerializable("e", failure);
    localMessage2.setData(localBundle2);
    unzipRes.handler.sendMessage(localMessage2);
  }
}
