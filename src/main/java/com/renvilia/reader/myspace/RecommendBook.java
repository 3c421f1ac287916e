/*
 * Screen for recommending a book, or the app itself when the "recommend_style" extra is non-zero,
 * to a phone number, with optional sharing to a social platform. onCreate reads the intent extras,
 * stores the activity in the static instance, builds the views and sets activeState to 1;
 * onDestroy sets it back to 0. Click, key and focus handling is delegated to listener objects that
 * each receive this activity. sendRequest2 posts request 63 (book) or 64 (app), and handleResult
 * turns the response code for a request id into toasts, dialogs or finish(); it also handles
 * request 98. Pressing Back asks for confirmation only when one of the inputs holds text.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

import java.util.ArrayList;

public class RecommendBook extends ScreenManager {
	/**
	 * Set in onCreate before initViews; showShareDialog and the 9006 branch of handleResult
	 * inflate their dialogs from it, and getInstance returns it.
	 */
	static RecommendBook instance;
	Context context;
	ImageView sinaLogo;
	ImageView tencentLogo;
	ImageView renrenLogo;
	ImageView kaixinLogo;
	private Button friendsButton;
	EditText friendsNumInput;
	EditText sendInfoInput;
	private ProgressDialogHelper progressDialog;
	/**
	 * 0 selects book mode; any other value selects app mode, in which onCreate clears contentId
	 * and sendRequest2 uses request 64.
	 */
	int recommendStyle;
	/**
	 * Raw list whose entries updateContactDisplay casts to String[] pairs: index 0 is a name,
	 * index 1 a number.
	 */
	private ArrayList contactList;
	private String numbers;
	private String names;
	private String displayText;


	String bookName;
	String contentId;
	private String chapterId;

	boolean contactsLoaded = false;

	boolean sendPending = false;
	boolean sharePending = false;
	boolean dialogShown = false;
	boolean inputChanged = false;
	boolean keyHandled = false;
	/**
	 * Number that sendRequest2 sends. onActivityResult sets it from the picker result with
	 * separators stripped.
	 */
	String phoneNumber = "";
	boolean hasPickedContact = false;

	/**
	 * 1 from the end of onCreate until onDestroy, otherwise 0. Exposed through getActiveState.
	 */
	private int activeState = 0;
	int selectionMode = 0;

	float lastX = 0.0f;
	float lastY = 0.0f;

	/**
	 * Set on Back key down only when both inputs are empty, and consumed on key up, so finish()
	 * happens only for a press that found nothing to lose.
	 */
	private boolean backPending = false;

	public static RecommendBook getInstance() {
		return instance;
	}

	/**
	 * Hints and title depend on recommendStyle, so this must run after onCreate has read the
	 * extras. It uses listener fields that are already non-null because field initializers run at
	 * construction, before onCreate.
	 */
	private void initViews() {
		setContentView(R.layout.recommendbook);

		TextView title = (TextView) findViewById(R.id.recommend_title);

		friendsButton = (Button) findViewById(R.id.recommendbook_friends);
		friendsButton.setFocusable(false);
		friendsButton.setOnClickListener(friendsClickListener);

		friendsNumInput = (EditText) findViewById(R.id.recommendbook_friendsnum);
		friendsNumInput.addTextChangedListener(new ContentLengthWatcher(this));
		friendsNumInput.setKeyListener(new FriendsKeyFilter(this));
		friendsNumInput.setOnKeyListener(new PhoneInputKeyListener(this));

		sinaLogo = (ImageView) findViewById(R.id.recommendbook_sina_logo);
		sinaLogo.setOnClickListener(sinaClickListener);

		tencentLogo = (ImageView) findViewById(R.id.recommendbook_tencent_logo);
		tencentLogo.setOnClickListener(tencentClickListener);
		
		renrenLogo = (ImageView) findViewById(R.id.recommendbook_renren_logo);
		renrenLogo.setOnClickListener(renrenClickListener);
		
		kaixinLogo = (ImageView) findViewById(R.id.recommendbook_kaixin_logo);
		kaixinLogo.setOnClickListener(kaixinClickListener);

		sendInfoInput = (EditText) findViewById(R.id.recommendbook_sendinfo);
		if (recommendStyle == 0) {
			sendInfoInput.setHint(getString(R.string.rcm_book_info1));
		} else {
			sendInfoInput.setHint(getResources().getString(R.string.rcm_app_hint));
		}
		sendInfoInput.setOnTouchListener(new ScrollTouchListener2(this));

		if (recommendStyle == 0) {
			title.setText(getResources().getString(R.string.rcm_book_title));
		} else {
			title.setText(getResources().getString(R.string.rcm_app_title));
		}

		Button sendButton = (Button) findViewById(R.id.recommendbook_send);
		sendButton.setFocusable(false);
		sendButton.setOnClickListener(sendClickListener);

		friendsNumInput.setOnFocusChangeListener(new InputFocusListener(this));
		sendInfoInput.setOnFocusChangeListener(new ContentFocusListener(this));

	}

	private View.OnClickListener friendsClickListener = new ContactPickListener(this);

	private View.OnClickListener sendClickListener = new SendClickListener(this);

	/**
	 * Puts the caret after the last character. For example, text of length 11 gets selection 11.
	 */
	final void moveCursorToEnd() {
		Editable etext = friendsNumInput.getText();
		Selection.setSelection(etext, etext.length());
	}

	/**
	 * Shown by onKeyDown when either input holds text. Confirming is handled by
	 * ExitDialogListener, and cancelling by a listener that does nothing visible here.
	 */
	private void showExitDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog1, null);
		TextView alertText = (TextView) dialogView.findViewById(R.id.DialogText);
		alertText.setText(getString(R.string.alert_quit_recommendBook));
		ImageView alertImage = (ImageView) dialogView.findViewById(R.id.DialogImage);
		Drawable alertIcon = getResources().getDrawable(R.drawable.cmcc_dialog_question);
		alertImage.setImageDrawable(alertIcon);
		new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.button_confirm, new ExitDialogListener(this))
				.setNegativeButton(R.string.button_cancel, new EmptyDialogClickListener2(this)).show();
	}

	/**
	 * Used after a successful send when shareSuffix names a platform. The text joins the success
	 * strings around the platform name for shareSuffix. Confirm goes to ConfirmRecommendListener
	 * and cancel to BackDialogListener.
	 */
	private void showShareDialog() {
		View dialogView = LayoutInflater.from(instance).inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) dialogView.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.alert_icon);
		alertText.setText(getString(R.string.send_success) + getString(R.string.send_success_is_share)
				+ ShareWeiboActivity.getPlatformName(instance, shareSuffix) + getString(R.string.send_success_is_share2));
		alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(instance).setView(dialogView).setPositiveButton(R.string.button_confirm,
				new ConfirmRecommendListener(this)).setNegativeButton(R.string.button_cancel, new BackDialogListener(this))
				.show();
	}

	/**
	 * Creates a new non-cancelable dialog on each call. dismissProgress releases it.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialogHelper(this, false);
		progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Null-safe. The reference is cleared, so a second call does nothing. handleResult and
	 * onDestroy both call it.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Builds names and numbers as comma-separated lists from contactList. For example,
	 * (A,111),(B,222),(C,333) gives names "A, B, C" and numbers "111, 222, 333". For an empty
	 * list, no branch runs and the previous displayText is set again.
	 */
	final void updateContactDisplay() {
		int size = contactList.size();
		if (size > 2) {
			names = ((String[]) contactList.get(0))[0] + ", " + ((String[]) contactList.get(1))[0];
			numbers = ((String[]) contactList.get(0))[1] + ", " + ((String[]) contactList.get(1))[1];
			displayText = names;

			// Only the first two names plus the total count are displayed, e.g. "A, B" + phonenum1
			// + "3" + phonenum2. The loop below still appends every later entry to names and
			// numbers.
			displayText += getString(R.string.rcm_book_phonenum1) + size + getString(R.string.rcm_book_phonenum2);
			for (int i = 2; i < size; i++) {
				names += ", ";
				numbers += ", ";
				names += ((String[]) contactList.get(i))[0];
				numbers += ((String[]) contactList.get(i))[1];
			}
		} else if (size == 2) {
			names = ((String[]) contactList.get(0))[0] + ", " + ((String[]) contactList.get(1))[0];
			numbers = ((String[]) contactList.get(0))[1] + ", " + ((String[]) contactList.get(1))[1];
			displayText = names;
		} else if (size == 1) {
			names = ((String[]) contactList.get(0))[0];
			numbers = ((String[]) contactList.get(0))[1];
			displayText = names;
		}
		friendsNumInput.setText(displayText);
	}

	/**
	 * Book mode passes contentId and chapterId with request id 63. App mode uses id 64. Both take
	 * phoneNumber and sendExtra and report to ScreenType.RECOMMEND_BOOK.
	 */
	final void sendRequest2() {

		if (recommendStyle == 0) {
			Logger.logInfo("sn", "RecommendBook sendRequest() mContentID: " + contentId);
			CM_Utility.sendRequest(63, ApiRequestBuilder.getInstance().buildRecommendBookRequest(contentId,
					chapterId, phoneNumber, sendExtra, ""),
					ScreenType.RECOMMEND_BOOK);
		} else {
			CM_Utility.sendRequest(64, ApiRequestBuilder.getInstance().buildRecommendAppRequest(phoneNumber,
					sendExtra, ""), ScreenType.RECOMMEND_BOOK);
		}
	}

	/**
	 * res is a request id. 0 returns at once; otherwise the response code is read for it. "-1" or
	 * "7071" shows the login error dialog unless ErrorDialog.dismissDialogs reports true, and "-2"
	 * shows a toast. Every path returns true.
	 */
	public boolean handleResult(int res) {
		if (res == 0) {
			return true;
		}
		String result = CM_Utility.readResponseCode(res);
		Logger.logInfo("sn", "RecommendBook handleResult status: " + result);
		if ((result != null)
				&& (result.equalsIgnoreCase("-1") || result
						.equalsIgnoreCase("7071"))) {

			dismissProgress();
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, result, new NetworkStateCallback(this));
			}
			return true;
		} else if (result != null && result.equals("-2")) {
			dismissProgress();
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			return true;
		}
		switch (res) {
			// book and app recommendations are handled alike
			case 63 :
			case 64 : {
				dismissProgress();
				if (result != null && result.equalsIgnoreCase("0")) {
					// An empty shareSuffix means no platform was chosen, so the screen just closes
					// after the toast.
					if (!"".equals(shareSuffix)) {
						showShareDialog();
					} else {
						Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					String message = CM_Utility.getErrorMessage(result);
					// Suppresses the toast when the message is null, blank after trimming, or the
					// literal text "null".
					if (message != null && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message)) {
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Request 98 is the share. A null result falls through to the error message, as for
			// 63 and 64.
			case 98: {
				dismissProgress();
				if ("0".equalsIgnoreCase(result)) {
					Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
					finish();
				} else if ("9006".equalsIgnoreCase(result)) {
					// Response code 9006 asks the user to confirm the platform named by
					// shareSuffix. Confirm goes to RecommendBookShareListener and cancel to
					// CloseDialogListener.
					View dialogView = LayoutInflater.from(instance).inflate(R.layout.alert_dialog_no_title, null);
					TextView alertText = (TextView) dialogView.findViewById(R.id.alert_text);
					ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.alert_icon);
					alertText.setText(getString(R.string.platform_bind_affirm1)
							+ ShareWeiboActivity.getPlatformName(instance, shareSuffix)
							+ getString(R.string.platform_bind_affirm2));
					alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
					new AlertDialog.Builder(instance).setView(dialogView).setPositiveButton(R.string.button_confirm,
							new RecommendBookShareListener(this)).setNegativeButton(R.string.button_cancel,
							new CloseDialogListener(this)).show();
				} else {
					String message = CM_Utility.getErrorMessage(result);
					// Unlike the 63/64 branch, this check does not trim, so a message of only
					// spaces is still shown.
					if (message != null && !"".equals(message) && !"null".equalsIgnoreCase(message)) {
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

			default :
				break;

		}
		return true;
	}

	public int getActiveState() {
		return activeState;
	}

	/**
	 * Request codes 1 and 2 are both treated as a contact pick. Results other than RESULT_OK
	 * change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
			case Activity.RESULT_OK : {
				if (requestCode == 1 || requestCode == 2) {
					// Replaces any input filters with a single 1000-character limit before the
					// picked number is written.
					friendsNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
					String number = PhoneNumberUtils.stripSeparators(intent.getStringExtra("PICKER_CONTACT_NUMBER"));
					hasPickedContact = true;
					phoneNumber = number;
					// phoneNumber and hasPickedContact are set before this check. A multi-number
					// value such as "123;456" (index 3) is still stored in phoneNumber while the
					// field is cleared. A ";" at index 0 is not caught.
					if (number.indexOf(";") > 0) {
						Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
						friendsNumInput.setText("");
					} else {

						friendsNumInput.setText(number);
						int len = number.length();
						friendsNumInput.setSelection(len);
					}
				}
			}
				break;
			case Activity.RESULT_CANCELED :
				break;
			default :
				break;
		}
	}

	private final Handler handler = new RecommendBookHandler(this);
	/**
	 * Extra text passed to both request builders in sendRequest2.
	 */
	String sendExtra;
	/**
	 * Key of the chosen share platform. The empty default means no sharing after a successful
	 * send.
	 */
	String shareSuffix = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		Intent intent = getIntent();
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");

		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		recommendStyle = intent.getIntExtra("recommend_style", 0);
		// A missing book name becomes "", so later string use does not meet null.
		if (bookName == null) {
			bookName = "";
		}
		if (recommendStyle != 0) {
			contentId = "";
		}

		instance = this;
		initViews();
		this.activeState = 1;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.activeState = 0;
		// Only a non-empty list is cleared and dropped. An empty list stays referenced.
		if (contactList != null && !contactList.isEmpty()) {
			contactList.clear();
			contactList = null;
		}
		dismissProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Other keys go to the superclass.
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK : {
				// The number field is checked untrimmed and the message trimmed. Spaces alone in
				// the message do not trigger the dialog, but spaces in the number field do.
				String friendsNumText = friendsNumInput.getText().toString();
				String sendInfoText = sendInfoInput.getText().toString().trim();
				if ((friendsNumText != null && friendsNumText.length() > 0) || (sendInfoText != null && sendInfoText.length() > 0)) {
					showExitDialog();
				} else {
					backPending = true;
				}
			}
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
				break;

		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK : {
				// Back is consumed on release even when no finish is pending.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (backPending) {
						backPending = false;
						finish();
					}
				}
			}
				break;
			default :
				ret = super.onKeyUp(keyCode, event);
				break;

		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard through the message field's window token whenever the screen
		// pauses.
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		IBinder token = sendInfoInput.getWindowToken();
		inputMgr.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		inputMgr.hideSoftInputFromInputMethod(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Click handlers for the four platform logos wired up in initViews.
	 */
	private View.OnClickListener sinaClickListener = new WeiboToggleListener(this);

	private View.OnClickListener tencentClickListener = new ShareTencentClickListener(this);
	
	private View.OnClickListener renrenClickListener = new ShareRenrenClickListener(this);
	
	private View.OnClickListener kaixinClickListener = new ShareKaixinClickListener(this);


}
