/*
 * Lets the user ask for a password reset by entering a phone number. submitPhoneNumber stores the
 * number in CM_Utility and sends request 94 with an empty body. onRequestResult turns the returned
 * status into a toast and finishes the screen on success. Like the registration screens, it keeps
 * a static activeInstance and finishes any older instance when created.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

public class WLanResetPassword extends ScreenManager {

	private static WLanResetPassword activeInstance = null;
	private EditText phoneNumberEdit = null;
	private Button saveButton = null;
	private Button resetPasswordButton = null;
	private Dialog progressDialog = null;
	private int screenState = 0;

	public static WLanResetPassword getInstance() {
		return activeInstance;
	}

	private void bindViews() {
		phoneNumberEdit = (EditText) findViewById(R.id.phonepwdtext);
		saveButton = (Button) findViewById(R.id.savephonepwd);
		saveButton.setOnClickListener(new ResetPasswordClickListener(this));
		resetPasswordButton = (Button) findViewById(R.id.reset_sendpwdbutton);
		resetPasswordButton.setOnClickListener(new ResetPasswordSmsClickListener(this));
	}

	private void setupViews() {

	}

	/**
	 * The trimmed input is checked only for emptiness, so any non-empty text is sent. The progress
	 * dialog stays open until onRequestResult dismisses it.
	 */
	final void submitPhoneNumber() {
		String phoneNumber = phoneNumberEdit.getText().toString().trim();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber,
					Toast.LENGTH_LONG).show();
			phoneNumberEdit.setFocusable(true);
			return;
		} else {
			showProgressDialog();
			// When ReaderPreferences2 has no user id, a fixed device identifier is set in
			// CM_Utility before the request.
			if(ReaderPreferences2.getUserId()==null){
				CM_Utility.setDeviceIdentifier("00000");
			}
			// The request body here is ApiRequestBuilder's emptyString(). Within this class, the
			// typed number is handed over only through setLoginPhoneNumber.
			CM_Utility.setLoginPhoneNumber(phoneNumber, true);
			CM_Utility.sendRequest(
					94,
					ApiRequestBuilder.getInstance().emptyString(),
					ScreenType.WLAN_RESET_PASSWORD);
		}

	}

	private void showProgressDialog() {
		progressDialog = ProgressDialogHelper.showDialog(this, "", ""
				+ getString(R.string.wlan_password_resetting), true, false,
				false);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns false only for a null or "-1" status. Status "-2" gives a network toast, and other
	 * statuses are acted on only for request 94.
	 */
	public boolean onRequestResult(int request) {
		boolean result = true;
		String status = null;

		dismissProgressDialog();
		status = CM_Utility.readResponseCode(request);
		if (status != null && !status.equalsIgnoreCase("-1")) {
			if (status.equals("-2")) {// 无网络连接请检查网络设置
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();

			} else {
				switch (request) {
				case 94: {
					Logger.logInfo("dev", "reset password status: " + status);
					// Status 0 shows a success toast and closes the screen. Statuses 7073, 7075,
					// 2010 and the group 7087 to 7090 each map to their own message, and anything
					// else shows a generic failure.
					if (status.equals("0")) {
						// 重置密码成功并退出
						Toast.makeText(this, R.string.wlan_password_reset_success,
								Toast.LENGTH_LONG).show();
						finish();
					} else if (status.equalsIgnoreCase("7073")) {// 该号码未注册
						Toast.makeText(
								this,
								R.string.wlan_error_message_7073_registered_notyet,
								Toast.LENGTH_LONG).show();
					} else if (status.equalsIgnoreCase("7075")) {// 帐户锁定
						Toast.makeText(
								this,
								R.string.wlan_error_message_7075_accountnumber_locked,
								Toast.LENGTH_LONG).show();
					} else if (status.equalsIgnoreCase("7087")
							|| status.equalsIgnoreCase("7088")
							|| status.equalsIgnoreCase("7089")
							|| status.equalsIgnoreCase("7090")) {
						Toast.makeText(this,
								R.string.wlan_error_message_accountnumber_anomal,
								Toast.LENGTH_LONG).show();
					} else if (status.equalsIgnoreCase("2010")) {
						Toast.makeText(
								this,
								R.string.wlan_error_message_2010_accountnumber_illegal,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this,
								R.string.wlan_password_reset_failed,
								Toast.LENGTH_LONG).show();
					}

				}
				break;
				}
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG)
					.show();
			result = false;
		}
		return result;
	}

	/**
	 * Returns 1 between onCreate and onDestroy and 0 otherwise.
	 */
	public int getState() {
		return screenState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_reset_password);

		// Finishes any previous instance so that activeInstance refers to the newest screen.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;
		screenState = 1;

		bindViews();
		setupViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenState = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
