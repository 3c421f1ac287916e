package com.renvilia.reader.txcf.block;

import android.view.View;

/**
 * Forwards more-button clicks to the owning block.
 */
class MoreClickListener implements View.OnClickListener
{
	MoreClickListener(BaseBlock owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v) 
	{
		// Dispatch on clicked event to the owner
		owner.onMoreClicked();
	}
	
	final BaseBlock owner;	
}
