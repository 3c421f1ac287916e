/*
 * On click, hands a PersonalLinkThreeAction to LoginManager.loginOrExecute with the clicked view's
 * context, so link three opens through the login flow.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PersonalLinkThreeClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PersonalLinkThreeClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(view.getContext(), new PersonalLinkThreeAction(this));
  }
}
