/*
 * Text watcher that shows the typed length out of 100 in wordShareView, keeping the count in
 * activity.mode, which it shares with the activity.
 */
package com.renvilia.reader.myspace;

import android.text.Editable;
import android.text.TextWatcher;

class WeiboWordCountWatcher implements TextWatcher {
    final ShareWeiboActivity activity;

    WeiboWordCountWatcher(final ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.wordShareView.setText(activity.mode + "/" + 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        activity.wordShareView.setText(activity.mode + "/" + 100);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is stored here and shown by afterTextChanged, so 12 typed characters display
        // as 12/100. A negative mode is never updated.
        if (activity.mode >= 0) {
            activity.mode = activity.contentEdit.getText().length();
        }
    }
}
