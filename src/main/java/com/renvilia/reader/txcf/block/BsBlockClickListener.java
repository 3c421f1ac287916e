/*
 * Starts BSView with link type 3 and the block's blockIdTag when the cover block is tapped.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BSView;

class BsBlockClickListener implements View.OnClickListener {

	final BsBlock owner;
	BsBlockClickListener(BsBlock pOwner){
		owner = pOwner;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(owner.context,BSView.class);
		it.putExtra("LINK_TYPE", 3);
		it.putExtra("blockID", owner.blockIdTag);
		owner.context.startActivity(it);
	}
}
