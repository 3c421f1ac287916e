/*
 * Opens the SMS composer with no recipient and a prefilled recommendation built from string
 * resources, the sender text in owner.extraText, the book name and its share URL.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class RecommendSmsClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	RecommendSmsClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}
	
	@Override
	public void onClick(View view) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// extraText is refreshed only on a mobile network. The encoded number is used unless it
		// starts with "8", in which case the UTF-8 URL-decoded getPhoneNumber() value replaces it.
		// If decoding fails, the encoded value stays.
		if (CM_Utility.isMobileNetwork()) {
			owner.extraText = CM_Utility.getEncodedPhoneNumber();
			if ((owner.extraText != null) && owner.extraText.startsWith("8")) {
				try {
					owner.extraText = URLDecoder.decode(CM_Utility.getPhoneNumber(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		String friendText = owner.activityContext.getString(R.string.abstract_recommend_friend); 
		String titleText = owner.activityContext.getString(R.string.abstract_recommend_title);
		String webText = owner.activityContext.getString(R.string.abstract_recommend_web);
		String sendText = owner.activityContext.getString(R.string.abstract_recommend_send);
		String urlStr = owner.book.getShareUrl();
		// A missing share URL becomes an empty string before it is joined into the body.
		if (urlStr == null) {
			urlStr = "";
		}
		String str = (friendText + owner.extraText)
				+ titleText
				+ owner.book.getBookName()
				+ webText
				+ urlStr + " @" + sendText;
		intent.putExtra("sms_body", str);

		owner.activityContext.startActivity(intent);
	}
}
