/*
 * On click, hands a PersonalLinkOneAction to LoginManager.loginOrExecute with the clicked view's
 * context, so link one opens through the login flow.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PersonalLinkOneClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PersonalLinkOneClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(view.getContext(), new PersonalLinkOneAction(this));
  }
}
