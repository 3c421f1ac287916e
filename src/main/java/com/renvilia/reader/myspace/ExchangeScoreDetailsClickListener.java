/*
 * Opens MyspaceExchangeScoreDetails from the personal view with no extras, using the view's parent
 * activity as both intent context and launcher.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ExchangeScoreDetailsClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ExchangeScoreDetailsClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MyspaceExchangeScoreDetails.class);
    this.personalView.mParent.startActivity(intent);
  }
}
