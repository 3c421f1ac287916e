/*
 * Send button of the share screen. It hides the keyboard, builds the message from the editor or a
 * default, and caps it at 100 characters. It then hands the message to sendShare through the
 * activity's content field.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendWeiboClickListener implements android.view.View.OnClickListener {
    final ShareWeiboActivity activity;

    SendWeiboClickListener(final ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both hide calls use the editor's window token, so the keyboard is dismissed before
        // sending.
        manager.hideSoftInputFromWindow(
                activity.contentEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        manager.hideSoftInputFromInputMethod(activity.contentEdit
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        activity.content = activity.contentEdit.getText().toString().trim();
        // Blank input falls back to a default: the service hint when style is 1, otherwise the
        // book name, each followed by the share hint.
        if (activity.content.equals("")) {
            if (activity.style == 1) {
                activity.content = activity
                        .getString(R.string.share_service_hint)
                        + activity.getString(R.string.share_wibo_hint);
            } else {
                activity.content = activity.bookName
                        + activity.getString(R.string.share_wibo_hint);
            }
        }
        // At most 100 characters are kept, so a 130-character text becomes its first 100.
        if (activity.content.length() >= 100) {
            activity.content = activity.content.substring(0, 100);
        }
        activity.sendShare();
    }
}
