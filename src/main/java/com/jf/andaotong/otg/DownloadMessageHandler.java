/*
 * Turns messages from DownloadRunnable into calls on the owning AsyncUnzipRes listeners, on the
 * handler's thread.
 */
package com.jf.andaotong.otg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jf.andaotong.util.CursorParser;

import java.io.File;

class DownloadMessageHandler extends Handler
{
  final AsyncUnzipRes unzipRes;

  DownloadMessageHandler(AsyncUnzipRes asyncUnzipRes)
  {
    unzipRes = asyncUnzipRes;
  }

  // what == 1 reports progress, what == 2 reports that the copy has finished
  @Override
  public void handleMessage(Message msg)
  {
    Bundle data = msg.getData();
    // Code 2 leaves the switch and reaches the finish call below; unknown codes are ignored.
    switch (msg.what)
    {
    default:
      return;
    case 1:
      unzipRes.progressListener.onDownloadSize(data.getLong("size"));
      return;
    case 2:
    }
    unzipRes.finishListener.onDownloadFinish(data.getBoolean("isFinish"), (File)data.getSerializable("file"), (Exception)data.getSerializable("e"));
    // Drops the entry added by startDownloadTask only after the finish listener has run.
    CursorParser.getParserIns().getOtgDocs().remove(unzipRes.downloadDoc);
  }
}
