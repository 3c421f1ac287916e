package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ExchangeScoreDetailsClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ExchangeScoreDetailsClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  /**
   * Opens the score exchange details screen from the parent activity without extras.
   */
  public void onClick(View view)
  {
    Intent localIntent = new Intent(this.personalView.mParent, MyspaceExchangeScoreDetails.class);
    this.personalView.mParent.startActivity(localIntent);
  }
}
