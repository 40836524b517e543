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

  DownloadRunnable(AsyncUnzipRes asyncUnzipRes)
  {
    unzipRes = asyncUnzipRes;
  }

  // Copies the source file to the target file, reporting the bytes written so far
  @Override
  public void run()
  {
    FileInputStream input = null;
    FileOutputStream output = null;
    Exception failure = null;
    try
    {
      input = new FileInputStream(unzipRes.sourceFile);
      output = new FileOutputStream(unzipRes.targetFile);
      byte[] buffer = new byte[unzipRes.bufferSize];
      while (true)
      {
        int count = input.read(buffer);
        // read returns -1 at end of stream. A return of 0 also ends the copy.
        if (count <= 0)
          break;
        output.write(buffer, 0, count);
        Message progressMessage = new Message();
        progressMessage.what = 1;
        Bundle progressData = new Bundle();
        // The total is cumulative. Reads of 131072 and 500 bytes report 131072 and then 131572.
        unzipRes.downloadedSize = (count + unzipRes.downloadedSize);
        progressData.putLong("size", unzipRes.downloadedSize);
        progressMessage.setData(progressData);
        unzipRes.handler.sendMessage(progressMessage);
      }
      input.close();
      output.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      failure = ex;
      // A failure stops the copy and marks the task cancelled in UnzipResTask.
      UnzipResTask.cancelDownloadTask(unzipRes.taskId);
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    // This finish message is sent on both the success and the failure path. It always carries
    // isFinish true; the exception is null on success and set on failure.
    Message finishMessage = new Message();
    finishMessage.what = 2;
    Bundle finishData = new Bundle();
    finishData.putBoolean("isFinish", true);
    finishData.putSerializable("file", unzipRes.targetFile);
    finishData.putSerializable("e", failure);
    finishMessage.setData(finishData);
    unzipRes.handler.sendMessage(finishMessage);
  }
}
