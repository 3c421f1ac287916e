/*
 * Drives a registration screen with two modes: a phone-number mode that offers only an SMS button
 * and a link to switch, and a username mode with username, password and verification-code fields.
 * onCreate picks the mode from WlanAuthManager.getOperatorType. After that, the visibility of
 * phoneNumberRegisterLayout serves as the mode flag for result handling and the back key. Clicks
 * send requests through CM_Utility.sendRequest with ScreenType.WLAN_REGISTER, and results come
 * back through onRequestResult, keyed by the request code used when sending: 1 to register, 164 to
 * fetch the verification image and 166 to check a username. The touched flag links onTouch to
 * dispatchKeyEvent.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLanRegister extends SuperAbstractActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Holds the most recently created screen and is returned by getCurrentInstance. onCreate
	 * finishes any earlier instance before storing itself here, and the result handlers use it as
	 * the Context for starting activities.
	 */
	private static WLanRegister activeInstance = null;

	private CheckBox agreementCheckBox;
	private CheckBox passwordCheckBox;
	private TextView passwordText;
	private TextView agreementText;
	private TextView notPhoneNumberLink;
	LinearLayout phoneNumberRegisterLayout;
	private LinearLayout notPhoneNumberLayout;
	private LinearLayout usernameLayout;
	private LinearLayout passwordLayout;
	private LinearLayout passwordVisibilityLayout;
	private LinearLayout verificationCodeLayout;
	private LinearLayout agreementLayout;
	private LinearLayout usernameErrorLayout;

	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; other code reads it through getState.
	 */
	private int screenState = 0;
	/**
	 * Set by onTouch on any of the three edit fields. It is cleared by the next back-key release,
	 * which is then passed to default handling instead of switching modes or finishing.
	 */
	private boolean touched;
	/**
	 * Holds the phone number read from CM_Utility just before a registration request temporarily
	 * replaces it with the typed username. onRequestResult puts it back when the request-1 result
	 * arrives.
	 */
	private String pendingToken;

	/**
	 * Passed to every verification-image request built in this class.
	 */
	private final String registerType = "5";
	String logTag = "WLanRegister";
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	EditText verificationCodeEdit = null;
	TextView usernameErrorText = null;

	Button registerButton = null;
	private Button sendPasswordButton = null;
	private Dialog progressDialog = null;

	/*
	 * 验证码
	 */
	private ImageView verificationCodeImage = null;

	public static WLanRegister getCurrentInstance() {
		return activeInstance;
	}

	/**
	 * Validates the username-mode fields in a fixed order (username, verification code, then
	 * password), stops at the first failure and shows a red message in usernameErrorText, then
	 * sends the register request (code 1). Input is trimmed, so a field holding only spaces counts
	 * as empty. A password such as "abc" fails the rule of at least four characters.
	 */
	final void submitRegistration() {
		String username = usernameEdit.getText().toString().trim();
		String passwd = passwordEdit.getText().toString().trim();
		String verificationCode = verificationCodeEdit.getText().toString()
				.trim();
		if (username == null || "".equalsIgnoreCase(username)) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.register_name_null);
			usernameEdit.setFocusable(true);
			return;
		} else if (!validateUsername(username)) {
			usernameEdit.setFocusable(true);
			return;
		}
		if (verificationCode == null || "".equalsIgnoreCase(verificationCode)) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText
					.setText(R.string.server_response_7110);
			verificationCodeEdit.setFocusable(true);
			return;
		}
		if (passwd == null || "".equalsIgnoreCase(passwd)) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.wlan_error_message_empty_password);
			passwordEdit.setFocusable(true);
			return;
		}else if(passwd.length()<4){
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.wlan_error_message_password_length_less_than_four);
			passwordEdit.setFocusable(true);
			return;
		}
		// The password is set in CM_Utility first. The result of buildMd5Token, not the typed
		// username, is then passed to buildRegisterXml together with the verification code.
		CM_Utility.setLoginPassword(passwd);
		String phoneNumber = CM_Utility.buildMd5Token();
		// With no network, only a toast with the message for code "-2" appears. Nothing is sent
		// and no progress dialog is opened.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();

		} else {
			showProgressDialog();
			// Saves the current phone number before it is overwritten with the username. The
			// response handler restores it, so these two lines must stay before sendRequest.
			pendingToken = CM_Utility.getPhoneNumber();
			CM_Utility.setLoginPhoneNumber(username, true);
			CM_Utility.sendRequest(
					1,
					ApiRequestBuilder.getInstance().buildRegisterXml(
							CM_Utility.getAppVersion(),
							CM_Utility.getSignSalt(), true, phoneNumber,
							verificationCode), ScreenType.WLAN_REGISTER);
		}
	}

	/*
	 * 发送验证请求
	 */
	void handleUsernameInput(String username) {
		// Applies the same username checks as submitRegistration. If they pass and a network is
		// available, sends an account check (request 166); onRequestResult later writes the
		// outcome into usernameErrorText.
		if (username == null || "".equals(username)) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.register_name_null);
			usernameEdit.setFocusable(true);
			return;

		}
		if (!validateUsername(username)) {
			usernameEdit.setFocusable(true);
			return;
		}
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();

		} else {
			String requestXML = ApiRequestBuilder.getInstance()
					.buildAccountXml(username);
			CM_Utility.sendRequest(166,
					requestXML, ScreenType.WLAN_REGISTER);
		}
	}

	private boolean validateUsername(String username) {
		if (username.length() < 5) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.register_username_counterror);
			return false;
		}
		// [0-9]* also matches an empty string, but input shorter than five characters has already
		// been rejected above.
		Pattern patternnumber = Pattern.compile("[0-9]*");
		Matcher m = patternnumber.matcher(username);
		if (m.matches()) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.register_username_numbererror);
			return false;
		}
		Pattern p = Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*");
		m = p.matcher(username);
		if (!m.matches()) {
			usernameErrorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.register_username_stringerror);
			return false;
		}
		return true;
	}

	/**
	 * Looks up every view field in the wlan_register layout. It must run after setContentView and
	 * before setListeners, which dereferences these fields.
	 */
	private void bindViews() {
		usernameEdit = (EditText) findViewById(R.id.username_edittext);
		usernameEdit.setPadding(
				(int) getResources().getDimension(
						R.dimen.wlan_username_paddingLeft),
				0,
				(int) getResources().getDimension(
						R.dimen.wlan_registerusername_paddingRight), 0);
		passwordEdit = (EditText) findViewById(R.id.password_edittext);
		verificationCodeEdit = (EditText) findViewById(R.id.register_verification_code_edittext);
		agreementText = (TextView) findViewById(R.id.agreement_text);
		passwordText = (TextView) findViewById(R.id.password_text);
		usernameErrorText = (TextView) findViewById(R.id.register_username_error_text);
		notPhoneNumberLink = (TextView) findViewById(R.id.not_phonenumber_register_link);
		passwordCheckBox = (CheckBox) findViewById(R.id.password_checkbox);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);

		registerButton = (Button) findViewById(R.id.immediately_register);
		sendPasswordButton = (Button) findViewById(R.id.register_sendpwdbutton);

		verificationCodeImage = (ImageView) findViewById(R.id.verification_code_imageview);

		phoneNumberRegisterLayout = (LinearLayout) findViewById(R.id.phone_number_register);
		notPhoneNumberLayout = (LinearLayout) findViewById(R.id.not_phonenumber);
		usernameLayout = (LinearLayout) findViewById(R.id.register_username);
		passwordLayout = (LinearLayout) findViewById(R.id.register_password_text);
		passwordVisibilityLayout = (LinearLayout) findViewById(R.id.register_password_visibility_Layout);
		verificationCodeLayout = (LinearLayout) findViewById(R.id.register_register_verification_code_text);
		agreementLayout = (LinearLayout) findViewById(R.id.register_agreement_text);
		usernameErrorLayout = (LinearLayout) findViewById(R.id.register_username_error_Layout);
	}

	/**
	 * The focus, checkbox and touch listeners all receive this activity. Clicks from the register
	 * button, SMS button, agreement text, verification image and mode link all go to onClick.
	 */
	private void setListeners() {
		usernameEdit.setOnFocusChangeListener(new RegisterNameFocusListener(
				this));
		agreementCheckBox
				.setOnCheckedChangeListener(new AgreementCheckListener(this));
		passwordCheckBox
				.setOnCheckedChangeListener(new RegisterPasswordVisibilityListener(
						this));
		// Builds the password label from two strings joined by three spaces.
		passwordText.setText(getString(R.string.wlan_login_password1) + "   "
				+ getString(R.string.wlan_login_password2));

		usernameEdit.setOnTouchListener(this);
		passwordEdit.setOnTouchListener(this);
		passwordEdit.setPressed(false);
		verificationCodeEdit.setOnTouchListener(this);

		registerButton.setOnClickListener(this);
		sendPasswordButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		verificationCodeImage.setOnClickListener(this);
		notPhoneNumberLink.setOnClickListener(this);
	}

	/*
	 * 显示手机号码注册界面
	 */
	private void showPhoneNumberLayout() {
		// Phone-number mode keeps only the phone-number panel and the link to username mode
		// visible. Every input row, the register button and the error row are hidden.
		phoneNumberRegisterLayout.setVisibility(View.VISIBLE);
		notPhoneNumberLayout.setVisibility(View.VISIBLE);
		usernameLayout.setVisibility(View.GONE);
		passwordLayout.setVisibility(View.GONE);
		passwordVisibilityLayout.setVisibility(View.GONE);
		verificationCodeLayout.setVisibility(View.GONE);
		agreementLayout.setVisibility(View.GONE);
		registerButton.setVisibility(View.GONE);
		usernameErrorLayout.setVisibility(View.GONE);
		// Replaces the refresh picture that showUsernameLayout sets with a plain background
		// colour.
		verificationCodeImage.setBackgroundColor(getResources().getColor(
				R.color.background_color_oct));
	}

	/*
	 * 显示用户名注册页面
	 */
	private void showUsernameLayout() {
		// Each switch to username mode first requests a fresh verification image (request 164);
		// the image arrives later through onRequestResult.
		String requestXML = ApiRequestBuilder.getInstance()
				.buildVerificationsXml(registerType, "");
		CM_Utility.sendRequest(164, requestXML,
				ScreenType.WLAN_REGISTER);

		// Mirrors showPhoneNumberLayout: each view hidden there is shown here, and the reverse.
		phoneNumberRegisterLayout.setVisibility(View.GONE);
		notPhoneNumberLayout.setVisibility(View.GONE);
		usernameLayout.setVisibility(View.VISIBLE);
		passwordLayout.setVisibility(View.VISIBLE);
		passwordVisibilityLayout.setVisibility(View.VISIBLE);
		verificationCodeLayout.setVisibility(View.VISIBLE);
		agreementLayout.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.VISIBLE);
		usernameErrorLayout.setVisibility(View.VISIBLE);
		// 清理上次输入框的内容，并将焦点设置在用户名输入框中
		usernameEdit.setText("");
		usernameEdit.setFocusable(true);
		passwordEdit.setText("");
		verificationCodeEdit.setText("");
		usernameErrorText.setTextColor(getResources().getColor(
				R.color.Unite_Red_Text));
		usernameErrorText.setText("");
		// The refresh picture stays until a successful request-164 result replaces it with the
		// downloaded image.
		verificationCodeImage
				.setBackgroundResource(R.drawable.verification_code_refresh);
	}

	@Override
	protected ViewGroup getContainer() {
		return null;
	}

	@Override
	protected void createTab(HashMap params) {

	}

	/**
	 * Closes the progress dialog, reads the status for the given request code from CM_Utility, and
	 * returns false only when that status is null or "-1". Status "7071" goes to ErrorDialog and
	 * "-2" gives a network toast. Any other status is dispatched by request code.
	 */
	public boolean onRequestResult(int request, Bundle bundle) {
		boolean result = true;
		String status = null;
		dismissProgressDialog();

		status = CM_Utility.readResponseCode(request);
		Logger.logInfo(logTag, "status: " + status + "   request:  " + request);

		// Undoes the phone-number swap made in submitRegistration, whatever the status.
		if (request == 1) {
			if (pendingToken != null) {
				CM_Utility.setLoginPhoneNumber(pendingToken, false);
			}
		}
		if (status != null && status.equalsIgnoreCase("7071")) {
			// 删除前一个提示框
			if (!ErrorDialog.dismissDialogs(this)) {
				// A new ErrorDialog is built only when dismissDialogs returns false; the callback
				// receives the request code.
				ErrorDialog errorDialog = new ErrorDialog(this);
				errorDialog.onLoginError(true, status,
						new RegisterResultCallback(this, request));
			}
		} else if (status != null && !status.equalsIgnoreCase("-1")) {
			if (status.equals("-2")) {// 无网络连接请检查网络设置
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();

			} else {
				switch (request) {
				case 1:
					// On success, passes the trimmed username and password to WLanSetMySecurity
					// under "Username" and "strPassWord" and closes this screen. The success toast
					// appears only in phone-number mode.
					if (status.equals("0")) {
						usernameErrorText.setText("");
						// 注册成功，跳转
						String username = usernameEdit.getText().toString()
								.trim();
						String password = passwordEdit.getText().toString()
								.trim();
						Intent intent = new Intent(activeInstance,
								WLanSetMySecurity.class);
						intent.putExtra("Username", username);
						intent.putExtra("strPassWord", password);
						activeInstance.startActivity(intent);

						if (phoneNumberRegisterLayout.getVisibility() == View.VISIBLE) {
							Toast.makeText(this, R.string.wlan_register_success,
									Toast.LENGTH_LONG).show();
						}
						this.finish();

					} else if (status.equalsIgnoreCase("7072")) {// 该帐号已经注册成功
						// In phone-number mode this status only shows a toast. In username mode
						// the message goes under the field and a new verification image is
						// requested.
						if (phoneNumberRegisterLayout.getVisibility() == View.VISIBLE) {
							Toast.makeText(this,
									R.string.wlan_error_message_7072_registered_already,
									Toast.LENGTH_LONG).show();
						} else {
							usernameErrorText.setTextColor(getResources()
									.getColor(R.color.Unite_Red_Text));
							usernameErrorText
									.setText(R.string.register_response_7072);
							usernameEdit.setFocusable(true);
							String requestXML = ApiRequestBuilder.getInstance()
									.buildVerificationsXml(registerType, "");
							CM_Utility.sendRequest(
									164, requestXML,
									ScreenType.WLAN_REGISTER);
						}
					} else if (status.equalsIgnoreCase("2010")
							|| status.equalsIgnoreCase("4002")) {
						Toast.makeText(
								this,
								R.string.wlan_error_message_2010_accountnumber_illegal,
								Toast.LENGTH_LONG).show();
					} else if (status.equalsIgnoreCase("7110")) {

						// Shows the same message that submitRegistration uses for an empty code,
						// then fetches a new image.
						usernameErrorText.setTextColor(getResources().getColor(
								R.color.Unite_Red_Text));
						usernameErrorText.setText(R.string.server_response_7110);
						verificationCodeEdit.setFocusable(true);

						String requestXML = ApiRequestBuilder.getInstance()
								.buildVerificationsXml(registerType, "");
						CM_Utility.sendRequest(164,
								requestXML, ScreenType.WLAN_REGISTER);
					} else {
						// Uses CM_Utility's mapped text when it is non-empty. Otherwise it shows a
						// generic failure, and in username mode it also clears the code field and
						// fetches a new image.
						String tips;
						if (CM_Utility.getErrorMessage(status) != null
								&& (!"".equals(CM_Utility
										.getErrorMessage(status)))) {
							tips = CM_Utility.getErrorMessage(status);
							usernameErrorText.setText("");
							Toast.makeText(this, tips, Toast.LENGTH_SHORT)
									.show();
						} else {
							if (phoneNumberRegisterLayout.getVisibility() == View.VISIBLE) {
								Toast.makeText(this, R.string.wlan_register_failed,
										Toast.LENGTH_LONG).show();
							} else {
								usernameErrorText.setTextColor(getResources()
										.getColor(R.color.Unite_Red_Text));
								usernameErrorText.setText(R.string.wlan_register_failed);
								verificationCodeEdit.setText("");
								String requestXML = ApiRequestBuilder
										.getInstance().buildVerificationsXml(
												registerType, "");
								CM_Utility.sendRequest(
										164,
										requestXML, ScreenType.WLAN_REGISTER);
							}
						}
					}
					break;
				case 164:
					// On success, the bundle's "filename" entry is loaded with
					// Drawable.createFromPath, and a missing bundle or entry leaves the current
					// image. The parsed Uri only serves as a non-null check.
					if (status.equals("0")) {
						String fileName = null;
						Uri path = null;
						if (bundle != null) {
							fileName = bundle
									.getString("filename");
						}
						if (fileName != null) {
							path = Uri.parse(fileName);
						}
						if (path != null) {
							verificationCodeImage.setBackgroundDrawable(Drawable
									.createFromPath(fileName));
						}
					} else {
						if (CM_Utility.getErrorMessage(status) != null
								&& (!"".equals(CM_Utility
										.getErrorMessage(status)))) {
							Toast.makeText(this,
									CM_Utility.getErrorMessage(status),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 166:
					// Only a zero status turns the message black. Statuses 7072 and 7119 get their
					// own red messages; any other code clears the message and shows a toast when
					// mapped text exists.
					if (!status.equals("0")) {
						if (status.equals("7072")) {
							usernameErrorText.setTextColor(getResources()
									.getColor(R.color.Unite_Red_Text));
							usernameErrorText
									.setText(R.string.register_response_7072);
							usernameEdit.setFocusable(true);
						} else if (status.equals("7119")) {
							usernameErrorText.setTextColor(getResources()
									.getColor(R.color.Unite_Red_Text));
							usernameErrorText
									.setText(R.string.server_response_7119);
							usernameEdit.setFocusable(true);
						} else {
							if (CM_Utility.getErrorMessage(status) != null
									&& (!"".equals(CM_Utility
											.getErrorMessage(status)))) {
								usernameErrorText.setText("");
								Toast.makeText(this,
										CM_Utility.getErrorMessage(status),
										Toast.LENGTH_SHORT).show();
							} else {
								usernameErrorText.setText("");
							}
						}
					} else {
						usernameErrorText.setTextColor(getResources().getColor(
								R.color.black));
						usernameErrorText
								.setText(R.string.register_name_test_success);
					}
					break;
				default:
					break;
				}
			}
		} else {
			// A null or "-1" status ends up here, which is the only path that returns false.
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG)
					.show();
			result = false;
		}
		return result;
	}

	public int getState() {
		return screenState;
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialogHelper.showDialog(this, "", ""
				+ getString(R.string.wlan_registering), true, false, false);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back presses are consumed here and every other key goes to super. On release after an
		// edit-field touch, the event is passed to super once. Otherwise, with operator type 1,
		// username mode returns to phone-number mode; every other case finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (touched) {
					touched = false;
					return super.dispatchKeyEvent(event);
				}else if(phoneNumberRegisterLayout.getVisibility() == View.GONE
						&&WlanAuthManager.getOperatorType(this) == 1){
					showPhoneNumberLayout();
				}else{
					this.finish();
				}
				
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediately_register:
			submitRegistration();
			break;
		case R.id.register_sendpwdbutton:
			// Opens a messaging app through ACTION_SENDTO with an smsto URI; the message is
			// written and sent in that app.
			Uri uri = Uri.parse("smsto:106580808");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it);
			break;
		case R.id.agreement_text: {
			/*
			 * 跳转到OPhone协议界面
			 */
			Intent intent = new Intent(activeInstance, RegisterAgreePage.class);
			activeInstance.startActivity(intent);
		}
			break;
		case R.id.not_phonenumber_register_link:
			showUsernameLayout();
			break;
		case R.id.verification_code_imageview:
			// Shows the progress dialog before requesting a new image; onRequestResult dismisses
			// it when the reply arrives.
			showProgressDialog();
			String requestXML = ApiRequestBuilder.getInstance()
					.buildVerificationsXml(registerType, "");
			CM_Utility.sendRequest(164, requestXML,
					ScreenType.WLAN_REGISTER);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and bindViews must come before
		// setListeners and the mode setup that use its fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register);

		// Finishes any older instance so that activeInstance points only at this screen.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;
		screenState = 1;

		bindViews();
		setListeners();
		// Operator type 1 opens in phone-number mode. Any other type goes straight to username
		// mode, which also fetches the first verification image.
		if(WlanAuthManager.getOperatorType(this) == 1){
			showPhoneNumberLayout();
		}else{
			showUsernameLayout();
		}
		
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the edit field still receives the touch; only the flag is recorded.
		touched = true;
		return false;
	}
}
