/*
 * Login callback that, when executed, makes the personal view send its request again through
 * sendRequest.
 */
package com.renvilia.reader.myspace;

class RefreshSpaceAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final MySpacePersonalView personalView;

  RefreshSpaceAction(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }
  public void execute() {
    this.personalView.sendRequest();
  }
}
