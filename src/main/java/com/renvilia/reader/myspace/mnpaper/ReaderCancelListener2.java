/*
 * On dialog cancel, finishes the reader only when its finishOnFailure flag is set; otherwise
 * cancelling does nothing.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.DialogCancelListener;

class ReaderCancelListener2 implements DialogCancelListener
{
	final MnPaperReader	reader;

	ReaderCancelListener2(MnPaperReader reader)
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
