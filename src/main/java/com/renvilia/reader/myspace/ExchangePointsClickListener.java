/*
 * On click, hands an ExchangeAction to LoginManager.loginOrExecute, so the exchange screen opens
 * through the login flow, not directly.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ExchangePointsClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ExchangePointsClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }
  public void onClick(View view) {
    com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(view.getContext(), new ExchangeAction(this));
  }
}
