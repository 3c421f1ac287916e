/*
 * Forwards each click to switchAutoplayMode on the AutoplayModeDialog it was built with.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PageActionListener implements View.OnClickListener
{
	final AutoplayModeDialog page;

	PageActionListener(AutoplayModeDialog ap)
	{
		page = ap;
	}

	@Override
	public void onClick(View v)
	{
		page.switchAutoplayMode();
	}
}
