package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ChargeRecordsClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ChargeRecordsClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  /**
   * Opens the charge records screen from the parent activity without extras.
   */
  public void onClick(View view)
  {
    Intent localIntent = new Intent(this.personalView.mParent, MySpaceChargeRecordsActivity.class);
    this.personalView.mParent.startActivity(localIntent);
  }
}
