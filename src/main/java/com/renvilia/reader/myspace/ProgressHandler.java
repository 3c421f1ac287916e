/*
 * Timeout tick for ProgressDialogHelper. Each message 0 raises the owner's progress and reposts
 * itself after 900 ms. When progress reaches 100 it shows a timeout toast and dismisses the owner,
 * which removes pending ticks and resets progress.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProgressHandler extends Handler {

    final ProgressDialogHelper owner;

    ProgressHandler(ProgressDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.logError("ProgressAlertDialog", "progress=" + owner.progress);
        if (owner.progress >= 100) {
            Logger.logError("ProgressAlertDialog", "MAX_PROGRESS begin");
            String string = owner.context.getString(R.string.wait_for_read_timeout);
            Toast.makeText(owner.context, string, Toast.LENGTH_SHORT).show();
            Logger.logError("ProgressAlertDialog", "MAX_PROGRESS end");
            owner.dismiss();
        } else {
            owner.progress++;
            this.sendEmptyMessageDelayed(0, 900L);
        }

    }
}
