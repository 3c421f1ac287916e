package com.renvilia.reader.myspace;

import android.content.Intent;

class ExchangeAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final ExchangePointsClickListener listener;

  ExchangeAction(ExchangePointsClickListener exchangepointsclicklistener)
  {
    this.listener = exchangepointsclicklistener;
  }
  /**
   * Passes the current consumer score as "point" and waits for a result under sDefaultMode.
   */
  public void execute() {
    Intent localIntent = new Intent();
    localIntent.setClass(this.listener.personalView.mParent, ExchangeActivity.class);
    localIntent.putExtra("point", this.listener.personalView.consumerScore);
    this.listener.personalView.mParent.startActivityForResult(localIntent, MySpacePersonalView.sDefaultMode);
  }
}
