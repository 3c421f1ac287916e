/*
 * Dialog holding a ColorPickerView, sized from the screen width, which passes every color change
 * to the listener given at construction. A tap outside the dialog closes it.
 */
package com.renvilia.reader.txcf.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 阅读背景设置对话框: a color picker for the text color (first bar) and the background color
 * (second bar); each change goes to the listener at once.
 */
public class BackgroundDialog extends Dialog {

	private final OnColorChangeListener listener;

	public BackgroundDialog(Context context, OnColorChangeListener listener, int theme) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker is as wide as 4/5 of the screen; its size parameter is half its width.
		int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
		setContentView(new ColorPickerView(getContext(), listener, width / 2));
		setCanceledOnTouchOutside(true);
	}

	public void close() {
		// Dismisses only when the dialog is showing, so calling it twice does nothing more.
		if (isShowing()) {
			dismiss();
		}
	}
}
