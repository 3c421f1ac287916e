/*
 * Opens MySpaceGrid from the personal edit screen for a result under that screen's requestCode,
 * after clearing focus from the clicked view.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceGridClickListener
  implements View.OnClickListener
{
  final MySpacePersonalEdit personalEdit;

  MySpaceGridClickListener(MySpacePersonalEdit myspacepersonaledit)
  {
    this.personalEdit = myspacepersonaledit;
  }

  public void onClick(View view)
  {
    view.clearFocus();
    Intent intent = new Intent(this.personalEdit, MySpaceGrid.class);
    this.personalEdit.startActivityForResult(intent, this.personalEdit.requestCode);
  }
}
