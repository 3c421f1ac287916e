/*
 * Login callback made by PersonalLinkTwoClickListener; execute flags the personal view for a
 * balance refresh, then opens BSView with PERSONAL_LINK_TYPE 2, passed as a string, not an int.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class PersonalLinkTwoAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final PersonalLinkTwoClickListener listener;

  PersonalLinkTwoAction(PersonalLinkTwoClickListener personallinktwoclicklistener)
  {
    this.listener = personallinktwoclicklistener;
  }
  public void execute() {
    this.listener.personalView.needsBalanceRefresh = true;
    Intent intent = new Intent(this.listener.personalView.mParent, BSView.class);
    intent.putExtra("PERSONAL_LINK_TYPE", "2");
    this.listener.personalView.mParent.startActivity(intent);
  }
}
