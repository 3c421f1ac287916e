/*
 * Login callback passed to LoginManager.loginOrExecute by ExchangePointsClickListener; execute
 * opens ExchangeActivity with the view's consumerScore as the point extra and sDefaultMode as the
 * request code.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class ExchangeAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final ExchangePointsClickListener listener;

  ExchangeAction(ExchangePointsClickListener clickListener)
  {
    this.listener = clickListener;
  }
  public void execute() {
    Intent intent = new Intent();
    intent.setClass(this.listener.personalView.mParent, ExchangeActivity.class);
    intent.putExtra("point", this.listener.personalView.consumerScore);
    this.listener.personalView.mParent.startActivityForResult(intent, MySpacePersonalView.sDefaultMode);
  }
}
