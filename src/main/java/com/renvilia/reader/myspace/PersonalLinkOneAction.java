/*
 * Login callback made by PersonalLinkOneClickListener; execute flags the personal view for a
 * balance refresh, then opens BSView with PERSONAL_LINK_TYPE 1, passed as a string, not an int.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class PersonalLinkOneAction extends com.renvilia.reader.txcf.login.LoginCallback
{
  final PersonalLinkOneClickListener listener;

  PersonalLinkOneAction(PersonalLinkOneClickListener personallinkoneclicklistener)
  {
    this.listener = personallinkoneclicklistener;
  }
  public void execute() {
    this.listener.personalView.needsBalanceRefresh = true;
    Intent intent = new Intent(this.listener.personalView.mParent, BSView.class);
    intent.putExtra("PERSONAL_LINK_TYPE", "1");
    this.listener.personalView.mParent.startActivity(intent);
  }
}
