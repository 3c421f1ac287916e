/*
 * Dialog button handler for the edit screen: shows the personal_edit_nothing toast and finishes
 * the screen without saving, whichever button it is attached to.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.Toast;

class NothingChangedDialogListener
  implements DialogInterface.OnClickListener
{
  final MySpacePersonalEdit personalEdit;

  NothingChangedDialogListener(MySpacePersonalEdit myspacepersonaledit)
  {
    this.personalEdit = myspacepersonaledit;
  }

  public void onClick(DialogInterface dialog, int whichButton)
  {
    Toast.makeText(this.personalEdit, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
    this.personalEdit.finish();
  }
}
