/*
 * Login callback made by PersonalLinkThreeClickListener; execute flags the personal view for a
 * balance refresh, then opens BSView with PERSONAL_LINK_TYPE 3, passed as a string, not an int.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class PersonalLinkThreeAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final PersonalLinkThreeClickListener listener;

  PersonalLinkThreeAction(PersonalLinkThreeClickListener personallinkthreeclicklistener)
  {
    this.listener = personallinkthreeclicklistener;
  }
  public void execute() {
    this.listener.personalView.needsBalanceRefresh = true;
    Intent intent = new Intent(this.listener.personalView.mParent, BSView.class);
    intent.putExtra("PERSONAL_LINK_TYPE", "3");
    this.listener.personalView.mParent.startActivity(intent);
  }
}
