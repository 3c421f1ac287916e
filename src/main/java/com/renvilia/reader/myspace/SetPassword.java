/*
 * Lets the user type and confirm a new password during password retrieval, and sends it as request
 * type 95 together with the "answer" extra taken from the intent. submitPassword validates both
 * fields, stores the password through CM_Utility and builds the request. handleResponse later
 * closes the progress dialog and reports the result. On result code "0" it finishes this screen
 * and any retrieval screens still open. A static instance keeps only one copy of the screen alive.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.PriceFormatter;

public class SetPassword extends ScreenManager {
    /**
     * onCreate finishes any earlier instance before this one takes its place, and onDestroy clears
     * the field.
     */
    private static SetPassword instance = null;
    public static SetPassword getInstance() {
		return instance;
	}

	private Dialog progressDialog = null;
    /**
     * 1 once onCreate has read the intent, 0 after onDestroy. Read through getState.
     */
    private int state = 0;
    private EditText newPasswordInput = null;
    private EditText confirmPasswordInput = null;
    private Button confirmButton = null;
    private TextView hintView = null;
    /**
     * Value of the "answer" extra, passed as the last argument of buildModifyPasswordXml.
     */
    private String answer = "";
   
    /**
     * Checks run in this order: new password empty, new password shorter than 4, confirmation
     * empty, confirmation shorter than 4, then mismatch. The first failure shows a toast and
     * returns false. Example: "abc"/"abc" fails at the length check. A mismatch does not move
     * focus.
     */
    private boolean validatePasswords(String newPassword, String confirmPassword) {
        String message;
        if (PriceFormatter.isEmpty(newPassword)) {
            message = getString(R.string.toast_input_new_password);
            Toast.makeText(SetPassword.this, message, Toast.LENGTH_LONG).show();
            newPasswordInput.setFocusable(true);
            newPasswordInput.requestFocus();
            return false;
        }
        if (newPassword.length() < 4) {
            message = getString(R.string.wlan_error_message_password_length_less_than_four);
            Toast.makeText(SetPassword.this, message, Toast.LENGTH_LONG).show();
            newPasswordInput.setFocusable(true);
            newPasswordInput.requestFocus();
            return false;
        }
        if (PriceFormatter.isEmpty(confirmPassword)) {
            message = getString(R.string.toast_input_confirm_password);
            Toast.makeText(SetPassword.this, message, Toast.LENGTH_LONG).show();
            confirmPasswordInput.setFocusable(true);
            confirmPasswordInput.requestFocus();
            return false;
        }
        if (confirmPassword.length() < 4) {
            message = getString(R.string.wlan_error_message_password_length_less_than_four);
            Toast.makeText(SetPassword.this, message, Toast.LENGTH_LONG).show();
            confirmPasswordInput.setFocusable(true);
            confirmPasswordInput.requestFocus();
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            message = getString(R.string.toast_password_not_consistent);
            Toast.makeText(SetPassword.this, message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

	/**
	 * Besides reading the answer, this registers the static instance and sets state to 1.
	 */
	private void readIntentAnswer() {
		instance = this;
		this.state = 1;
		this.answer = getIntent().getExtras().getString("answer");
	}

	private void initViews() {
		this.hintView = (TextView)findViewById(R.id.new_code_textView);
		this.newPasswordInput = (EditText)findViewById(R.id.new_code_edittext);
		this.confirmPasswordInput = (EditText)findViewById(R.id.new_code_twice_edittext);
		this.confirmButton = (Button)findViewById(R.id.confirm_button);
		this.confirmButton.setOnClickListener(new SetPasswordClickListener(this));

		String strNew = getString(R.string.new_text);
		String strSecret = getString(R.string.secret);
		String strCode = getString(R.string.code);
		// The three strings are joined with four spaces between each.
		this.hintView.setText(strNew + "    " + strSecret + "    " + strCode);
	}

	/**
	 * The dialog is kept in a field so that dismissProgress, called first in handleResponse, can
	 * close it.
	 */
	private void showProgress() {
		this.progressDialog = ProgressDialogHelper.showDialog(this, "",
				getString(R.string.wlan_password_resetting) + "", true, false, false);
	}

	private void dismissProgress() {
	    if (progressDialog != null) {
	        progressDialog.dismiss();
	        progressDialog = null;
	    }
	}

	/**
	 * Inputs are trimmed before validation, so " 1234 " passes as "1234". The password is stored
	 * through setLoginPassword before buildMd5Token is called. The request is routed to the
	 * SET_PASSWORD screen as type 95.
	 */
	final void submitPassword() {
		String newPassword = this.newPasswordInput.getText().toString().trim();
		String confirmPassword = this.confirmPasswordInput.getText().toString().trim();

		if (!validatePasswords(newPassword, confirmPassword)) {
			return;
		}

		CM_Utility.setLoginPassword(newPassword);
		String md5Token = CM_Utility.buildMd5Token();

		showProgress();
		ApiRequestBuilder builder = ApiRequestBuilder.getInstance();
		String requestXml = builder.buildModifyPasswordXml(null, md5Token,
				this.answer);

		CM_Utility.sendRequest(95, requestXml,
				ScreenType.SET_PASSWORD);
	}

	/**
	 * Each earlier retrieval screen is finished only if its static instance is still set, so any
	 * subset of them may be open.
	 */
	private void finishRetrieveFlow() {
		finish();
    	if(MobileUserRetrievePassword.getInstance() != null)
    		MobileUserRetrievePassword.getInstance().finish();
    	if(NonMobileUserRetrievePassword.getInstance() != null)
    		NonMobileUserRetrievePassword.getInstance().finish();
    	if(PasswordSecurityQuestionValidate.getInstance() != null)
    		PasswordSecurityQuestionValidate.getInstance().finish();
	}


	/**
	 * Returns false only when the code is null or "-1", after a generic error toast. Every other
	 * path returns true, including "7071", which goes to DownloadRequest's login handling, and
	 * replies of other types, which do nothing. For type 95, "0" means success and any other code
	 * means failure.
	 */
	public boolean handleResponse(int type) {
		dismissProgress();
		String errorCode = CM_Utility.readResponseCode(type);
		if (errorCode != null && errorCode.equalsIgnoreCase("7071")) {
			if (!DownloadRequest.dismissDialogs(this)) {
				DownloadRequest dr = new DownloadRequest(this);
				dr.onLoginError(true, errorCode, new SetPasswordResultListener(this));
			}
		} else if (errorCode != null && !errorCode.equalsIgnoreCase("-1")) {
			if (errorCode.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			} else if (type == 95) {
				 if (errorCode.equals("0")) {
					 Toast.makeText(SetPassword.this,
							 getString(R.string.toast_password_modify_success),
							 Toast.LENGTH_LONG).show();
					 finishRetrieveFlow();
				 } else {
					 Toast.makeText(SetPassword.this,
						 R.string.personal_modify_password_failed,
						 Toast.LENGTH_LONG).show();
				 }
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public int getState() {
		return this.state;
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.logInfo("SetPassword", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_code);

        // 启动了一个已打开的实例, 则关闭原实例
        if (instance != null && instance != this) {
        	instance.finish();
        	instance = null;
        }


        readIntentAnswer();
        initViews();
    }
    
    @Override
    public void onDestroy() {
    	Logger.logInfo("SetPassword", "onDestroy");
    	// Clears the static instance and view references so the finished screen is no longer
    	// reachable through getInstance.
    	instance = null;
        this.state = 0;
        this.progressDialog = null;
        this.newPasswordInput = null;
        this.confirmPasswordInput = null;
        this.confirmButton = null;
        this.hintView = null;
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	Logger.logInfo("SetPassword", "onResume");
        super.onResume();
    }
}
