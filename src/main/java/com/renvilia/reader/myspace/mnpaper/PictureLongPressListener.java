/*
 * Consumes every long click on its view by returning true, so the default long-press handling
 * never follows.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class PictureLongPressListener implements View.OnLongClickListener
{
	final MnPaperPicture	picture;

	PictureLongPressListener(MnPaperPicture picture)
	{
		this.picture = picture;
	}

	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}
}
