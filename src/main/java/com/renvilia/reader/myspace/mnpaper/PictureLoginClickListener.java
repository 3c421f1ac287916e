/*
 * On click, passes the static MnPaperPicture.instance, not the held picture, and the picture's
 * loginListener to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PictureLoginClickListener implements View.OnClickListener {
	
	final MnPaperPicture picture;

	PictureLoginClickListener(MnPaperPicture picture) {
		this.picture = picture;
	}
	
	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(MnPaperPicture.instance, picture.loginListener);
	}
}
