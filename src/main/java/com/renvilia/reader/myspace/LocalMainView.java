/*
 * Content container for the Loading screen that inflates the local_main layout as its content
 * view, passing no parent so the view is not attached at inflate time.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvilia.reader.txcf.mainscreen.ViewModeContainer;

/**
 * 本地内容视图.
 */
class LocalMainView extends ViewModeContainer {
	final Loading owner;

	LocalMainView(Loading loading, Context context) {
		super(context);
		this.owner = loading;
	}

	@Override
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService("layout_inflater");
		return inflater.inflate(R.layout.local_main, null);
	}
}
