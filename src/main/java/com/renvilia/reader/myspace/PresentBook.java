/*
 * A screen for gifting the book named by the intent's "book_id" to a friend's phone number with a
 * message. onCreate sends request 87 to load the gift description, and replies come back through
 * handleResult(rc): rc 87 fills the description and rc 88 interprets the gift outcome.
 * Login-expiry statuses "-1" and "7071" are handed to DownloadRequest. onActivityResult fills the
 * number from a contact pick, or resends the request after the payment screen reports success.
 * Back with typed input asks before leaving.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class PresentBook extends ScreenManager
{	
	/**
	 * Static, so it holds the id read by the most recently created screen; onCreate and
	 * requestPresentBook both build the request URL from it.
	 */
	public static String bookId;
	/**
	 * Set together with numberPicked in onActivityResult whenever a contact pick returns
	 * RESULT_OK, including a pick that is then rejected.
	 */
	String phoneNumber = "";
	private boolean numberPicked =false;
	private TextView descView;
	EditText friendNumberInput;
	EditText sendInfoInput;
	/**
	 * loadingDialog covers requestPresentBook, and waitDialog covers the first info load in
	 * onCreate; handleResult dismisses whichever is showing.
	 */
	ProgressDialogHelper loadingDialog;
	ProgressDialogHelper waitDialog;
	private Button contactsButton; //选择联系人按键
	private Button sendButton; //确定按钮
	/**
	 * Hidden inside onActivityResult by the parameter of the same name, so that method never reads
	 * or writes this field.
	 */
	private String resultCode;
	private String successMessage;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; read through getActive.
	 */
	private int active = 0;
	
	int counter = 0;
	float lastX = 0;
	float lastY = 0;
	
	/**
	 * Set in readBookId and not cleared in onDestroy. The 2053 branch of handleResult uses it as
	 * the dialog context.
	 */
	private static PresentBook instance;
	
	public static PresentBook getInstance()
	{
		return instance;
	}
	
	/** 选择联系人 */
	private View.OnClickListener contactsClickListener = new ContactPickClickListener(this);
	
	/** 赠送 */
	private View.OnClickListener sendClickListener = new PresentClickListener(this);
	
	/**
	 * Takes the value of the first description node. A null rsp, a missing node list, or an empty
	 * list (get(0) throws and is caught) all leave description null, and descView is still given
	 * that null.
	 */
	private void showPresentBookInfo(ServerResponse rsp)
	{
		String description = null;
		if(rsp != null)
		{
			try
			{
				ArrayList<ResponseNode> result = rsp.getNodes("Response.GetPresentBookInfoRsp.description");
				if(result != null)
				{
					description = (result.get(0)).getValue();
				}
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		
		descView.setText(description);
	}
	
	/**
	 * Expects a non-null rsp and returns null only when getNodes returns null. No exception is
	 * caught here, so an empty node list throws to handleResult.
	 */
	private String getRequestDescription(ServerResponse rsp)
	{
		String description = null;
        ArrayList<ResponseNode> result = rsp.getNodes("Response.PresentBookReqRsp.description");
        if(result != null)
            description = (result.get(0)).getValue();
        return description;
	}
	
	/**
	 * Each Result node overwrites code, so the last node's resultCode wins. For example, results
	 * "2053" then "0" return "0". With no nodes, null is returned, and handleResult then falls
	 * back to the status code.
	 */
	private String parseResultCode(ServerResponse rsp)
	{
		String code = null;
        ArrayList<ResponseNode> res = rsp.getNodes("Response.PresentBookReqRsp.ResultList.Result");
        if (res != null && res.size() > 0)
        {
            for (int i = 0; i < res.size(); i++)
            {
                ResponseNode resultNode = (ResponseNode) res.get(i);
                code = ((ResponseNode) resultNode.getChildren("resultCode").get(0)).getValue();
            }
        }
        return code;
	}
	
	/**
	 * The reply arrives in handleResult as rc 87 and goes through the info-load branch. Called
	 * when the payment screen returns result 2.
	 */
	final void requestPresentBook()
	{
		loadingDialog.show();
        CM_Utility.sendRequestNoCache(87, ApiRequestBuilder.getInstance()
                .buildPresentBookUrl(bookId), ScreenType.PRESENT_BOOK);
	}
	
	/**
	 * Also publishes this screen through getInstance.
	 */
	private void readBookId()
	{	
		bookId = getIntent().getStringExtra("book_id");
		
		instance = this;
	}
	
	/**
	 * Must run before any dialog is shown or handleResult runs, because it creates both dialogs
	 * and every view those methods use.
	 */
	private void initViews()
	{
		setContentView(R.layout.present_book_layout);
		
		((TextView) findViewById(R.id.present_book_title)).setText(R.string.title_present_book);
		((ViewGroup)findViewById(R.id.present_book_linearlayout).getParent()).setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		descView = (TextView)findViewById(R.id.present_book_desc);
		contactsButton = (Button)findViewById(R.id.contacts);
		contactsButton.setFocusable(false);
		contactsButton.setOnClickListener(contactsClickListener);
		friendNumberInput = (EditText)findViewById(R.id.present_friend_num);
		sendInfoInput = (EditText)findViewById(R.id.present_sendinfo);
		sendInfoInput.setOnTouchListener(new BookScrollTouchListener(this));
		sendButton = (Button)findViewById(R.id.present_send_btn);
		sendButton.setFocusable(false);
		sendButton.setOnClickListener(sendClickListener);
		loadingDialog = new ProgressDialogHelper(this, false);
        loadingDialog.setMessage(getString(R.string.loading_data));
        loadingDialog.setCancelable(false);
        waitDialog = new ProgressDialogHelper(this, false);
        waitDialog.reset();
        waitDialog.setCancelListener(new BookCancelListener(this));
	}

	/**
	 * Always returns true. Request codes other than 87 and 88 fall through with no effect unless
	 * the status is a login error.
	 */
	public boolean handleResult(int rc)
    {
        String er = CM_Utility.readResponseCode(rc);
        // For either login-error status, both dialogs are closed first. A new login-error flow,
        // with rc carried in PresentStateCallback, starts only when dismissDialogs returns false.
        if (er != null && (er.equalsIgnoreCase("-1") || er.equalsIgnoreCase("7071")))
        {
        	if(loadingDialog.isShowing())
                loadingDialog.dismiss();
            if(waitDialog.isShowing())
                waitDialog.dismiss();
        	if (!DownloadRequest.dismissDialogs(this))
                new DownloadRequest(this).onLoginError(true, er, new PresentStateCallback(this, rc));
        } else if (rc == 88) {
            if (null == er)
            {
            	if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
            	Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
            }
            else
            {
            	// Dismissed without an isShowing check, unlike the other branches.
            	loadingDialog.dismiss();
                // Reads the stored reply for rc under the name "null"; a missing reply gives the
                // server-busy toast.
                ServerResponse rsp = CM_Utility.loadConfig(rc, "null");
                if (rsp == null)
                {
                	if(loadingDialog.isShowing())
                        loadingDialog.dismiss();
                	Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    resultCode = parseResultCode(rsp);
                    if(resultCode != null)
                    {
                        // "0" means the gift succeeded, "2053" prompts to pay through
                        // startPaymentActivity, and "2017" has its own message; any other code shows the
                        // looked-up text, or nothing if none is found.
                        if(resultCode.equalsIgnoreCase("0"))
                        {
                            successMessage = getRequestDescription(rsp);
                            showSuccessDialog();
                        }
                        else if(resultCode.equalsIgnoreCase("2053")){
                        	View layout = LayoutInflater.from(instance).inflate(R.layout.alert_dialog_no_title, null);
                        	((TextView)layout.findViewById(R.id.alert_text)).setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
                        	((ImageView)layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_question);
                        	new AlertDialog.Builder(instance)
                            .setView(layout)
                            .setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, new ConfirmClickListener(this))
                            .setNegativeButton(R.string.boutique_reserve_cancel, new DismissClickListener(this))
                            .show();
                        }else if(resultCode.equalsIgnoreCase("2017")){
                            Toast.makeText(this, R.string.server_response_2017_present, Toast.LENGTH_SHORT).show();
                        }
                        else 
                        {
                        	// A null or empty looked-up message shows no toast at all.
                        	String message = CM_Utility.getErrorMessage(resultCode);
                        	if(message!=null&&!message.equalsIgnoreCase(""))
                        		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // No resultCode node: the status code's message is used, and an empty or
                        // missing one becomes the server-busy toast.
                        String message = CM_Utility.getErrorMessage(er);
                        if (message != null && message.length() > 0) {
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                        else{
                        	Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }else if(rc == 87)
        {
        	// A missing status or any non-"0" status closes the screen after the toast. A "0"
        	// status with no loadable reply keeps it open.
        	if (null == er)
        	{
        		if(waitDialog.isShowing())
                    waitDialog.dismiss();
        		if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                finish();
        	}
        	else if(er.equalsIgnoreCase("0"))
        	{
                ServerResponse rsp = CM_Utility.loadConfig(rc, "null");
                if (rsp == null)
                {
                	if(waitDialog.isShowing())
                        waitDialog.dismiss();
                	if(loadingDialog.isShowing())
                        loadingDialog.dismiss();
                	Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }
                else
                {
                	// The description is set before the dialogs close, so it is visible when they
                	// disappear.
                	showPresentBookInfo(rsp);
                	if(waitDialog.isShowing())
                        waitDialog.dismiss();
                	if(loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
        	}
        	else
        	{
        		if(waitDialog.isShowing())
                    waitDialog.dismiss();
        		if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
        		String message = CM_Utility.getErrorMessage(er);
                if (message != null && message.length() > 0) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                else{
                	Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
                }
                finish();
        	}
        }
        return true;
    }
	
	public int getActive(){
		return active;
	}
	
	/**
	 * Request codes 1 and 2 are contact picks; 0 is the payment screen opened by startPaymentActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 1:
			case 2: {
				switch (resultCode) {
					//确定按钮时候的返回信息
					case Activity.RESULT_OK: {
						// setFilters replaces any existing filters, so the picked text is limited
						// only to 1000 characters.
						friendNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
						String num = data.getStringExtra("PICKER_CONTACT_NUMBER");
						// stripSeparators drops spaces and dashes but keeps ';', so
						// "555-0100;555-0199" becomes "5550100;5550199" and is rejected below. A
						// ';' at index 0 is not caught by indexOf > 0.
						num = PhoneNumberUtils.stripSeparators(num);
						numberPicked = true;
						phoneNumber = num;
						if(num.indexOf(";")>0)
						{
							Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
							friendNumberInput.setText("");
						}
						else
						{
							friendNumberInput.setText(num);
							int length = num.length();
							// Puts the cursor after the last digit.
							friendNumberInput.setSelection(length);			    		
						}		    	    	
						break;
					}
				}
				break;
			}
				
			// Payment result 2 resends the gift request, 1 and 3 show the payment error, and any
			// other result is ignored.
			case 0: {
				switch (resultCode) {
					//付款完成后，处理赠送书流程
					case 2:{
						requestPresentBook();
						break;
					}
					case 1:
					case 3:
					{
						Toast.makeText(mContext, mContext.getString(R.string.chapter_product_info_pay_error), Toast.LENGTH_LONG).show();
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView in initViews, or Android throws.
	 * readBookId runs first so the request below has the id, and initViews runs before
	 * waitDialog.show because it creates the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readBookId();
		initViews();
		active = 1;
		//去后台请求，程序开始赠送书的时候，则从网络获取书的赠送信息
		waitDialog.show();
        CM_Utility.sendRequestNoCache(87, ApiRequestBuilder.getInstance()
                .buildPresentBookUrl(bookId), ScreenType.PRESENT_BOOK);
	}

	/**
	 * instance is left pointing at this screen after destruction.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		active = 0;
	}

	/**
	 * Shows successMessage under the success title; the confirm button runs ResetClickListener.
	 */
	private void showSuccessDialog(){
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
    	((TextView)layout.findViewById(R.id.alert_text)).setText(successMessage);
    	((ImageView)layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_information);
		new AlertDialog.Builder(this)
		.setTitle(R.string.present_book_success_title)
		.setIcon(R.drawable.cmcc_dialog_information)
		.setMessage(successMessage)
		.setPositiveButton(R.string.button_confirm, new ResetClickListener(this))
        .show();
	}
	
	/**
	 * Confirm runs FinishClickListener and cancel runs NoOpClickListener; opened from onKeyDown.
	 */
	private void showQuitDialog(){
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
    	((TextView)layout.findViewById(R.id.alert_text)).setText(getString(R.string.alert_quit_present_book)+"  ");
    	((ImageView)layout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
		.setView(layout)
		.setPositiveButton(R.string.button_confirm, new FinishClickListener(this))
        .setNegativeButton(R.string.button_cancel, new NoOpClickListener(this))
        .show();
	}
	
	/** 打开付款页面 */
	final void startPaymentActivity()
	{
		// Request code 0 is the case onActivityResult treats as the payment result.
		Intent intent = new Intent(this, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CONTINUE_SHARE_TAG", ScreenType.PRESENT_BOOK);
		super.startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and the quit dialog shown when either field holds any text; with both
		// empty, or for other keys, the default handling runs.
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键
				String friendNumStr = null;
				if(friendNumberInput.getText()!=null)
					friendNumStr = friendNumberInput.getText().toString();
				String sendInfoStr = null;
				if(sendInfoInput.getText()!=null)
					sendInfoStr = sendInfoInput.getText().toString();
				if((friendNumStr!=null&&friendNumStr.length()>0)||(sendInfoStr!=null&&sendInfoStr.length()>0)){
					showQuitDialog();
					result = true;
				}else{
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard tied to sendInfoInput's window when the screen leaves the
		// foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sendInfoInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		imm.hideSoftInputFromInputMethod(sendInfoInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
