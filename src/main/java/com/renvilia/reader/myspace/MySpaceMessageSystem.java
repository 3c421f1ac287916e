package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.WlanAuthManager;

/**
 * Screen showing one system message; a book name set off by the bookname markers becomes a link
 * when a book id is present.
 */
public class MySpaceMessageSystem extends ScreenManager {
	/** TextView: receive info */
	private TextView receiveInfo;
	/** TextView: content */
	private TextView reservedUpdate;
	/** TextView: content book name */
	private TextView bookNameView;
	/** TextView: content third part name */
	private TextView thirdPartView;
	/** TextView: the time of the original notify */
	private TextView timeView;
	/** TextView: the date of the original notify */
	private TextView dateView;
	/** TextView: Leave word. */
	private TextView leaveWordLabel;
	/** TextView: Leave word content. */
	private TextView leaveWordContent;
	/** time string from the intent, NOT the same with timeView */
	private String time;
	/** sender */
	private String sender;
	/** message data */
	private String data;
	/** leave word. */
	private String leaveWord;
	String bookId;
	/** parent layout of the system message layout */
	private ViewGroup parentLayout;
	String blockId;
	String pageId;
	static private MySpaceMessageSystem instance;
	private String messageId;

	// 1 after the activity is created, 0 after it is destroyed.
	private int visibleState = 0;

	/** read information from the bundle. */
	private void readIntent() {
		// Published for callers that reach the screen statically; cleared in onDestroy.
		instance = this;
		/* read intent. */
		Intent intent = getIntent();
		time = intent.getStringExtra("time");
		sender = intent.getStringExtra("sender");
		// An empty or missing sender falls back to the generic system sender label.
		if (sender == null || sender.length() <= 0)
			sender = getString(R.string.system_sender);
		data = intent.getStringExtra("data");
		leaveWord = intent.getStringExtra("leave_word");
		bookId = intent.getStringExtra("book_id");
		pageId = intent.getStringExtra("pageId");
		blockId = intent.getStringExtra("blockId");
		messageId = intent.getStringExtra("message_id");
	}

	/** initial views, fill datas into the views. */
	private void initViews() {
		parentLayout = (ViewGroup) findViewById(R.id.message_system_layout)
				.getParent();

		receiveInfo = (TextView) findViewById(R.id.system_message_recev_info);
		receiveInfo.setText(getString(R.string.util_sender) + sender);
		String date = "";
		String time = "";
		if (this.time != null) {
			// Expects the same layout as the reserved-update screen: date in the first 10
			// characters, clock time after index 10.
			date = this.time.substring(0, 10);
			time = this.time.substring(11);
		}

		reservedUpdate = (TextView) findViewById(R.id.system_message_reserved_update);
		bookNameView = (TextView) findViewById(R.id.system_message_bookname);
		String start = getString(R.string.util_bookname_before);
		String end = getString(R.string.util_bookname_after);

		thirdPartView = (TextView) findViewById(R.id.system_message_thirdpart);

		dateView = (TextView) findViewById(R.id.system_message_date);
		dateView.append(" " + date);

		timeView = (TextView) findViewById(R.id.system_message_time);
		timeView.append(" " + time);

		boolean b = false;
		// The "data" extra must be present, otherwise indexOf throws a NullPointerException.
		if (data.indexOf(start) >= 0 && data.indexOf(end) >= 0) {
			b = true;
		}
		if (b) {
			// Only the first occurrence of each marker is used. The end marker must come after the
			// start marker or the substring calls throw.
			int startIndex = data.indexOf(start);
			int endIndex = data.indexOf(end);
			String updateMessage = data.substring(0, startIndex);
			// The "+ 1" offsets assume each marker is a single character.
			String bookName = data.substring(startIndex + 1, endIndex);
			// Anything after the end marker is shown as a separate third-party line; it stays
			// hidden when the end marker is the last character.
			if (data.length() - endIndex > 1) {
				String thirdPartName = data.substring(endIndex + 1, data
						.length());
				thirdPartView.setVisibility(View.VISIBLE);
				thirdPartView.setText(thirdPartName);
			}
			reservedUpdate.setText(updateMessage);
			bookNameView.setText(start + bookName + end);
		} else {
			reservedUpdate.setText(this.data);
		}

		// The leave-word label and text are shown only for a non-empty leave word.
		if (leaveWord != null && leaveWord.length() > 0) {
			leaveWordLabel = (TextView) findViewById(R.id.system_message_leaveword);
			leaveWordLabel.setVisibility(View.VISIBLE);
			leaveWordContent = (TextView) findViewById(R.id.system_message_leaveword_content);
			leaveWordContent.setText(leaveWord);
			leaveWordContent.setVisibility(View.VISIBLE);
		}
		if (bookId != null) {
			bookNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onStop();
					MySpaceMessageSystem.this.finish();
					Utility.intoBookCity(mContext, bookId, pageId, blockId,
							ScreenType.SPACE_MESSAGE_SYSTEM);
				}
			});
		} else {
			// Without a book id the name gets plain text colour and no click action.
			bookNameView.setTextColor(getResources().getColor(
					R.color.Unite_Black_Text));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* preform super. */
		super.onCreate(savedInstanceState);

		/* request the window style. */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* set content view. */
		setContentView(R.layout.message_system);
		// readIntent must run first because initViews reads sender, data and time.
		readIntent();
		initViews();
		/* activity is shown. */
		visibleState = 1;
		// send request, update message state
		if (WlanAuthManager.isProxyAvailable())
			CM_Utility.sendRequestNoCache(74, messageId,
					ScreenType.MYSPACE_MESSAGE);

	}

	/** Perform any final cleanup before an activity is destroyed. */
	@Override
	public void onDestroy() {
		/* super. */
		super.onDestroy();
		/* activity is invisible. */
		visibleState = 0;
		/* clear the views. */
		receiveInfo = null;
		reservedUpdate = null;
		bookNameView = null;
		thirdPartView = null;
		timeView = null;
		dateView = null;
		leaveWordLabel = null;
		leaveWordContent = null;
		/* release strings. */
		time = null;
		sender = null;
		data = null;
		leaveWord = null;
		/* release strings. */
		bookId = null;
		/* release parent layout. */
		parentLayout = null;
		instance = null;
		pageId = null;
		blockId = null;
		messageId = null;
	}

	/** Called when a key was pressed down and not handled by any of the views. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same key handling as the reserved-update screen: Back closes on release and Menu is
		// swallowed.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		/* perform super. */
		return super.onKeyDown(keyCode, event);
	}

	/** Called when a key was released and not handled by any of the views. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finish();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
