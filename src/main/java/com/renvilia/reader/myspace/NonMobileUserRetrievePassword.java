/*
 * Starts password recovery for a typed user name. submit checks the name with checkUserName, shows
 * a progress dialog, makes the name the login number and sends request 168. handleResult closes
 * the dialog and, on reply "0", opens PasswordSecurityQuestionValidate with the question from
 * getSecurityQuestion. The login number saved in initData is put back when the back key is
 * pressed, and onCreate finishes any older instance held in the static field.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NonMobileUserRetrievePassword extends ScreenManager {
	private static NonMobileUserRetrievePassword instance = null;
	private EditText userNameEdit = null;
	
	private Button confirmButton = null;
	
	private Dialog waitDialog = null;
	
	/**
	 * 1 from initData until onDestroy resets it to 0; getState reports it.
	 */
	private int state = 0;
	
	/**
	 * Login number saved at start and restored on the back key, which undoes the name that submit
	 * sets.
	 */
	private String sessionId;
	
	public static NonMobileUserRetrievePassword getInstance(){
		return instance;
	}
	
	/**
	 * Returns true only if all checks pass; the first check that fails shows its message and
	 * focuses the name field. For example, "abc" fails on length, "123456" fails as all digits,
	 * and "read er" fails on the space.
	 */
	private boolean checkUserName(String username){
		boolean result=false;
		if(PriceFormatter.isBlank(username)){//是否为空
			Toast.makeText(this, getString(R.string.input_user_name), Toast.LENGTH_LONG).show();
			userNameEdit.setFocusable(true);
			userNameEdit.requestFocus();
		}
		else{
			if(username.length()<5){
				Toast.makeText(this, getString(R.string.register_username_counterror), Toast.LENGTH_LONG).show();
				userNameEdit.setFocusable(true);
				userNameEdit.requestFocus();
			}
			else if(Pattern.compile("[0-9]*").matcher(username).matches()){//是否全为数字
				Toast.makeText(this, getString(R.string.register_username_numbererror), Toast.LENGTH_LONG).show();
				userNameEdit.setFocusable(true);
				userNameEdit.requestFocus();
			}
			else if(!Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*").matcher(username).matches()){//是否存在非字符、非数字、非中文
				Toast.makeText(this, getString(R.string.register_username_stringerror), Toast.LENGTH_LONG).show();
				userNameEdit.setFocusable(true);
				userNameEdit.requestFocus();
			}else{
				result=true;
			}
		}
		return result;
	}
	
	private void initView() {
		Logger.logInfo("NonMobileUserRetrievePassword", "initView");
		userNameEdit	= (EditText)findViewById(R.id.user_name_edittext);
		confirmButton =(Button) this.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new RetrievePasswordClickListener(this));
	}
	
	private void initData() {
		Logger.logInfo("NonMobileUserRetrievePassword", "initData");
		instance = this;
		state = 1;
		sessionId = CM_Utility.getPhoneNumber();
	}
	
	final void submit(){
		// Trimmed first, so surrounding spaces neither count toward the five-character minimum nor
		// fail the character check.
		String username = userNameEdit.getText().toString().trim();
		if(checkUserName(username)){
			showWaitDialog();
			String userId = ReaderPreferences2.getUserId();
			// With no stored user id, the device identifier is first set to a fixed value.
			if (userId == null) {
				CM_Utility.setDeviceIdentifier("00000");
			}
			CM_Utility.setLoginPhoneNumber(username, true);
			CM_Utility.sendRequest(168,
					"",
					ScreenType.NON_MOBILE_USER_RETRIEVE_PASSWORD);
		}
	}
	
	private void showWaitDialog() {
		waitDialog = ProgressDialogHelper.showDialog(this,
				"",
				new StringBuilder().append(getString(R.string.wlan_password_resetting)).toString(),
				true,
				false,
				false);
	}

	private void dismissWaitDialog() {
		if(waitDialog!=null){
			waitDialog.dismiss();
			waitDialog=null;
		}
	}

	/**
	 * Returns an empty string when there is no stored reply for code 168, no question node list,
	 * or a null first node; otherwise it returns the first node's value.
	 */
	private String getSecurityQuestion(){
		String question = "";
		ServerResponse serverResponse = CM_Utility.getUserConfig(168);
		if(serverResponse != null){
			ArrayList list = serverResponse.getNodes("Response.GetMySecurityQuestionRsp.question");
			if(list != null){
				ResponseNode node = (ResponseNode) list.get(0);
				if(node != null){
					question = node.getValue();
				}
			}
		}
		
		return question;
	}
	
	/**
	 * Closes the wait dialog on every path and returns false only for a null or "-1" code, after a
	 * generic error toast. "7071" opens the login error dialog unless ErrorDialog.dismissDialogs
	 * handled it, and "-2" shows its error text. For app code 168, "0" opens the question screen
	 * and "7155" shows its error text; other codes end quietly.
	 */
	public boolean handleResult(int appCode) {
		boolean result = true;
		dismissWaitDialog();
		
		String responseCode = CM_Utility.readResponseCode(appCode);
		if (responseCode != null && responseCode.equalsIgnoreCase("7071")){
			boolean canHandle = ErrorDialog.dismissDialogs(this);
			if( !canHandle ){
				ErrorDialog error = new ErrorDialog(this);
				error.onLoginError(true,
						responseCode,
						new RetrievePasswordResultCallback(this));
			}
		} else if(responseCode != null && !responseCode.equalsIgnoreCase("-1")) { 
			if (responseCode.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
			} else {
				if (appCode == 168) {
					if (responseCode.equals("0")) {
						Intent intent = new Intent(this, PasswordSecurityQuestionValidate.class);
						intent.putExtra("question", getSecurityQuestion());
						startActivity(intent);
					} else if (responseCode.equals("7155")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	public int getState() {
		return state;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Both the down and the up event of a back press restore the number, because the action is
		// not checked.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			CM_Utility.setLoginPhoneNumber(sessionId, false);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		Logger.logInfo("NonMobileUserRetrievePassword", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(icicle);
		setContentView(R.layout.protect_back_code);

		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		initData();
		initView();
	}
	
	@Override
	public void onDestroy() {
		Logger.logInfo("NonMobileUserRetrievePassword", "onDestroy");
		instance = null;
		userNameEdit = null;
		confirmButton = null;
		waitDialog	= null;
		state = 0;

		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		Logger.logInfo("NonMobileUserRetrievePassword", "onResume");
		super.onResume();
	}
}
