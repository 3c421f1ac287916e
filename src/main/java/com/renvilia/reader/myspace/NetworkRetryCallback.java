/*
 * Retry hook for the page's error dialog. On success it resends the favorites list request (code
 * 44) only when that fetch was not a next-page load or refreshing is set.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkRetryCallback
  implements StateCallback
{
  final FavoritePage page;
  final int requestCode;

  NetworkRetryCallback(FavoritePage page, int requestCode)
  {
    this.page = page;
    this.requestCode = requestCode;
  }

  @Override
  public void onResult(boolean success)
  {
    if ((success) && (this.requestCode == 44) && ((!this.page.loadingMore) || (this.page.refreshing)))
    {
      this.page.requesting = false;
      this.page.sendRequest();
    }
  }
}
