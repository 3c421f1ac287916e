/*
 * A login callback that, when executed, opens WebViewSimplePage at a URL built by MnPaperUrlUtil
 * from the current item's status; it does nothing when no item is current.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;

import com.renvilia.reader.txcf.bplusc.WebViewSimplePage;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenPageTask extends LoginCallback {
	final MnPaperReader reader;

	OpenPageTask(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		if (reader.currentBean != null) {
			Intent intent = new Intent(MnPaperReader.currentInstance, WebViewSimplePage.class); 
			intent.putExtra("URL", MnPaperUrlUtil.buildUrl(reader.currentBean.getStatus()));
			reader.startActivity(intent);
		}
	}
}
