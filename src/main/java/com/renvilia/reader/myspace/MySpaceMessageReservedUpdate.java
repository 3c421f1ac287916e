package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.WlanAuthManager;

/**
 * Screen showing one reserved-update message; the cancel button lets the user drop the reservation
 * for the book named in the intent.
 */
public class MySpaceMessageReservedUpdate extends ScreenManager {
	/** TextView: receive info */
	private TextView receiveInfo;
	/** TextView: content */
	private TextView reservedUpdate;
	/** TextView: content book name */
	private TextView bookNameView;
	/** TextView: the time of the original notify */
	private TextView timeText;
	/** TextView: the date of the original notify */
	private TextView dateText;
	/** time string from the intent, NOT the same with timeText */
	private String time;
	/** book name. */
	private String bookName;
	String bookId;
	/** parent layout of the receive info view */
	private ViewGroup parentLayout;
	private Button cancelButton;
	String blockId;
	String pageId;
	static private MySpaceMessageReservedUpdate instance;
	private String messageId;

	// 1 after the activity is created, 0 after it is destroyed.
	private int visibleState = 0;

	/**
	 * Returns the last created screen, or null once it has been destroyed.
	 */
	public static MySpaceMessageReservedUpdate getInstance() {
		return instance;
	}

	/** read information from the bundle. */
	private void readIntent() {
		// Published here so network responses can reach this screen through getInstance().
		instance = this;
		/* read intent. */
		Intent intent = getIntent();

		// Any extra may be absent and stay null; bookName then shows as "null" in the link text.
		bookId = intent.getStringExtra("book_id");
		time = intent.getStringExtra("time");
		bookName = intent.getStringExtra("book_name");
		pageId = intent.getStringExtra("pageId");
		blockId = intent.getStringExtra("blockId");
		messageId = intent.getStringExtra("message_id");
	}

