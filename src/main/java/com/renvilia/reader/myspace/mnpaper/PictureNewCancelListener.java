/*
 * Closes the MnPaperPictureNew screen by calling finish on the stored instance whenever its dialog
 * cancel callback fires.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.DialogCancelListener;

class PictureNewCancelListener implements DialogCancelListener
{
	final MnPaperPictureNew	pictureNew;

	PictureNewCancelListener(MnPaperPictureNew pictureNew)
	{
		this.pictureNew = pictureNew;
	}

	@Override
	public void cancel()
	{
		pictureNew.finish();
	}
};
