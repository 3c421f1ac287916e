/*
 * Save button handler: with the head id unchanged and neither infoChanged nor headChanged set, it
 * shows the personal_edit_nothing toast and finishes; otherwise it saves the profile.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

class SavePersonalEditClickListener
  implements View.OnClickListener
{
  final MySpacePersonalEdit personalEdit;

  SavePersonalEditClickListener(MySpacePersonalEdit personalEdit)
  {
    this.personalEdit = personalEdit;
  }

  public void onClick(View view)
  {
    if ((this.personalEdit.newHeadId == this.personalEdit.headId) && (!this.personalEdit.infoChanged) && (!this.personalEdit.headChanged)) {
      Toast.makeText(this.personalEdit, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
      this.personalEdit.finish();
    } else {
      this.personalEdit.saveProfile();
    }
    // Set again after either path so the next spinner selection is taken as a reset, not a user
    // change.
    this.personalEdit.spinnerReady = true;
  }
}
