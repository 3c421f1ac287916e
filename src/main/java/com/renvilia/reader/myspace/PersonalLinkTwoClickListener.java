/*
 * On click, hands a PersonalLinkTwoAction to LoginManager.loginOrExecute with the clicked view's
 * context, so link two opens through the login flow.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PersonalLinkTwoClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PersonalLinkTwoClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(view.getContext(), new PersonalLinkTwoAction(this));
  }
}
