/*
 * Runs when the user confirms the dialog built by UnbindWeiboClickListener. It shows a
 * non-cancelable loading dialog on the personal view, closes its bubble, and sends request 142
 * without cache for the view's pendingBindType.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class ConfirmUnbindWeiboListener
  implements DialogInterface.OnClickListener
{
  final UnbindWeiboClickListener listener;

  ConfirmUnbindWeiboListener(UnbindWeiboClickListener clickListener)
  {
    this.listener = clickListener;
  }

  public void onClick(DialogInterface dialogInterface, int which)
  {
    this.listener.personalView.progressDialog = LoadingDialog.createLoadingDialog(this.listener.personalView.mParent);
    this.listener.personalView.progressDialog.setCancelable(false);
    this.listener.personalView.progressDialog.setMessage(this.listener.personalView.mParent.getString(R.string.modify_to_server));
    this.listener.personalView.progressDialog.show();
    this.listener.personalView.dismissBubble();
    // Reset so the reply to this request is handled, even if an earlier loading cancel set the
    // skip flag.
    this.listener.personalView.skipNextResult = false;
    CM_Utility.sendRequestNoCache(142, com.renvilia.reader.midlayer.ApiRequestBuilder.getInstance().buildUnbindWeiboRequest(this.listener.personalView.pendingBindType), ScreenType.MYSPACE_PERSONAL);
  }
}
