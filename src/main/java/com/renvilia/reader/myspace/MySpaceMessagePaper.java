/*
 * Shows a system message from intent extras. The sender defaults to the system_sender string when
 * it is missing or empty. readIntent must run before initViews, which splits the "data" text
 * around two marker strings into a leading part, a tappable book name and an optional trailing
 * part. An optional guide line is shown when present. The book name becomes clickable only when a
 * book_id extra is given.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MySpaceMessagePaper extends ScreenManager {
	private TextView recevInfoView;
	private TextView reservedUpdateView;
	private TextView bookNameView;
	private TextView thirdPartView;
	private TextView timeView;
	private TextView dateView;
	private TextView guideView;

	private String time;
	private String sender;
	private String data;
	private String guide;
	String bookId;
	String pageId;
	String blockId;
	int messageType;

	private final String tag = "MySpaceMessagePaper";

	private void readIntent() {
		Intent intent = this.getIntent();
		this.time = intent.getStringExtra("time");
		this.sender = intent.getStringExtra("sender");
		if( this.sender == null || this.sender.length() <= 0 ){
			this.sender = getString(R.string.system_sender);
		}
		this.data = intent.getStringExtra("data");
		this.bookId = intent.getStringExtra("book_id");
		this.pageId = intent.getStringExtra("pageId");
		this.blockId = intent.getStringExtra("blockId");
		// Defaults to -1 when the extra is absent.
		this.messageType = intent.getIntExtra("message_type", -1);
		this.guide = intent.getStringExtra("guide");
	}

	private void initViews() {
		recevInfoView = (TextView) findViewById(R.id.system_message_recev_info);
		recevInfoView.setText(getString(R.string.util_sender) + sender);

		String date = "";
		String time_ = "";
		if (this.time != null) {
			// Same split as the friend-message screen: characters 0–9 form the date and index 11
			// onward the time, so a non-null time needs at least 11 characters.
			date = this.time.substring(0, 10);
			time_ = this.time.substring(11);
		}
		reservedUpdateView = (TextView) findViewById(R.id.system_message_reserved_update);
		bookNameView = (TextView) findViewById(R.id.system_message_bookname);
		String beforeMarker = getString(R.string.util_bookname_before);
		String afterMarker = getString(R.string.util_bookname_after);
		thirdPartView = (TextView) findViewById(R.id.system_message_thirdpart);
		dateView = (TextView) findViewById(R.id.system_message_date);
		dateView.append(" " + date);
		timeView = (TextView) findViewById(R.id.system_message_time);
		timeView.append(" " + time_);

		// The data extra must be present, since indexOf is called on it. The split needs both
		// markers to appear somewhere in the text.
		if ((data.indexOf(beforeMarker) >= 0)
				&& (data.indexOf(afterMarker) >= 0)) {
			int start = data.indexOf(beforeMarker);
			int end = data.lastIndexOf(afterMarker);
			String part1 = data.substring(0, start);
			// Skips exactly one character after start, so each marker is treated as one character
			// long. For example, with markers « and », "Read «Title» now" gives start 5 and end
			// 11, then "Read ", "Title" and " now".
			String part2 = data.substring(start + 1, end);
			// The third part is shown only when at least one character follows the closing marker.
			// In the example, 16 − 11 = 5, so " now" is shown; if the closing marker is the last
			// character, the difference is 1 and the view stays hidden.
			if ((data.length() - end) > 1) {
				String part3 = data.substring(end + 1, data.length());
				thirdPartView.setVisibility(View.VISIBLE);
				thirdPartView.setText(part3);
			}
			reservedUpdateView.setText(part1);
			bookNameView.setText(part2);

		} else {
			reservedUpdateView.setText(data);
		}
		// The guide view is looked up and made visible only when a guide extra exists.
		if (guide != null) {
			guideView = (TextView) this.findViewById(R.id.system_message_guide);
			guideView.setText(guide);
			guideView.setVisibility(View.VISIBLE);
		}
		if (bookId != null) {
			bookNameView.setOnClickListener(new MySpacePaperClickListener(this));
		} else {
			// no book attached: the book name is shown as plain text
			bookNameView.setTextColor(this.getResources().getColor(R.color.Unite_Black_Text));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, as the window requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_system);
		readIntent();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.recevInfoView = null;
		this.reservedUpdateView = null;
		this.bookNameView = null;
		this.thirdPartView = null;
		this.timeView = null;
		this.dateView = null;
		this.guideView = null;
		this.time = null;
		this.sender = null;
		this.data = null;
		this.bookId = null;
		this.pageId = null;
		this.blockId = null;
	}
}
