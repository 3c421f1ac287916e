/*
 * Opens the MySpacePresent screen from the personal view with no extras, using its parent activity
 * as both intent context and launcher.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpacePresentClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  MySpacePresentClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MySpacePresent.class);
    this.personalView.mParent.startActivity(intent);
  }
}
