/*
 * Builds a small vertical dialog from the intent's extras: a message, a confirm button and a close
 * button. The URL and screen type are read once into package fields, next to the listeners that
 * are given this activity. beforeConfirm disables the confirm button, so the confirm action can
 * only run once per dialog.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ScreenType;

/**
 * Dialog screen of a one-button block: its message (extra "MESSAGE") with a confirm button, which
 * sends request 52 for the block's address (extra "URL") on behalf of its screen (extra
 * "SCREEN_TYPE"), and a close button.
 */
public class OneButtonBlockDialog extends Activity {
	Context context;
	String requestUrl;
	ScreenType screenType;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestUrl = getIntent().getStringExtra("URL");
		// The cast gives null when the extra is absent.
		screenType = (ScreenType) getIntent().getSerializableExtra("SCREEN_TYPE");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra("MESSAGE"));
		confirmButton = new Button(this);
		confirmButton.setText(R.string.button_confirm);
		confirmButton.setOnClickListener(new OneButtonBlockDialogConfirmListener(this));
		Button closeButton = new Button(this);
		closeButton.setText(R.string.button_cancel);
		closeButton.setOnClickListener(new OneButtonBlockDialogCloseListener(this));
		root.addView(message);
		root.addView(confirmButton);
		root.addView(closeButton);
		setContentView(root);
	}

	/** The confirm button works once: it is disabled before the request goes out. */
	void beforeConfirm() {
		// Once disabled, the button is never enabled again within this activity.
		confirmButton.setEnabled(false);
	}
}
