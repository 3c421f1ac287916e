/*
 * Retry handler on the personal view. With no network it only shows a short toast carrying the
 * error message for code -2; otherwise it shows the loading hint with the view's
 * loadingHintCallback and sends request 168 for the MYSPACE_PERSONAL screen.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NetworkCheckRefreshListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  NetworkCheckRefreshListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    if (com.renvilia.reader.txcf.common.NetworkUtil.isNoNetwork(this.personalView.mParent)) {
      Toast.makeText(this.personalView.mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
    } else {
      this.personalView.showLoadingHint(this.personalView.loadingHintCallback);
      CM_Utility.sendRequest(168, null, ScreenType.MYSPACE_PERSONAL);
    }
  }
}
