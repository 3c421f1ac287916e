/*
 * WLAN state callback for the personal view; a false result does nothing. On true it requests user
 * info only if it has not loaded yet, and hides the modify-password view unless the proxy type is
 * WIFI or NET.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;

class WlanConnectionListener
  implements com.renvilia.reader.wlan.StateCallback
{
  final MySpacePersonalView personalView;

  WlanConnectionListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onResult(boolean result)
  {
    if (result) {
      if (!this.personalView.userInfoLoaded) {
        this.personalView.sendRequest();
      }

      if ((CM_Utility.getProxyType() != ProxyType.PROXY_WIFI) && (CM_Utility.getProxyType() != ProxyType.PROXY_NET))
        this.personalView.modifyPasswordView.setVisibility(View.GONE);
    }
  }
}
