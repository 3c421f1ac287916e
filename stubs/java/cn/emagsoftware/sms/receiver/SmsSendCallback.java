/*
 * Stand-in for an outside SMS library's send callback, under the name the app imports
 * (wlan/SmsSender, wlan/AuthSmsCallback): told whether a message went out.
 */
package cn.emagsoftware.sms.receiver;

import android.content.Context;

public abstract class SmsSendCallback {
    protected final Context context;

    public SmsSendCallback(Context context) {
        this.context = context;
    }

    /** The message text to number to was sent. */
    public abstract void c(String to, String text);

    /** The message text to number to could not be sent. */
    public abstract void d(String to, String text);
}
