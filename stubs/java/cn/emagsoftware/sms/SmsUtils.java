/*
 * Stand-in for an outside SMS library, under the name the app calls (wlan/SmsSender): sends a
 * text through Android's SmsManager and tells the callback how the send ended.
 */
package cn.emagsoftware.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

public final class SmsUtils {
    private static final String ACTION_SENT = "cn.emagsoftware.sms.SENT";

    private SmsUtils() {
    }

    public static void sendMessage(final Context context, final String to, final String text,
            final SmsSendCallback callback) {
        final String action = ACTION_SENT + "." + System.nanoTime();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                c.unregisterReceiver(this);
                if (callback == null) {
                    return;
                }
                if (getResultCode() == Activity.RESULT_OK) {
                    callback.c(to, text);
                } else {
                    callback.d(to, text);
                }
            }
        }, new IntentFilter(action));
        PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(action),
                PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendTextMessage(to, null, text, sent, null);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.d(to, text);
            }
        }
    }
}
