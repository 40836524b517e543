package com.jf.andaotong.otg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jf.andaotong.util.CursorParser;

import java.io.File;

/**
 * Turns messages posted by DownloadRunnable into listener callbacks.
 */
class DownloadMessageHandler extends Handler
{
  final AsyncUnzipRes unzipRes;

  DownloadMessageHandler(AsyncUnzipRes paramAsyncDownloadRes)
  {
    unzipRes = paramAsyncDownloadRes;
  }

  // what == 1 reports progress, what == 2 reports that the copy has finished
  @Override
  public void handleMessage(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      unzipRes.progressListener.onDownloadSize(localBundle.getLong("size"));
      return;
    case 2:
    }
    unzipRes.finishListener.onDownloadFinish(localBundle.getBoolean("isFinish"), (File)localBundle.getSerializable("file"), (Exception)localBundle.getSerializable("e"));
    // Removes the entry that startDownloadTask added, so the list holds it only until the finish
    // callback has run.
    CursorParser.getParserIns().getOtgDocs().remove(unzipRes.downloadDoc);
  }
}
