/*
 * Shows a single message using a fixed title string, both as the screen title and after the sender
 * label. It splits the optional "time" extra into a date part and a time part. A reply button is
 * wired to MySpaceReplyClickListener but kept hidden. The Back key is consumed on press and closes
 * the screen on release.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MySpaceMessageFromFriend extends ScreenManager {
	private TextView recevInfoView;
	private TextView reservedUpdateView;
	private Button cancelButton;

	String title;
	private TextView timeView;
	private TextView dateView;
	private String time;
	private String noContainMessage;
	
	protected ViewGroup parentLayout;

	private void readArguments() {
		// Taken from a string resource, not from the intent.
		title = getString(R.string.client_tip_message_5);
		time = getIntent().getStringExtra("time");
		noContainMessage = getString(R.string.util_message_doesnot_contain);
	}
	
	private void initViews() {
		setTitle(title);
		recevInfoView = (TextView) findViewById(R.id.message_recev_info);
		recevInfoView.setText(getString(R.string.util_sender) + title);

		String date = "";
		String time_ = "";
		if (time != null) {
			// Takes characters 0–9 as the date and everything from index 11 on as the time,
			// dropping the character at index 10. For example, a 19-character value gives a
			// 10-character date and an 8-character time. A non-null time must have at least 11
			// characters or substring throws.
			date = time.substring(0, 10);
			time_ = time.substring(11);
		}

		dateView = (TextView) findViewById(R.id.message_date);
		// Appends rather than replaces, so any label text already in the layout stays in front of
		// the value.
		dateView.append(" " + date);
		timeView = (TextView) findViewById(R.id.message_time);
		timeView.append(" " + time_);

		reservedUpdateView = (TextView) findViewById(R.id.message_reserved_update);
		reservedUpdateView.setText(noContainMessage);
		
        parentLayout = (ViewGroup) recevInfoView.getParent();
        
		cancelButton = (Button) findViewById(R.id.cancel_reserve_update);
		cancelButton.setText(R.string.button_replay);
		cancelButton.setOnClickListener(new MySpaceReplyClickListener(this));
		// The button keeps its listener but is removed from the layout, so the reply action cannot
		// be reached from this screen.
		cancelButton.setVisibility(Button.GONE);
		cancelButton.setFocusable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.message_reserved_update);

		readArguments();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.recevInfoView = null;
		this.reservedUpdateView = null;
		this.cancelButton = null;
		this.time = null;
		this.noContainMessage = null;
		this.title = null;
		this.parentLayout = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back press so the default handling never acts on it; the release below then
		// closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			this.finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
