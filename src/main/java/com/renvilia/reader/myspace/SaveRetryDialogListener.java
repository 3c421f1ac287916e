/*
 * Dialog button handler on the edit screen that calls saveProfile again, whichever button it is
 * attached to.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SaveRetryDialogListener
  implements DialogInterface.OnClickListener
{
  final MySpacePersonalEdit personalEdit;

  SaveRetryDialogListener(MySpacePersonalEdit personalEdit)
  {
    this.personalEdit = personalEdit;
  }

  public void onClick(DialogInterface dialog, int whichButton)
  {
    this.personalEdit.saveProfile();
  }
}
