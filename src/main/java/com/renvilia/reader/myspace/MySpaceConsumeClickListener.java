/*
 * Opens the MySpaceConsume screen from the personal view with no extras, using its parent activity
 * as intent context and launcher.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceConsumeClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  MySpaceConsumeClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MySpaceConsume.class);
    this.personalView.mParent.startActivity(intent);
  }
}
