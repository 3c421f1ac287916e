/*
 * Opens WebViewSimplePage when the login callback executes, passing the picture's page URL, run
 * through MnPaperUrlUtil.buildUrl, under the "URL" extra.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;

import com.renvilia.reader.txcf.bplusc.WebViewSimplePage;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenSimplePageAction extends LoginCallback
{
	final MnPaperPicture	picture;

	OpenSimplePageAction(MnPaperPicture picture)
	{
		super();
		this.picture = picture;
	}

	@Override
	public void execute()
	{
		final Intent intent = new Intent(picture.context, WebViewSimplePage.class);
		intent.putExtra("URL", MnPaperUrlUtil.buildUrl(picture.pageUrl));
		picture.startActivity(intent);
	}
}
