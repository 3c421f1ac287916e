/*
 * Sends one text message on a new background thread through the GSM SmsManager. Any exception's
 * text lands in smsErrInfo, which is static, shared by all instances and written from the worker
 * thread.
 */
package com.solnorix.Zengine;

import android.telephony.gsm.SmsManager;

public class SMS {
	public static String smsErrInfo;

	String content;

	String phoneNum = "";

	public SMS(String phoneNum, String content) {
		// Appending to the initial empty string turns a null number into the text "null".
		this.phoneNum += phoneNum;
		this.content = content;
	}

	public void sendMsg() {
		new Thread() {

			@Override
			public void run() {
				try {
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(phoneNum, null, content, null,
							null);
					System.out.println("phoneNum = ###############################"
							+ phoneNum);

				} catch (Exception ex) {
					smsErrInfo = ex.toString();

				}
			}
		}.start();
	}
}
