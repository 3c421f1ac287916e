/*
 * Shows a reply screen addressed to the "receiver" intent extra. A missing receiver is shown as
 * empty text. The send button is wired to MySpaceReplyNoOpClickListener. The key handlers pass
 * events straight to the superclass.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public class MySpaceMessageReply extends ScreenManager {
	private TextView receiverView;
	private Button sendButton;

	private String receiver;

	private void readReceiver() {
		Intent intent = getIntent();
		receiver = intent.getStringExtra("receiver");
	}

	private void initViews() {
		receiverView = (TextView) findViewById(R.id.reply_receiver);
		// Turns a missing extra into "" so the append below and later reads of receiver never see
		// null.
		if (receiver == null) {
			receiver = "";
		}
		// Appends rather than replaces, keeping any label text the layout already shows before the
		// name.
		receiverView.append(receiver);
		sendButton = (Button) findViewById(R.id.reply_messag_send);
		sendButton
				.setOnClickListener(new MySpaceReplyNoOpClickListener(this));
		// Not focusable, so key focus does not settle on the send button.
		sendButton.setFocusable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.myspace_message_reply);
		this.setTitle(R.string.title_reply_message);

		readReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.receiverView = null;
		this.sendButton = null;
		this.receiver = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
