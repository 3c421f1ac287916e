/*
 * Opens an SMS compose screen with no recipient and a prefilled recommendation of the page's book.
 * The text is a greeting, the sender name, a title string, the book name, a web text, the book's
 * wap URL, " @" and a closing string.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class SmsShareClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	SmsShareClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		/**
		 * 默认是调用系统的短信发送
		 */
		Uri uri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		// The sender name is looked up only on a mobile network; otherwise page.senderName keeps
		// "" or its last value.
		if (CM_Utility.isMobileNetwork()) {
			page.senderName = CM_Utility.getEncodedPhoneNumber();
			// When the encoded number starts with "8", it is replaced by the URL-decoded
			// getPhoneNumber result. A decoding failure keeps the encoded value.
			if(page.senderName != null && page.senderName.startsWith("8")) {
				try {
					page.senderName = URLDecoder.decode(CM_Utility.getPhoneNumber(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		String dear = page.context
				.getString(R.string.abstract_recommend_friend);
		String title = page.context
				.getString(R.string.abstract_phyrecommend_title);
		String information = page.context
				.getString(R.string.abstract_recommend_web);
		String sentbody = page.context
				.getString(R.string.abstract_recommend_send);
		String from_ = page.book.getWapUrl();
		// A null wap URL is left out of the message rather than printed as null.
		if (from_ == null)
			from_ = "";
		sendIntent.putExtra("sms_body", dear + page.senderName + title
				+ page.book.getContentName() + information + from_ + " @"
				+ sentbody);
		page.context.startActivity(sendIntent);
	}
}
