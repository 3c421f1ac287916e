/*
 * Lets the user edit a profile (nickname, age, sex and head icon) and send it to the server.
 * onCreate publishes the static instance, raises the initializing flag, and builds the dialogs
 * before readIntent and initViews, because the cancel listener and save flow use waitDialog. The
 * save button runs saveProfile, which validates input, shows waitDialog and sends request type 9.
 * handleResponse then reads that request's status and either asks for login, shows an error, or on
 * success broadcasts the new values and closes. The back key goes through confirmExit, which uses
 * the change flags kept by textWatcher and the head id fields.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.PriceFormatter;

/** The class for personal information edit. */

public class MySpacePersonalEdit extends ScreenManager implements
		AdapterView.OnItemSelectedListener {

	/** ImageView: photo */
	private ImageView photoView;
	/** Button: profile edit */
	private Button photoEditButton;
	/** EditText: name */
	private EditText nameEdit;
	/** EditText: age */
	private EditText ageEdit;
	/** sex spinner. */
	private Spinner sexSpinner;
	/** TextView: mobile number */
	private TextView mobileText;
	/** ProgressDialogHelper: save task dialog */
	private ProgressDialogHelper saveTask;
	/** TextView */
	private TextView titleText;
	/** Button */
	private Button saveButton;
	/** FrameLayout: title layout */
	private FrameLayout titleLayout;
	TextView hintView = null;
	/**
	 * True from onCreate until onResume; while set, handleResponse ignores every response.
	 */
	boolean initializing;
	private ScrollView scrollView;

	private String name;
	/** sex label read from the intent. */
	String sex;
	private String age;
	private String mobile;
	private String score;
	private String level;
	/**
	 * Index into headIcons as read from the intent; stays 0 when the extra is missing or empty.
	 */
	int headId;
	/**
	 * Head icon index chosen in the photo editor; starts equal to headId, so a difference between
	 * the two means the icon changed.
	 */
	int newHeadId;
	/**
	 * Server code of the selected sex, taken from sexCodes at the spinner position.
	 */
	String sexValue;
	String sexLabel;
	/** The new name */
	private CharSequence nickName;
	/** The new age. */
	private CharSequence ageText;

	/**
	 * Shared by nameEdit and ageEdit; any edit after the listeners are attached marks the profile
	 * as changed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			/* modify flag。 */
			infoChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	/**
	 * Request code matched in onActivityResult to accept the photo editor's result.
	 */
	int requestCode = 0;
	boolean headChanged = false;
	boolean infoChanged = false;
	/** Whether is ready. */
	boolean spinnerReady = true;
	private int state = 0;

	static private MySpacePersonalEdit instance;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	private com.renvilia.reader.txcf.component.LoadingHintDialog waitDialog;

	public static MySpacePersonalEdit getInstance() {
		return instance;
	}

	/** Create a dialog and set its parameters. */
	private void initDialogs() {

		/* save task dialog. */
		saveTask = new ProgressDialogHelper(this, false);
		saveTask.reset();
		saveTask.setCancelListener(new DialogCancelListener() {

			@Override
			public void cancel() {
				// Cancelling the save dialog also hides the loading hint so neither stays on
				// screen.
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				unusedCount = 0;
			}

		});

		/* create a hint dialog. */
		waitDialog = LoadingDialogs
				.createLoadingDialog(MySpacePersonalEdit.this);
		// Not cancelable, so it stays up until handleResponse dismisses it.
		waitDialog.setCancelable(false);
		waitDialog.setMessage(getString(R.string.modify_to_server));
	}

	/** Read information from the intent. */
	private void readIntent() {
		/*
		 * read intent (name, age, etc) use for loading new EditText
		 */
		String headIdStr = getIntent().getStringExtra("headId");
		if (headIdStr != null && !headIdStr.equals("")) {
			// Throws NumberFormatException on a non-numeric extra; the value must also be 0 to 2
			// because initViews indexes headIcons with it.
			headId = Integer.parseInt(headIdStr);
			newHeadId = headId;
		}
		name = getIntent().getStringExtra("name");

		sex = getIntent().getStringExtra("sex");

		age = getIntent().getStringExtra("age");

		mobile = getIntent().getStringExtra("mobile");

		level = getIntent().getStringExtra("level");

		score = getIntent().getStringExtra("score");
	}

	/** Initial the views. */
	private void initViews() {
		// show the head icon read from the intent
		photoView = (ImageView) findViewById(R.id.photo_e);
		// Valid only for headId 0, 1 or 2, the length of headIcons.
		this.photoView.setImageResource(headIcons[headId]);

		// photo editor button
		photoEditButton = (Button) findViewById(R.id.photo_edit_button);
		photoEditButton.setFocusable(false);
		photoEditButton.setOnClickListener(photoClickListener);

		/**
		 * initialize the nameEdit from the intent; a name longer than 20
		 * characters is truncated.
		 */
		nameEdit = (EditText) findViewById(R.id.name_e);
		if (name != null && !name.equals("")) {
			if (name.length() > 20) {
				// Keeps the shown name at 20 characters: a 25-character name becomes its first 17
				// characters plus "...".
				name = name.substring(0, 17) + "...";
			}
		}
		nameEdit.setText(name);
		try {
			if (name != null) {
				// Puts the cursor after the last character.
				nameEdit.setSelection(name.length());
			}
			// Attached after setText so filling in the initial name does not set infoChanged.
			nameEdit.addTextChangedListener(textWatcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * initialize the age information from intent
		 */
		ageEdit = (EditText) findViewById(R.id.age_e);
		ageEdit.setText(age);
		if (age != null) {
			ageEdit.setSelection(age.length());
		}
		// Attached after setText for the same reason as the name field.
		ageEdit.addTextChangedListener(textWatcher);

		/**
		 * score information from intent
		 */
		scoreText = (TextView) findViewById(R.id.score_e);
		if (score != null) {
			scoreText.setText(this.getString(R.string.myspace_per_score) + score);
		}

		/**
		 * level information from intent
		 */
		levelText = (TextView) findViewById(R.id.level_e);
		if (level != null) {
			levelText.setText(getString(R.string.myspace_per_level) + level);
		}

		scrollView = (ScrollView) findViewById(R.id.myspace_personal_scroll);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes touches while the sex spinner has focus, so the scroll view does not
				// react to them.
				if (sexSpinner.isFocused()) {
					return true;
				} else {
					return false;
				}
			}
		});
		/**
		 * spinner that has sex information
		 */
		sexSpinner = (Spinner) findViewById(R.id.sex_record);
		sexSpinner.setFocusable(false);
		// Fills sexNames in the same order as sexLabels, so a spinner position maps to the same
		// index in sexCodes.
		for (int i = 0; i < sexLabels.length; i++) {
			sexNames[i] = getString(sexLabels[i]);
		}

		/* Display the options in the spinner. */
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item_personal_edit_sex, sexNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View arg1,
					int position, long id) {
				// Position 0, 1 and 2 give "1", "2" and "-1"; saveProfile sends this value as Sex.
				sexValue = sexCodes[position];
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {

			}
		});
		/**
		 * set default sex: the matching label, else the first one; without a
		 * label the last one.
		 */
		int defaultSex = 2;
		// With a non-empty label the default is 0 unless a label matches case-insensitively; the
		// loop keeps the last match. Without a label the default stays 2.
		if (sex != null && sex.length() > 0) {
			defaultSex = 0;
			for (int i = 0; i < sexLabels.length; i++) {
				if (sex.equalsIgnoreCase(getString(sexLabels[i]))) {
					defaultSex = i;
				}
			}
		}
		sexSpinner.setSelection(defaultSex);

		/* bound mobile number. */
		mobileText = (TextView) findViewById(R.id.mobile_e);
		mobileText.setText(this.getString(R.string.myspace_per_mobile) + " "
				+ mobile);

		saveButton = (Button) findViewById(R.id.personal_save_button);
		saveButton.setFocusable(false);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				saveProfile();
			}

		});
	}

	/** Show a dialog of confirm to exit. */
	private void confirmExit() {
		/* show a dialog to confirm leaving. */
		LayoutInflater factory = LayoutInflater
				.from(MySpacePersonalEdit.this);
		final View mLoginFormView = factory.inflate(
				R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView) mLoginFormView
				.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) mLoginFormView
				.findViewById(R.id.alert_icon);
		textView.setText(getString(R.string.myspace_per_save_alert)
				+ "        ");
		imageView.setImageResource(R.drawable.cmcc_dialog_question);
		// if there is no any changes, directly exit this activity.
		if (newHeadId == headId && !infoChanged && !headChanged) {
			Toast.makeText(this, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
			MySpacePersonalEdit.this.finish();
		} else {
			new AlertDialog.Builder(
					MySpacePersonalEdit.this).setView(mLoginFormView)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialoginterface, int i) {
									MySpacePersonalEdit.this
											.finish();
								}
							}).setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									dialoginterface.dismiss();
								}
							}).show();
		}
	}

	/** Launch an edit task to save the profile. */
	final void saveProfile() {
		// params and values are parallel: each name at index i is sent with the value at the same
		// index.
		String params[] = new String[5];
		String values[] = new String[5];
		params[0] = "NickName";
		params[1] = "Age";
		params[2] = "Description";
		params[3] = "Sex";
		params[4] = "HeadID";
		/* check the input. */
		nickName = nameEdit.getText().toString().trim();
		ageText = ageEdit.getText().toString().trim();
		// multi-byte characters count twice
		int counter = 0;
		String content = nameEdit.getText().toString().trim();
		// Counts the length in units: a character whose default-charset encoding takes more than
		// one byte counts 2, a one-byte character counts 1. With 20 two-unit characters the
		// counter is 40 and passes; a 21st makes it 42 and is rejected.
		for (int i = 0; i < content.length(); i++) {
			String character = String.valueOf(content.charAt(i));

			if (character.getBytes().length > 1) {
				counter = counter + 2;
			} else {
				if (character.getBytes().length == 1) {
					counter++;
				}
			}

		}
		if (counter > 40) {
			Toast.makeText(this,
					getString(R.string.space_personal_name_length),
					Toast.LENGTH_SHORT).show();
		} else if (ageText.length() == 0) {
			Toast.makeText(
					this,
					getString(R.string.space_personal_age_none),
					Toast.LENGTH_SHORT).show();
		} else {
			/* read values. */
			values[0] = (String) nickName;
			values[1] = (String) ageText;
			// Description is always sent empty.
			values[2] = "";
			values[3] = sexValue;
			// Both branches yield the value of newHeadId, since the else branch runs only when the
			// two ids are equal.
			if (newHeadId != headId) {
				values[4] = newHeadId + "";
			} else {
				values[4] = headId + "";
			}

			/* try to set the new profile. */
			if (!this.waitDialog.isShowing()) {
				this.waitDialog.show();
			}

			String xml = ApiRequestBuilder.getInstance().buildModifyUserInfoXml(
					4, params, values);
			// Request type 9 is the one handled by case 9 in handleResponse.
			CM_Utility.sendRequest(9, xml,
					ScreenType.MYSPACE_PERSONAL_EDIT);

		}
	}

	public int getState() {
		return state;
	}

	/**
	 * do the process of the responses from the net work end
	 * 
	 * @param requestType
	 *            the type of the request
	 * @return always true.
	 */
	public synchronized boolean handleResponse(int requestType) {
		// Drops responses that arrive before onResume and any with request type 0.
		if (initializing || requestType == 0) {
			return true;
		}
		/* check the status code */
		String status = CM_Utility.readResponseCode(requestType);
		// A status of -1 or 7071 hides both dialogs and opens a login error dialog, unless
		// ErrorDialog.dismissDialogs reports it closed one.
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			// not login
			if (saveTask.isShowing()) {
				saveTask.dismiss();
			}
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			/* request log in. */
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, status,
						new PersonalEditWlanListener(this));
			}
		} else if (status != null && status.equals("-2")) {
			// On -2 the change flags are cleared, the dialogs hidden and the screen closed, with
			// the error message shown as a toast.
			if (newHeadId != headId || infoChanged || headChanged) {
				/* reset the change flags. */
				headChanged = false;
				infoChanged = false;
			}
			/* hide dialogs. */
			if (saveTask.isShowing()) {
				saveTask.dismiss();
			}
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			/* close and toast out the error string. */
			finish();

			Toast.makeText(this, CM_Utility.getErrorMessage(status),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestType) {
			/*
			 * modify user info: name, age, sex, head icon.
			 */
			case 9:

				// A null or empty status for request 9 leaves the dialogs and screen as they are.
				if (status != null && status.length() > 0) {
					// if the info save success, then broadcast the modified info.
					if ("0".equals(status)) {
						// Other screens receive the new head id, name and sex label through this
						// broadcast.
						Intent intent = new Intent("USER_INFO_MODIFYED_ACTION");
						if (newHeadId != headId) {
							intent.putExtra("headid", newHeadId + "");
						} else
							intent.putExtra("headid", headId + "");
						intent.putExtra("name", nickName);
						String sexText = "";
						int parseSex = PriceFormatter.parseSex(sexValue);
						// A parseSex result of 1, 2 or -1 selects the male, female or secrecy
						// label; any other result leaves the label empty.
						if (parseSex == 1)
							sexText = getResources().getString(
									R.string.myspacepersonal_sex_male);
						else if (parseSex == 2)
							sexText = getResources().getString(
									R.string.myspacepersonal_sex_female);
						else if (parseSex == -1)
							sexText = getResources().getString(
									R.string.myspacepersonal_sex_secrecy);
						intent.putExtra("sex", sexText);
						sendBroadcast(intent);

						Toast.makeText(this,
								R.string.personal_edit_success,
								Toast.LENGTH_LONG).show();

						if (saveTask != null && saveTask.isShowing()) {
							saveTask.dismiss();
						}

						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						MySpacePersonalEdit.this.finish();
					} else if ("7015".equals(status)) {
						Toast.makeText(
								this,
								CM_Utility.getErrorMessage(status),
								Toast.LENGTH_LONG).show();

						if (waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						nameEdit.requestFocus();
					} else {
						// Any other status shows a generic failure and closes the screen.
						Toast.makeText(
								this,
								getString(R.string.toast_mofiy_personInfo_failed),
								Toast.LENGTH_LONG).show();

						if (waitDialog.isShowing()) {
							waitDialog.dismiss();
						}

						// hide the hint dialog and return back.
						MySpacePersonalEdit.this.finish();
					}
				}
				break;
			}
		}
		return true;
	}

	/** Receive the head icon chosen in the photo editor. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == this.requestCode
				&& resultCode == Activity.RESULT_OK) {
			// Missing "DataKey" gives 0; the value must be 0 to 2 to index headIcons.
			newHeadId = intent.getIntExtra("DataKey", 0);
			photoView.setImageResource(headIcons[newHeadId]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_personal_edit);

		titleLayout = (FrameLayout) findViewById(R.id.title_layout);
		titleLayout.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.personal_edit_title);

		// Published before the views are built so getInstance returns this screen; cleared again
		// in onDestroy.
		instance = this;
		/** initializing flag。 */
		initializing = true;
		initDialogs();
		readIntent();
		initViews();
		// getState reports 1 after creation and 0 after destruction.
		state = 1;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queues a PriorityScreenTask with -2 and no data when the screen is destroyed.
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		instance = null;
		state = 0;
		headIcons = null;
		name = null;
		sex = null;
		age = null;
		mobile = null;
		photoView = null;
		photoEditButton = null;
		nameEdit = null;
		ageEdit = null;
		sexSpinner = null;
		mobileText = null;

		nickName = null;
		sexValue = null;
		ageText = null;

		if (saveTask != null) {
			saveTask.release();
			saveTask = null;
		}
		// Only the reference is dropped; the dialog is not dismissed here.
		if (waitDialog != null) {
			waitDialog = null;
		}
		saveButton = null;

		titleText = null;
		titleLayout = null;

		sexNames = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed; confirmExit decides whether to close directly or ask first.
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/** Resume the activity. */
	@Override
	protected void onResume() {
		/* change status. */
		initializing = false;
		super.onResume();
	}

	View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {

		}
	};

	/**
	 * Sex labels, sexCodes and the spinner entries share one order: male, female, secrecy.
	 */
	final int[] sexLabels = new int[] { R.string.myspacepersonal_sex_male,
			R.string.myspacepersonal_sex_female,
			R.string.myspacepersonal_sex_secrecy };
	final String[] sexCodes = new String[] { "1", "2", "-1" };

	private TextView scoreText;

	private TextView levelText;

	/**
	 * Indexed by head id: 0, 1 and 2 are the only valid ids.
	 */
	private Integer headIcons[] = { R.drawable.cmcc_reader_male,
			R.drawable.cmcc_reader_female, R.drawable.cmcc_reader_unknown };
	private String[] sexNames = new String[3];
	boolean unusedFlag;
	float unusedFloat = 0f;
	
	private static int unusedCount = 0;
}
