/*
 * Swallows every long click on its view by returning true, so the default long-press behaviour
 * never runs.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class PictureNewLongPressListener implements View.OnLongClickListener
{
	final MnPaperPictureNew	pictureNew;

	PictureNewLongPressListener(MnPaperPictureNew pictureNew)
	{
		this.pictureNew = pictureNew;
	}

	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}
};
