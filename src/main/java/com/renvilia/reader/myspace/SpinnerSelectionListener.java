/*
 * Tracks the sex spinner on the edit screen and decides whether a selection is a real change.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final MySpacePersonalEdit personalEdit;

  SpinnerSelectionListener(MySpacePersonalEdit personalEdit)
  {
    this.personalEdit = personalEdit;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    // The first selection after spinnerReady is set counts as initialization: it stores the code
    // and clears the flag without touching infoChanged.
    if (this.personalEdit.spinnerReady) {
      this.personalEdit.sexValue = this.personalEdit.sexCodes[position];
      this.personalEdit.sexLabel = this.personalEdit.sexCodes[position];
      this.personalEdit.spinnerReady = false;
    } else if (!this.personalEdit.sex.equalsIgnoreCase(this.personalEdit.getString(this.personalEdit.sexLabels[position]))) {
      this.personalEdit.infoChanged = true;
      this.personalEdit.sexValue = this.personalEdit.sexCodes[position];
    } else {
      this.personalEdit.infoChanged = false;
      this.personalEdit.sexValue = this.personalEdit.sexLabel;
    }
  }

  public void onNothingSelected(AdapterView parent)
  {
  }
}
