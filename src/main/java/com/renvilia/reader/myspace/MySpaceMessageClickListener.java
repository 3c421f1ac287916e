/*
 * Opens MySpaceMessageActivity from the personal view with no extras, using its parent activity as
 * both intent context and launcher.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceMessageClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  MySpaceMessageClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MySpaceMessageActivity.class);
    this.personalView.mParent.startActivity(intent);
  }
}
