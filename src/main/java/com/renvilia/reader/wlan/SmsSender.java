/*
 * Sends one text message to a fixed destination number through the SMS library's sendMessage,
 * passes the caller's callback straight through, and then logs the number.
 */
package com.renvilia.reader.wlan;

import android.content.Context;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.renvilia.reader.myspace.Logger;

/**
 * 发短信接口封装。
 * 
 */
public final class SmsSender {

	private SmsSender() {
	}

	public static void sendSms(final Context context, final String text,
			final SmsSendCallback callback) {
		cn.emagsoftware.sms.SmsUtils.sendMessage(context, "10600000", text, callback);
		Logger.logError("CM_Wlan", "sendMessage phone number : " + "10600000");
	}

}
