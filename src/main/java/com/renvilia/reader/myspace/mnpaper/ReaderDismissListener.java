/*
 * Handles the dialog cancel callback by finishing the reader, but only while
 * reader.finishOnFailure is true; otherwise nothing happens.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.DialogCancelListener;

class ReaderDismissListener implements DialogCancelListener
{
	final MnPaperReader	reader;

	ReaderDismissListener(MnPaperReader reader)
	{
		this.reader = reader;
	}

	@Override
	public void cancel()
	{
		if (reader.finishOnFailure)
		{
			reader.finish();
		}
	}
}
