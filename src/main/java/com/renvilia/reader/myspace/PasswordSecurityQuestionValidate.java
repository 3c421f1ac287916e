/*
 * Handles the security-question step of WLAN password recovery. onCreate finishes any other live
 * instance, then reads the question from the intent extra "question" and wires the confirm button.
 * submitAnswer sends a non-blank answer as request 169 behind a progress dialog; handleResponse
 * later reads the response code for a request id and either opens SetPassword with the answer,
 * shows a message, or opens a login error dialog. A static instance field keeps at most one of
 * these screens registered at a time.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 找回WLAN密码---安全问题验证
 */
public class PasswordSecurityQuestionValidate extends ScreenManager{
	/**
	 * Set in initData; onCreate finishes any other instance first, and onDestroy clears it only
	 * when it still points to this screen.
	 */
	private static PasswordSecurityQuestionValidate instance = null;
	private Dialog progressDialog = null;
	/**
	 * 1 once initData runs and 0 after onDestroy; read through getState.
	 */
	private int state = 0;
	private TextView questionView = null;
	private EditText answerEdit = null;
	private Button confirmButton = null;
	
	
	private String question = "";
	/**
	 * Kept after submission so a success code can pass the same answer to SetPassword as the
	 * "answer" extra.
	 */
	private String answer = "";
	
	public static PasswordSecurityQuestionValidate getInstance(){
		return instance;
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Logger.logInfo("PasswordSecurityQuestionValidate", "initData");
		instance = this;
		
		state = 1;
		// Requires the starting intent to carry extras; the question text is shown as-is in
		// questionView.
		question = this.getIntent().getExtras().getString("question");
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		Logger.logInfo("PasswordSecurityQuestionValidate", "initView");
		
		questionView = (TextView)findViewById(R.id.code_question_content);
		questionView.setText(question);
		
		answerEdit = (EditText)findViewById(R.id.answer_edittext);
		confirmButton = (Button)findViewById(R.id.confirm_button);
		// Click handling is delegated to SecurityQuestionSubmitListener, which is given this
		// screen.
		confirmButton.setOnClickListener(new SecurityQuestionSubmitListener(this));
		
	}
	
	/**
	 * 显示提示弹出框
	 */
	private void showLoading() {
		// The dialog is stored so dismissLoading can close it when a response arrives.
		progressDialog = ProgressDialogHelper.showDialog(this, "", getString(R.string.wlan_password_resetting), true, false, false);
	}
	
	/**
	 * 关闭提示弹出框
	 */
	private void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes repeated dismiss calls harmless.
			progressDialog = null;
		}
	}
	
	/**
	 * 提交安全问题答案
	 */
	final void submitAnswer()
	{
		// Trimming makes a spaces-only answer blank: "  " becomes "", so a toast is shown and
		// focus returns to the field instead of sending.
		answer = answerEdit.getText().toString().trim();
		if (PriceFormatter.isBlank(answer))
		{
			Toast.makeText(PasswordSecurityQuestionValidate.this, getString(R.string.input_key), Toast.LENGTH_LONG).show();
			answerEdit.setFocusable(true);
			answerEdit.requestFocus();
		}
		else
		{
			showLoading();
			// Request id 169 is the same id that getValidateMessage reads and handleResponse
			// branches on.
			CM_Utility.sendRequest(
					169,
					ApiRequestBuilder.getInstance().buildSecurityAnswerXml(answer),
					ScreenType.PASSWORD_SECURITY_QUESTION_VALIDATE);
		}
	}
	
	
	/**
	 * 获取返回码描述
	 * @return
	 */
	private String getValidateMessage()
	{
		ServerResponse serverResponse = CM_Utility.getUserConfig(169);
		if (serverResponse != null)
		{
			// The server's description text comes from the first matching desc node; with no
			// response the method returns "".
			ArrayList result = serverResponse.findNodes("Response.ValidateMySecurityQuestionRsp.desc");
			if (result != null) {
				ResponseNode node = (ResponseNode) result.get(0);
				if (node != null) {
					return node.getValue();
				}
			}
		}
		return "";
	}
	
	/**
	 * XML数据解析
	 */
	public boolean handleResponse(int reqID) {
			
		// The progress dialog is closed first, whatever the response code.
		dismissLoading();
		String responseCode = CM_Utility.readResponseCode(reqID);
		
		// Code 7071 opens a login error dialog, but only when ErrorDialog.dismissDialogs returns
		// false.
		if ((responseCode != null) && (responseCode.equalsIgnoreCase("7071"))) {
			if(ErrorDialog.dismissDialogs(PasswordSecurityQuestionValidate.this) == false){
				new ErrorDialog(PasswordSecurityQuestionValidate.this).onLoginError(true, responseCode, new SecurityQuestionResultCallback(PasswordSecurityQuestionValidate.this));
			}
		}
		else if ((responseCode != null) && (!responseCode.equalsIgnoreCase("-1"))) 
		{			
			// -2 is handled for any request id, before the check for 169.
			if (responseCode.equals("-2")) {
				Toast.makeText(PasswordSecurityQuestionValidate.this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
				return true;
			}
			else if (reqID == 169)
			{
				
				// For request 169, code 0 opens SetPassword; 7116 and 7117 show the server's
				// description, 7121 a generic error message, and any other code shows nothing but
				// still returns true.
				if (responseCode.equals("0"))
				{
					//校验正确，进入设置新密码界面
					Intent intent = new Intent(PasswordSecurityQuestionValidate.this, SetPassword.class);
					intent.putExtra("answer", answer);
					startActivity(intent);
				}
				else if (responseCode.equals("7116")) {	
					//安全问题答案错误
					Toast.makeText(this, getValidateMessage(), Toast.LENGTH_LONG).show();
				}
				else if (responseCode.equals("7117")) {	
					//安全问题答案错误已到达上限
					Toast.makeText(this, getValidateMessage(), Toast.LENGTH_LONG).show();
				}
				else if (responseCode.equals("7121")) {	
					Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_LONG).show();
				}
			}
		}
			
		else {
			// A null or -1 code is the only case that returns false.
			Toast.makeText(PasswordSecurityQuestionValidate.this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 返回页面状态
	 */
	public int getState() {
		return state;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logInfo("PasswordSecurityQuestionValidate", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_key);
		// The old instance is finished before initData sets instance to this screen, so only one
		// stays registered.
		if(instance != null && instance != this){
			instance.finish();
			instance = null;
		}
		
		initData();
		initView();
		
		
	}
	
	@Override
	public void onDestroy() {
		Logger.logInfo("PasswordSecurityQuestionValidate", "onDestroy");
		if (instance == this) {
			instance = null;
		}
		// Resets state and drops view references so getState reads 0 after destruction.
		state = 0;
		progressDialog = null;
		questionView = null;
		answerEdit = null;
		confirmButton = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		Logger.logInfo("PasswordSecurityQuestionValidate", "onResume");
		super.onResume();
	}

}
