/*
 * Timeout ticker for the page's loading state. Each message adds one to progressCounter and posts
 * another 900 ms later. When the counter reaches 100, about 90 seconds of ticks, it shows a
 * timeout toast, dismisses the dialog and stops.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProgressHandler2 extends Handler
{
  final FavoritePage page;

  ProgressHandler2(FavoritePage page)
  {
    this.page = page;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    Logger.logError("MyFavorite", "progress=" + this.page.progressCounter);
    if (this.page.progressCounter >= 100)
    {
      Logger.logError("MyFavorite", "MAX_PROGRESS begin");
      String text = this.page.mParent.getString(R.string.wait_for_read_timeout);
      Toast.makeText(this.page.mParent, text, Toast.LENGTH_SHORT).show();
      Logger.logError("MyFavorite", "MAX_PROGRESS end");
      if ((this.page.mDialog != null) && (this.page.mDialog.isShowing()))
        this.page.mDialog.dismiss();
      if (this.page.timeoutHandler != null)
        this.page.timeoutHandler.removeMessages(0);
    }
    else
    {
      this.page.progressCounter = (1 + this.page.progressCounter);
      // The what value 0 matches the removeMessages(0) calls in FavoritePage, which stop this
      // ticking.
      sendEmptyMessageDelayed(0, 900L);
    }
  }
}
