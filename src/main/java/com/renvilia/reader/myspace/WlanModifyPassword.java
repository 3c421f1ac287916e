/*
 * Changes the password for the login name passed in the intent's name extra. savePassword checks
 * the old, new and repeated passwords in turn and stops at the first bad one. It then sends
 * request 95 with the old and new values signed by CM_Utility.signWithKey. onCommitResult reads
 * the reply, passes login errors to ErrorDialog with a ModifyPasswordCallback, and finishes on
 * success. The login name field is read-only.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

/**
 * 修改密码
 * 
 * 
 */
public class WlanModifyPassword extends ScreenManager {
	/**
	 * Latest created screen, set in onCreate and returned by getInstance.
	 */
	private static WlanModifyPassword instance;

	private final String tag = "WlanModifyPassword";

	private Dialog progressDialog = null;

	private boolean passwordChanged = false;

	private EditText loginNameEdit = null;
	private EditText oldPasswordEdit = null;
	private EditText newPasswordEdit = null;
	private EditText againPasswordEdit = null;
	private Button saveButton = null;
	/**
	 * Each password field gets its own PasswordInputFilterWatcher on its text.
	 */
	private PasswordInputFilterWatcher oldPasswordWatcher = null;
	private PasswordInputFilterWatcher newPasswordWatcher = null;
	private PasswordInputFilterWatcher againPasswordWatcher = null;

	/**
	 * Returns true only when the trimmed text is 4 to 14 characters long. Otherwise it shows the
	 * matching toast, empties the field and makes it focusable. Example: "  ab " trims to "ab",
	 * which has length 2 and fails as too short.
	 */
	private boolean checkPassword(String password, EditText editText) {
		boolean result = false;
		password = password.trim();
		if (password == null || "".equals(password)) {
			Toast.makeText(this, R.string.wlan_modify_password_empty,
					Toast.LENGTH_LONG).show();
			editText.setText("");
			editText.setFocusable(true);

			
		} else if (password.length() < 4) {
			Toast.makeText(this,
					R.string.wlan_error_message_password_length_less_than_four,
					Toast.LENGTH_LONG).show();
			editText.setText("");
			editText.setFocusable(true);

			
		} else if (password.length() > 14) {
			Toast.makeText(this,
					R.string.wlan_error_message_password_length_more_than_fourteen,
					Toast.LENGTH_LONG).show();
			editText.setText("");
			editText.setFocusable(true);

			
		} else {
			result = true;
		}
		return result;
	}

	private void initViews() {
		loginNameEdit = (EditText) findViewById(R.id.loginNoET);
		oldPasswordEdit = (EditText) findViewById(R.id.oldPasswordET);
		newPasswordEdit = (EditText) findViewById(R.id.newPasswordET);
		againPasswordEdit = (EditText) findViewById(R.id.againPasswordET);
		oldPasswordWatcher = new PasswordInputFilterWatcher(oldPasswordEdit);
		newPasswordWatcher = new PasswordInputFilterWatcher(newPasswordEdit);
		againPasswordWatcher = new PasswordInputFilterWatcher(againPasswordEdit);
		oldPasswordEdit.addTextChangedListener(oldPasswordWatcher);
		newPasswordEdit.addTextChangedListener(newPasswordWatcher);
		againPasswordEdit.addTextChangedListener(againPasswordWatcher);
		
		saveButton = (Button) findViewById(R.id.savePasswordBut);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePassword();
			}
		});
	}

	private void loadLoginName() {
		try {
		// A NullPointerException while reading the name is logged and the field keeps its text.
		// Either way the field is then made non-focusable.
		String loginName = this.getIntent().getStringExtra("name");
		loginNameEdit.setText(loginName);
		} catch (NullPointerException e) {
			Logger.logError(tag, "we met NullPointerException when we get 'name' from other page," +
					" so the text on the view probably be blank!");
		}
		loginNameEdit.setFocusable(false);
	}

	final void savePassword() {
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		// Whenever the new or the repeated field is emptied, its partner is emptied too, so the
		// pair is always entered again together. A failed old password clears both of them.
		if (!checkPassword(oldPassword, oldPasswordEdit)) {
			againPasswordEdit.setText("");
			newPasswordEdit.setText("");
			return;
		}

		String newPassword = newPasswordEdit.getText().toString().trim();
		if (!checkPassword(newPassword, newPasswordEdit)) {
			againPasswordEdit.setText("");
			return;
		}

		String againPassword = againPasswordEdit.getText().toString().trim();
		if (!checkPassword(againPassword, againPasswordEdit)) {
			newPasswordEdit.setText("");
			return;
		}

		// Both values were trimmed before this comparison, so "abcd " and "abcd" match.
		if (!newPassword.equals(againPassword)) {
			Toast.makeText(this, getString(R.string.error_check_againPassword),
					Toast.LENGTH_LONG).show();
			newPasswordEdit.setText("");
			newPasswordEdit.setFocusable(true);
			againPasswordEdit.setText("");
			
			return;
		}

		showProgressDialog();
		passwordChanged = false;
		// The trimmed passwords are sent only after signing with CM_Utility.signWithKey; the third
		// builder argument is null.
		CM_Utility.sendRequest(
				95,
				ApiRequestBuilder.getInstance().buildModifyPasswordXml(
						CM_Utility.signWithKey(oldPassword),
						CM_Utility.signWithKey(newPassword), null), ScreenType.WLAN_MODIFY_PASSWORD);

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
	/**
	 * 判断返回码
	 * 
	 * @param resultKey
	 *            返回码上层调用key值
	 * @return 无响应码时为 false
	 */
	public boolean onCommitResult(int resultKey) {
		boolean result = true;
		String response = CM_Utility.readResponseCode(resultKey);
		if(passwordChanged){
			return true;
		}
		if (response != null) {
			// Key 0 returns true without touching the dialog or the fields.
			if (resultKey == 0) {
				return true;
			} else if (response.equalsIgnoreCase("-1")
					|| response.equalsIgnoreCase("7071")) {
				dismissProgressDialog();
				if (!ErrorDialog.dismissDialogs(this)) {
					new ErrorDialog(this).onLoginError(true, response,
							new ModifyPasswordCallback(this));
				}
			} else if (resultKey == 95) {
				dismissProgressDialog();
				// Any failure code clears all three password fields; 7074 gets its own message and
				// every other code gets the generic failure toast. A non-null code for a key other
				// than 0 or 95 that is not "-1" or "7071" changes nothing and returns true.
				if (!response.equals("0")) {
					oldPasswordEdit.setText("");
					againPasswordEdit.setText("");
					newPasswordEdit.setText("");
					// 修改密码失败 可以接收的响应码
					if (response.equalsIgnoreCase("7074")) { // 输入登录用户的原密码错误
						Toast.makeText(this,
								R.string.wlan_error_message_7074_wrong_old_password,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, R.string.personal_modify_password_failed,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.personal_modify_password_success,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * 1 between onCreate and onDestroy, otherwise 0.
	 */
	public int getState(){
		return state;
	}
	private int state = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_modify_password);

		instance = this;
		state = 1;
		initViews();
		loadLoginName();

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
     * Back closes the screen and Menu is swallowed, and both report the key as handled; all other
     * keys go to the framework.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            finish();
            break;
        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            returnValue = super.onKeyDown(keyCode, event);
            break;
        }

        return returnValue;
    }
    
    /**
     * Returns null until the first onCreate.
     */
    public static WlanModifyPassword getInstance(){
    	return instance;
    }

}
