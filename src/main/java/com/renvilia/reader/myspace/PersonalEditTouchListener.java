/*
 * A touch-down clears the edit screen's unusedFlag and returns it, so a down event is never
 * consumed here; other actions return whatever the flag holds.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class PersonalEditTouchListener
  implements View.OnTouchListener
{
  final MySpacePersonalEdit personalEdit;

  PersonalEditTouchListener(MySpacePersonalEdit myspacepersonaledit)
  {
    this.personalEdit = myspacepersonaledit;
  }

  public boolean onTouch(View v, MotionEvent e)
  {
    if (e.getAction() == MotionEvent.ACTION_DOWN)
      this.personalEdit.unusedFlag = false;
    return this.personalEdit.unusedFlag;
  }
}
