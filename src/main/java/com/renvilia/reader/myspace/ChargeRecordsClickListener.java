/*
 * Opens the charge records screen from the personal view, using its parent activity as both the
 * intent context and the launcher.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ChargeRecordsClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ChargeRecordsClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MySpaceChargeRecordsActivity.class);
    this.personalView.mParent.startActivity(intent);
  }
}
