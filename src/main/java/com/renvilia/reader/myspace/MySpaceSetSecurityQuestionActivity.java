/*
 * Lets the user enter a security question and answer, sends both to the server, and on success
 * shows a confirmation layout that echoes them. onCreate sets the entry layout, and initViews
 * wires it up and also inflates the confirmation view ahead of time. submitQuestion sends the
 * question and answer fields as request type 167 and shows a progress dialog. handleResponse then
 * hides the dialog and either switches to the confirmation view, shows an error toast, or opens a
 * login error dialog. When skipResponse is set, exactly one response is consumed unread.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.txcf.common.NetworkUtil;

/**
 * 设置密保问题界面
 * */
public class MySpaceSetSecurityQuestionActivity extends ScreenManager {
      private static MySpaceSetSecurityQuestionActivity instance;
	
	private LayoutInflater inflater;
	
	private View completeView;
	
	/** 
	 * 提示 
	 * */
	private TextView tipsView;
	
	/**
	 * 问题
	 * */
	EditText questionInput;
	
	/**
	 * 答案
	 * */
	EditText	answerInput;
	
	/**确定按钮*/
	private Button submitButton;
	/**完成按钮*/
	private Button completeButton;
	/**进度框*/
	private ProgressDialogHelper loadingHelper;
	/**是否略过*/
	boolean skipResponse = false;
	/**
	 * The values sent by submitQuestion and later shown on the confirmation view; both start
	 * empty.
	 */
	String question = "";
	String answer = "";
	
	
	View.OnClickListener clickListener = new SecurityQuestionSubmitListener2(this);
	private TextView questionLabel;
	private TextView answerLabel;


	/**
	 * 获取当前screen实例
	 * 注：此方法使其他类能够获取到加载完成的screen实例以取得其上下文环境
	 * */
	public static MySpaceSetSecurityQuestionActivity getInstance() {
		return instance;
	}
	/**
	 * 给用户展示一条消息
	 * 
	 * @param code
	 *            服务器响应的错误代码
	 * */
	private void showMessage(String code) {
		// Uses the mapped error text when one exists. Otherwise it builds a generic server message
		// that includes the raw code.
		String msg = CM_Utility.getErrorMessage(code);
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		else{
			Toast.makeText(this,
					this.getResources().getString(R.string.server_exception)+
					this.getResources().getString(R.string.bookabstract_purchase_fix2) +
					code +
					this.getResources().getString(R.string.bookabstract_purchase_fix3), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	 /**
     * 初始化界面控件
     * 
     * */
    private void initViews(){
    	inflater = LayoutInflater.from(this);
    	// Inflated here but shown only after a successful response. Its question and answer ids
    	// are looked up inside this view, apart from the same ids in the entry layout.
    	completeView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);
    	
    	// These lookups search the layout set in onCreate, so initViews must run after
    	// setContentView.
    	questionInput = (EditText)findViewById(R.id.question);
    	answerInput =  (EditText)findViewById(R.id.answer);

    	tipsView = (TextView)findViewById(R.id.tips);
    	// The leading spaces indent the first line of the tip text.
    	tipsView.setText("        " +this.getResources().getString(R.string.set_security_question_tips));
    	submitButton = (Button)findViewById(R.id.submit);
    	submitButton.setOnClickListener(clickListener);
    	
    	questionLabel = (TextView)completeView.findViewById(R.id.question);
    	answerLabel = (TextView)completeView.findViewById(R.id.answer);
    	completeButton = (Button)completeView.findViewById(R.id.complete);
    	completeButton.setOnClickListener(new SecurityQuestionSuccessListener(this));

    	
    	loadingHelper = new ProgressDialogHelper(this, false);
    	loadingHelper.reset();
    	loadingHelper.setCancelListener(new SecurityQuestionCancelListener(this));
    }
    
    /**
	 * 提交设置密保操作
	 */
   final void submitQuestion()  {
    	// Without a network, the message for code "-2" is shown; no loading dialog appears and no
    	// request is sent.
    	if(!NetworkUtil.isNetworkAvailable(this)){
    		Toast.makeText(this, CM_Utility.getErrorMessage("-2") ,	 Toast.LENGTH_SHORT).show();
			return;
    	}
    	showLoading();
		// Both fields pass through StringUtil.encode before the request body is built.
		CM_Utility.sendRequest(167, ApiRequestBuilder.getInstance()
				.buildSecurityQuestionXml(StringUtil.encode(question), StringUtil.encode(answer)), ScreenType.SPACE_SET_SECURITY_QUESTION);
    }
   /*
    * 显示loading
    */
   private void showLoading() {
		// The isShowing checks here and in hideLoading keep the dialog from being shown or
		// dismissed twice.
		if (loadingHelper != null && !loadingHelper.isShowing()){
			loadingHelper.show();
		}
	}
   /*
    * 隐藏loading
    */
	private void hideLoading() {
		if (loadingHelper != null && loadingHelper.isShowing()){
			loadingHelper.dismiss();
		}
	}

	
	public boolean handleResponse(int lastRequestType) {
			boolean isHandle = true;
			if (skipResponse) {
				skipResponse = false;
				isHandle = true;
			} else {
				String code = CM_Utility.readResponseCode(lastRequestType);
				// Codes "-1" and "7071" open the login error dialog whatever the request type, but
				// only when dismissDialogs returns false. The callback is given the request type.
				if (code != null && (code.equalsIgnoreCase("-1")
						|| code.equalsIgnoreCase("7071"))) {
					hideLoading();
					if (!ErrorDialog.dismissDialogs(this)) {
						ErrorDialog dialog = new ErrorDialog(this);
						dialog.onLoginError(true, code, new SecurityQuestionLoginCallback(this, lastRequestType));
					}
				} else if (lastRequestType == 167) {
					hideLoading();
					// Only "0" counts as success. It swaps in the confirmation view and fills it
					// from the question and answer fields.
					if ("0".equals(code)) {
						this.setContentView(completeView);
						questionLabel.setText(this.getResources().getString(R.string.question_with_colon) + question);
						answerLabel.setText(this.getResources().getString(R.string.answer_with_colon) + answer);
					} else {
						showMessage(code);
					}	        
				}		 
				 else {
					// Any other request type is reported as unhandled by returning false.
					isHandle = false;
				}
			}

			return isHandle;
		}
    
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, which adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_set_security_question);
		instance = this;
		initViews();
    }
    
    
    @Override
    public void onDestroy() {
            super.onDestroy();
            questionInput = null;
            answerInput = null;
            submitButton = null;
            // The dialog is dismissed before the helper is nulled; once the helper is null, the
            // guard in hideLoading would skip the dismiss.
            hideLoading();
            loadingHelper = null;
            instance =null;
    }

}
