/*
 * A login callback that opens WebViewShareContent for the current item, using its content as
 * "URL". The clean URL, the URL and the cover URL are added as share extras only when each is
 * non-empty and not the literal text "null".
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;

import com.renvilia.reader.txcf.bplusc.WebViewShareContent;
import com.renvilia.reader.txcf.login.LoginCallback;

class ShareContentTask extends LoginCallback {
	final MnPaperReader reader;

	ShareContentTask(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		if (reader.currentBean != null) {
			Intent intent = new Intent(MnPaperReader.currentInstance, WebViewShareContent.class);
			intent.putExtra("URL", reader.currentBean.getContent());
			String shareUrl = reader.currentBean.getCleanUrl();// 自己家的分享URL
			String picUrl = reader.currentBean.getUrl();// 自己家的图片URL
			String sr = reader.currentBean.getCoverUrl();
			// The "null" check is case-insensitive and skips values that were turned into the text
			// "null".
			if (shareUrl != null && shareUrl.length() > 0 && !"null".equalsIgnoreCase(shareUrl)) {
				intent.putExtra("SHARE_CONTENT_SHARE_URL", shareUrl);
			}
			if (picUrl != null && picUrl.length() > 0 && !"null".equalsIgnoreCase(picUrl)) {
				intent.putExtra("SHARE_CONTENT_PIC_URL", picUrl);
			}
			if (sr != null && sr.length() > 0 && !"null".equalsIgnoreCase(sr)) {
				intent.putExtra("SHARE_CONTENT_SR", sr);
			}
			reader.startActivity(intent);
		}
	}
	
}
