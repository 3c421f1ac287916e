/*
 * Counts up a LoadingIndicator's progress by one per message and reschedules itself every 900 ms.
 * At progress 100 it shows the wait_for_read_timeout toast and dismisses the owner instead.
 * Starting from 0, that takes 100 ticks, about 90 seconds.
 */
package com.renvilia.reader.txcf.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

class ProgressTimeoutHandler extends Handler {

    final LoadingIndicator owner;

    ProgressTimeoutHandler(LoadingIndicator progressdialoghelper) {
        super();
        owner=progressdialoghelper;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Logger.logError("ProgressAlertDialog","progress=" + owner.progress);
        // The count only moves forward here, so something else must send the first message for it
        // to start.
        if (owner.progress >= 100) {
        	Logger.logError("ProgressAlertDialog","MAX_PROGRESS begin");
            String msg = owner.context.getString(R.string.wait_for_read_timeout);
            Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
            Logger.logError("ProgressAlertDialog","MAX_PROGRESS end");
            owner.dismiss();
        } else {
            owner.progress++;
            sendEmptyMessageDelayed(0, 900L);
        }
    }

}