	/** initial views, fill datas into the views. */
	private void initViews() {

		receiveInfo = (TextView) findViewById(R.id.message_recev_info);
		parentLayout = (ViewGroup) receiveInfo.getParent();

		// Both stay empty when the intent carries no time, so the date and time rows show only
		// their labels.
		String date = "";
		String time = "";
		if (this.time != null) {
			// Assumes a date of at least 10 characters, a separator at index 10, then the clock
			// time. For example "2010-05-01 12:30" gives "2010-05-01" and "12:30"; a shorter
			// non-null string throws StringIndexOutOfBoundsException.
			date = this.time.substring(0, 10);
			time = this.time.substring(11);
		}

		reservedUpdate = (TextView) findViewById(R.id.message_reserved_update);
		reservedUpdate.setText(getString(R.string.myspace_message_profile_pre)
				+ getString(R.string.util_reserved_profile));
		bookNameView = (TextView) findViewById(R.id.message_bookname);
		String start = getString(R.string.util_bookname_before);
		String end = getString(R.string.util_bookname_after);
		bookNameView.setText(start + bookName + end);

		dateText = (TextView) findViewById(R.id.message_date);
		dateText.append(" " + date);

		timeText = (TextView) findViewById(R.id.message_time);
		timeText.append(" " + time);

		// The span covers all but the last character of the text, but this string is never
		// assigned to a view.
		SpannableString s = new SpannableString(start + bookName + end);
		s.setSpan(new URLSpan("tel:4155551212"), 0, s.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bookNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops and finishes this screen before opening the book page, so it is not left
				// on the back stack.
				onStop();
				MySpaceMessageReservedUpdate.this.finish();
				Utility.intoBookCity(mContext, bookId, pageId, blockId,
						ScreenType.SPACE_MESSAGE_RESERVED_UPDATE);
			}
		});
		// Turns any web addresses in the profile text into clickable links.
		Linkify.addLinks(reservedUpdate, Linkify.WEB_URLS);

		cancelButton = (Button) findViewById(R.id.cancel_reserve_update);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});
		// Kept unfocusable so key navigation does not land on the button.
		cancelButton.setFocusable(false);
	}

	/** Show the dialog that confirms canceling the reservation. */
	final void showCancelDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View mLoginFormView = factory.inflate(
				R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView) mLoginFormView
				.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) mLoginFormView
				.findViewById(R.id.alert_icon);
		textView.setText(R.string.alert_unreserver_update);
		imageView.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
				.setView(mLoginFormView)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {
								cancelReservation();
								Toast
										.makeText(
												MySpaceMessageReservedUpdate.this,
												getString(R.string.abstract_reservecancel_success),
												Toast.LENGTH_SHORT).show();
								finish();
							}
						}).setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {
								dialoginterface.dismiss();
							}
						}).show();

	}

	/**
	 * do the process of the responses from the net work end
	 * 
	 * @param requestType
	 *            the type of the request
	 * @return false when the status code is missing, otherwise true.
	 */
	public boolean handleResponse(int requestType) {
		// Only request type 49 is examined; any other type returns true without action.
		switch (requestType) {
		case 49:
			/* check the status code */
			String status = CM_Utility.readResponseCode(requestType);
			Logger.logError("status", "status is: " + status + " request: "
					+ requestType);
			// A missing status is the only case that returns false.
			if (status == null) {
				return false;
			} else if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				// not login
				if (!ErrorDialog.dismissDialogs(this)) {
					// The login dialog opens only when no error dialog was already showing and
					// dismissed.
					new ErrorDialog(this)
							.onLoginError(true, status,
									new MySpaceReservedUpdateNetworkListener(
											this));
				}
				return true;
			} else if (status.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
				return true;
			} else if (status.equalsIgnoreCase("7011")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
				return true;
			} else if (status.equalsIgnoreCase("2021")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
				return true;
			} else if (status.equalsIgnoreCase("0")) {
				// Status "0" clears the local flag like the dialog does, then leaves through the
				// break and returns true.
				cancelReservation();
				Toast.makeText(this,
						getString(R.string.abstract_reservecancel_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast
						.makeText(
								this,
								getString(R.string.abstract_reservecancel)
										+ getString(R.string.fail)
										+ getString(R.string.tryagainlater),
								Toast.LENGTH_SHORT).show();
				return true;
			}
			break;
		}
		return true;
	}

	/**
	 * Sets the "<bookId>_<deviceId>_isupdate" preference to "0"; for book "123" on device "abc"
	 * the key is "123_abc_isupdate". A null bookId yields a key starting with "null".
	 */
	public void cancelReservation() {

		// Preferences are loaded before writing so the commit keeps the other stored values.
		com.renvilia.reader.data.ReaderPreferences2
				.loadAbstractPreferences(mContext);
		String deviceId = CM_Utility.getDeviceIdentifier();
		String bookKeys = bookId + "_" + deviceId;
		String abstractKeys = bookKeys + "_isupdate";
		com.renvilia.reader.data.ReaderPreferences2.putAbstractValue(
				(abstractKeys), "0");
		com.renvilia.reader.data.ReaderPreferences2.commitAbstract();
	}

	/** Handle configuration changes of the keyboard and orientation. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		/* super. */
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* preform super. */
		super.onCreate(savedInstanceState);
		/* request the window style. */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* set content view. */
		setContentView(R.layout.message_reserved_update);
		// The intent must be read before initViews, which uses time and bookName.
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
		timeText = null;
		dateText = null;
		cancelButton = null;
		time = null;
		bookName = null;
		bookId = null;
		parentLayout = null;
		instance = null;
		pageId = null;
		blockId = null;
		messageId = null;
	}

	/** Called when a key was pressed down and not handled by any of the views. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press and any Menu event are consumed here; Back finishes the screen only on
		// release in onKeyUp.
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
		// Finishing on the release keeps the matching down event from reaching a previous screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finish();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
