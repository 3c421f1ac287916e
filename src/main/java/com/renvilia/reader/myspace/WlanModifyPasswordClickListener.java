/*
 * Opens WlanModifyPassword from the personal view after clearing focus, passing the view's
 * accountName as the name extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class WlanModifyPasswordClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  WlanModifyPasswordClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    view.clearFocus();
    Intent intent = new Intent(this.personalView.mParent, WlanModifyPassword.class);
    intent.putExtra("name", this.personalView.accountName);
    this.personalView.mParent.startActivity(intent);
  }
}
