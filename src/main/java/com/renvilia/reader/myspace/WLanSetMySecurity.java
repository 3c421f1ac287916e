/*
 * Lets a newly registered user set a security question and answer, or skip that step. onCreate
 * wires the views and shows the Username and strPassWord intent extras in a welcome line.
 * submitSecurityQuestion checks the fields and sends request 167; onCommitResult reads the reply
 * and either retries after login code 7071 or moves to WLanRegisterEnd on success.
 * getCurrentInstance returns the latest screen, and getState reports 1 while it exists.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

/**
 * 注册成功后设置密保问题界面
 *
 */
public class WLanSetMySecurity extends SuperAbstractActivity implements
		View.OnTouchListener {
	
	/**
	 * Set in onCreate after any older instance has been finished; the skip and success paths start
	 * WLanRegisterEnd through it.
	 */
	private static WLanSetMySecurity instance = null;
	private EditText questionEdit = null;
	private EditText answerEdit = null;
	private Dialog progressDialog = null;	
	
	private Button commitButton;
	
	private Button passCommitButton;
	
	/**
	 * Phone number saved just before the request switches the login number to the username;
	 * onCommitResult passes it back to setLoginPhoneNumber.
	 */
	private String requestId;
	
	private String username;
	
	private String password;
	
	private TextView registerSuccessView;
	
	public static WLanSetMySecurity getCurrentInstance(){
		return instance;
	}
	
	private void initViews(){
		questionEdit = (EditText) findViewById(R.id.mysecurityquestion_edittext);
		questionEdit.setOnTouchListener(this);
		answerEdit = (EditText) findViewById(R.id.securityanswer_edittext);
		answerEdit.setOnTouchListener(this);
		
		passCommitButton = (Button) findViewById(R.id.passcommit_button);
		
		commitButton = (Button) findViewById(R.id.commit_button);
		
		registerSuccessView = (TextView) findViewById(R.id.register_success);
		
		forgetPasswordView = (TextView) findViewById(R.id.register_forget);
	
	}
	
	private TextView forgetPasswordView;
	
	private void initContent(){
		Intent intent = getIntent();
		username = intent.getStringExtra("Username");
		password = intent.getStringExtra("strPassWord");
		
		
		// Each extra is placed between resource strings after an indent of a tab and spaces; a
		// missing extra appends the text null.
		StringBuilder builder = new StringBuilder();
		builder.append("\t   ").append(getString(R.string.register_success))
			.append(username).append(getString(R.string.register_password))	
			.append(password).append(getString(R.string.register_success1));
		registerSuccessView.setText(builder.toString());
		
		StringBuilder findPasswordText = new StringBuilder();
		findPasswordText.append("\t   ").append(getString(R.string.register_success_findpassword));
		forgetPasswordView.setText(findPasswordText.toString());
		
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitSecurityQuestion();
			}
		});
		
		
		// Skipping the security question goes straight to the end screen without sending anything,
		// with an empty question and answer for it to show.
		passCommitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WLanSetMySecurity.this, WLanRegisterEnd.class);		
				i.putExtra("question", "");
				i.putExtra("answner", "");
				instance.startActivity(i);
				finish();
			}
		});
		

	}
	
	
	
	/**
	 * Rejects an empty question, then an empty answer, then an unavailable network, each with a
	 * toast and without sending anything; whitespace alone counts as text.
	 */
	final void submitSecurityQuestion(){
		String question = questionEdit.getText().toString();
		String answer = answerEdit.getText().toString();
		if(question.equalsIgnoreCase("")){
			Toast.makeText(this, getResources()
					.getString(R.string.set_security_question_alert_question), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(answer.equalsIgnoreCase("")){
			Toast.makeText(this, getResources()
					.getString(R.string.set_security_question_alert_answer), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		Logger.logInfo(tag, question);
		if (com.renvilia.reader.txcf.common.NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(
					this,
					CM_Utility
							.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		// This must run before setLoginPhoneNumber, or the number saved for restoring would
		// already be the username.
		requestId = CM_Utility.getPhoneNumber();
		CM_Utility.setLoginPhoneNumber(username, true);
		// Both strings are encoded with StringUtil.encode before they go into the XML;
		// onCommitResult handles the reply under key 167.
		CM_Utility.sendRequest(167, 
				ApiRequestBuilder.getInstance()
				.buildSecurityQuestionXml(StringUtil.encode(question), 
						StringUtil.encode(answer)), ScreenType.WLAN_SETMYSECURITY);
	}
	
	private void showProgressDialog() {
		progressDialog = ProgressDialogHelper.showDialog(this, "", ""
				+ this.getString(R.string.wlan_registering), true, false, false);
	}
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected ViewGroup getContainer() {
		return null;
	}

	@Override
	protected void createTab(HashMap map) {
		
	}

	/**
	 * Always closes the progress dialog and restores the saved phone number before it looks at the
	 * code. Returns false only for a null or "-1" code, after a send-error toast; every other path
	 * returns true.
	 */
	public boolean onCommitResult(int resultKey) {
		boolean result = true;
		String response = CM_Utility.readResponseCode(resultKey);
		dismissProgressDialog();
		Logger.logInfo(tag, "status: " + response);
		if (requestId != null) {
			CM_Utility.setLoginPhoneNumber(requestId, false);
		}
		// The login error dialog opens unless ErrorDialog.dismissDialogs reports closing one. A
		// successful login there calls submitSecurityQuestion again, which reads the fields anew.
		if (response != null && response.equalsIgnoreCase("7071")) {
			if (!ErrorDialog.dismissDialogs(this))
				new ErrorDialog(this).onLoginError(
						true, response, new StateCallback() {
							@Override
							public void onResult(boolean success) {
								if (success) {
									submitSecurityQuestion();
								}
							}
						});
			
		} else if (response != null && !response.equalsIgnoreCase("-1")) {
			if (response.equals("-2")) {
				Toast.makeText(
						this,
						CM_Utility
								.getErrorMessage(response),
						Toast.LENGTH_SHORT).show();
			} else {
				if (resultKey == 167) {
					if (response.equalsIgnoreCase("0")) {//设置成功
						// Passes the current field text under the same question and answner keys
						// that the skip button uses.
						Intent intent = new Intent(instance, WLanRegisterEnd.class);
						String question = questionEdit.getText().toString();
						String answer = answerEdit.getText().toString();
						intent.putExtra("question", question);
						intent.putExtra("answner", answer);
						instance.startActivity(intent);
						finish();
					} else {
						if (response.equalsIgnoreCase("7120")) {
							Toast.makeText(this, R.string.server_response_7120,
									Toast.LENGTH_SHORT).show();
						} else if (response.equalsIgnoreCase("7121")) {
							Toast.makeText(this, R.string.server_response_7121,
									Toast.LENGTH_SHORT).show();
						} else if (CM_Utility.getErrorMessage(response) != null
								&& !"".equals(CM_Utility
										.getErrorMessage(response))) {
							Toast.makeText(this,
									CM_Utility.getErrorMessage(response),
									Toast.LENGTH_SHORT).show();

						}
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG)
					.show();
			result = false;
		}

		return result;
	}
	
	public int getState(){
		return state;
	}
	private int state = 0;
	private String tag = "WLan_SetMySecurity";
	/**
	 * Back acts only on key-up, and its key-down is consumed here. If an edit field was touched
	 * since the last back press, the event goes to the framework and the flag is cleared;
	 * otherwise the screen finishes. Example: tap the answer field and press back twice; the first
	 * press reaches the framework and the second closes the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean result = true;

		int code = e.getKeyCode();
		if (code == KeyEvent.KEYCODE_BACK) {
			if (e.getAction() == KeyEvent.ACTION_UP) {

				if (touchedFlag) {

					touchedFlag = false;

					result = super.dispatchKeyEvent(e);

				} else {

					finish();

				}

			}

		} else {

			result = super.dispatchKeyEvent(e);

		}

		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_setmysecurityquestion);

		// Finishes an older instance before replacing it, so getCurrentInstance never returns a stale
		// screen.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		state = 1;
		// initViews must run first, since initContent sets text and listeners on the views it
		// finds.
		initViews();
		initContent();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Set by onTouch for either edit field and cleared by the next back key-up.
	 */
	private boolean touchedFlag = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the field, so focusing and typing still work.
		touchedFlag = true;
		return false;
	}
}
