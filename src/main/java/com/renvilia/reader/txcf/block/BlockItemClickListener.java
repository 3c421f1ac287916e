/*
 * Sends every tap on a row of the block's inner list, whatever its position, to
 * LoginManager.loginOrExecute with the owner's loginItemCallback, which is a ReadBookCallback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.login.LoginManager;

class BlockItemClickListener implements AdapterView.OnItemClickListener {
	
	BlockItemClickListener(BookAbstractBlock2 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		LoginManager.loginOrExecute(owner.blockContext, owner.loginItemCallback);
	}
	
	final BookAbstractBlock2 owner;

}
