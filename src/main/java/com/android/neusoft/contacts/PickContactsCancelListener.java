/*
 * Cancel button handler for PickContactsNew: it returns RESULT_CANCELED with the activity's
 * launching intent and finishes the picker.
 */
package com.android.neusoft.contacts;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class PickContactsCancelListener implements OnClickListener {

    final PickContactsNew picker;
    PickContactsCancelListener(PickContactsNew picker) {
        this.picker = picker;
    }

    public void onClick(View v) {
        picker.intent = picker.getIntent();
        picker.setResult(Activity.RESULT_CANCELED, picker.intent);
        picker.finish();
    }
}
