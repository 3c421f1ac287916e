/*
 * Click handler that opens MainScreen from the Loading screen; FLAG_ACTIVITY_REORDER_TO_FRONT
 * brings an existing MainScreen instance forward instead of creating a new one.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.mainscreen.MainScreen;

/**
 * 进入主界面.
 */
class GoMainScreenClickListener implements View.OnClickListener {
	final Loading owner;

	GoMainScreenClickListener(Loading loading) {
		owner = loading;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, MainScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		owner.startActivity(intent);
	}
}
