/*
 * Login callback made by MySpaceLoginClickListener; execute sends request 96 with no parameters,
 * addressed to the MYSPACE_PERSONAL screen type.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class MySpaceLoginAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final MySpaceLoginClickListener listener;

  MySpaceLoginAction(MySpaceLoginClickListener myspaceloginclicklistener)
  {
    this.listener = myspaceloginclicklistener;
  }
  public void execute() {
    CM_Utility.sendRequest(96, null, ScreenType.MYSPACE_PERSONAL);
  }
}
