/*
 * Cancelling the dialog calls finish on the picture this listener was built with.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.DialogCancelListener;

class PictureCancelListener implements DialogCancelListener {

	final MnPaperPicture picture;

	PictureCancelListener(MnPaperPicture picture) {
		this.picture = picture;
	}
	
	@Override
	public void cancel() {	
		picture.finish();
	}
}
