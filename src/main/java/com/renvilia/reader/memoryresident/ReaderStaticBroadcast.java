/*
 * A static receiver that handles two system broadcasts. After boot, it starts the resident service
 * when the always-on setting is enabled. For an incoming SMS, it decodes every PDU in the intent,
 * keeps the text from one fixed sender, and splits it into a title, optional content and a URL. It
 * then posts the result as a news notification through MemoryNotifier. When such a message was
 * found, the ordered broadcast is aborted so that lower-priority receivers do not get it.
 */
package com.renvilia.reader.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.R;

public class ReaderStaticBroadcast extends BroadcastReceiver {

	private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	private final String smsSender = "10650000000";
	private final String logTag = "ReaderStaticBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		ReaderPreferences2.loadPreferences(context);
		// Preferences are loaded on every broadcast so that isMemoryAlwaysSetting reads the stored
		// values.
		if (intent.getAction().equals(
				"android.intent.action.BOOT_COMPLETED")) {
			if (ReaderPreferences2.isMemoryAlwaysSetting()) {
				Intent serviceIntent = new Intent(context, ReaderResidentMemoryService.class);
				context.startService(serviceIntent);
			}
		} else if (intent.getAction().equals(smsAction)) {
			boolean hasSpecSms = interceptSms(intent, context);
			if (hasSpecSms) {
				this.abortBroadcast();
			}
		}
	}

	/**
	 * 拦截短信 并处理短信内容
	 * 
	 * @return 是否拦截了数据
	 */
	@SuppressWarnings("deprecation")
	private boolean interceptSms(Intent intent, Context context) {
		boolean result = false;
		StringBuilder body;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				final Object[] pdus = (Object[]) bundle.get("pdus");
				// A long SMS can arrive as several PDUs. All of them are decoded first so that the
				// bodies of matching parts can be joined in order.
				final SmsMessage[] message = new SmsMessage[pdus.length];
				body = new StringBuilder();
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				SmsMessage currentMessage;
				for (SmsMessage msg : message) {
					currentMessage = msg;
					String sender = currentMessage
							.getDisplayOriginatingAddress();
					// substring(3) drops the first three characters, so "+86" followed by the
					// number becomes the bare number that is compared with smsSender.
					if (sender.contains("+86")) {
						sender = sender.substring(3);
					}
					NLog.info(logTag, "number = " + sender);
					// Only parts from smsSender are appended; parts from any other sender in the
					// same intent are ignored.
					if (sender.equals(smsSender)) {
						result = true;
						body.append(currentMessage.getDisplayMessageBody());
					}
				}
				if (result) {
					handleSms(context, body.toString());
				}
			} catch (Exception e) {
				// Errors are only logged, and the method returns result as it stood when the error
				// occurred.
				NLog.error(logTag,
						"something is wrong when intercept message");
			}
		}
		return result;
	}

	/**
	 * 处理短信内容
	 */
	private void handleSms(Context context, String smsBody) {
		try {
			NLog.info(logTag, "sms body = " + smsBody);
			String title = extractTitle(smsBody);

			if (title != null && !title.equals("")) {
				// ID 7 is used when the title contains the news_information string and 8
				// otherwise. Each kind replaces its own earlier notice but not the other kind.
				int id = 7;
				if (title.contains(context.getResources().getString(
						R.string.news_information))) {
					id = 7;
				} else {
					id = 8;
				}

				String content = extractContent(smsBody);

				String url = extractUrl(smsBody);
				if (url == null) {
					NLog.error(logTag, "sms url == null");
				} else {
					NLog.info(logTag, "title = " + title + "    content = " + content + "    url = " + url);
					MemoryNotifier notifier = new MemoryNotifier(context);
					notifier.showNews(title, content, url, id);
				}
			} else {
				NLog.error(logTag, "sms title == null");
			}
		} catch (Exception e) {
			NLog.error(logTag,
					"parse sms content exception");
		}
	}

	/**
	 * 从短信内容中取出标题，没有标题或没有链接时返回null
	 */
	private String extractTitle(String smsBody) {
		// 前提：定向短信消息有 “消息标题。内容URL”，消息很可能没有内容
		// 标题必须有，消息链接必须有，否则认为是非法点播短信
		if (!smsBody.contains("http") || smsBody.indexOf("http") == 0) {
			// The body must contain "http" and must not start with it. A body that is only a link
			// is rejected. With no full-width period, the title is the trimmed text before the
			// first "http", so "Daily news http..." gives "Daily news".
			return null;

		} else if (!smsBody.contains("。") && smsBody.indexOf("http") != 0) {
			// 没有内容 但是有标题 此处判断不是以httpstring为第一个字符串
			return smsBody.substring(0, smsBody.indexOf("http")).trim();// isn't
																		// begin
																		// with
																		// "http"

		} else {
			// Otherwise the title ends at the first full-width period, so "Title。Body http..."
			// gives "Title".
			return smsBody.substring(0, smsBody.indexOf("。")).trim();
		}
	}

	/**
	 * 从短信内容中取出正文，没有内容时候返回null
	 */
	private String extractContent(String smsBody) {
		String content = null;
		// Content is the text between the first full-width period and the first "http". An empty
		// slice gives null, but whitespace-only text becomes an empty string after trimming.
		if (smsBody.contains("。")) {
			content = smsBody.substring(smsBody.indexOf("。") + 1,
					smsBody.indexOf("http"));
			if (content.equals(""))
				content = null;
			else
				content = content.trim();
		}
		return content;
	}

	/**
	 * 从短信内容中取出链接，没有链接时返回null
	 */
	private String extractUrl(String smsBody) {
		// The URL is everything from the first "http" to the end, trimmed, so any text after the
		// link stays part of it.
		return !smsBody.contains("http") ? null : smsBody.substring(smsBody.indexOf("http")).trim();
	}

}
