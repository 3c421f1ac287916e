/*
 * Lets the user edit and send a share of a book or passage to one social platform picked by a code
 * ("2" to "5") from the intent, then reacts to the server's reply. onCreate reads the intent
 * extras, makes this the single static instance (finishing any earlier one) and builds the screen
 * in initView2. The send button leads to sendShare, which opens a progress dialog and sends
 * request 98. handleResult is later called with an action code; it closes that dialog and either
 * reports the share result (98) or rewrites the stored per-platform bind flags from a user-info
 * reply (8).
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShareWeiboActivity extends ScreenManager {
	// 正在进行分享暂时只能同时允许一个TASK
    private static ShareWeiboActivity sInstance = null;
    
    public static ShareWeiboActivity getInstance(){
    	return sInstance;
    }
    
	private ImageView   logoView;
	private TextView    descView;
	TextView    wordShareView;
	EditText    contentEdit;
	private Button      sendButton;
	private Dialog      progressDialog;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; exposed through isActive().
	 */
	private int isActive = 0;
	
    // 当前分享的微博列表
    String       weiboList = "2";
	String       bookName; 		//书名
	
	String       contentId;		//段落ID
	String       content;		//独立摘要
	/**
	 * From the "style" extra, default 0; 1 makes the passage a hint instead of editable text.
	 */
	int          style;
	final int 		resultCode = 100;
	int 		mode=0;
	
	/**
	 * Maps a platform code to its localized name, ignoring case; any other code, including "1",
	 * gives the empty string.
	 */
	public static String getPlatformName(Context context, String mParntentId) {
		String platformName = "";
		if (mParntentId.equalsIgnoreCase("2")) {
			platformName = context.getString(R.string.platform_sina_wibo);
		} else if (mParntentId.equalsIgnoreCase("3")) {
			platformName = context.getString(R.string.platform_tencent_wibo);
		} else if (mParntentId.equalsIgnoreCase("4")) {
			platformName = context.getString(R.string.platform_kaixin_web);
		} else if (mParntentId.equalsIgnoreCase("5")) {
			platformName = context.getString(R.string.platform_renren_web);
		}
		return platformName;
	}
	
    /**
     * Must run after onCreate has read the extras, because the logo, description, hint and
     * starting text all come from weiboList, bookName, content and style.
     */
    private void initView2() {
    	Logger.logVerbose("sn", "ShareWeiboActivity initView() here !");

        setContentView(R.layout.share_sina_wibo);
		logoView = (ImageView) findViewById(R.id.share_wibo_logo);
		descView = (TextView) findViewById(R.id.share_wibo_desc);
		
		if ("1".equals(weiboList)) {
			// 不设置图标和说明
		} else if ("2".equals(weiboList)) {// 新浪微博
			logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_sina));
			descView.setText(getString(R.string.share_wibo_sina_desc));
		} else if ("3".equals(weiboList)) {// 腾讯微博
			logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_tencent));
			descView.setText(getString(R.string.share_wibo_tencent_desc));

		} else if ("5".equals(weiboList)) {// 人人网
			logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_renren));
			descView.setText(getString(R.string.share_wibo_renren_desc));

		} else if ("4".equals(weiboList)) {// 开心网
			logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_kaixin));
			descView.setText(getString(R.string.share_wibo_kaixin_desc));
		}
		
		wordShareView = (TextView) findViewById(R.id.word_share);
		contentEdit = (EditText) findViewById(R.id.share_wibo_content);
		contentEdit.addTextChangedListener(new WeiboWordCountWatcher(this));
		// A non-empty book name takes priority: the passage content is then neither hinted nor
		// filled in.
		if(bookName != null && !"".equals(bookName)){ //书籍自身的摘要
			Logger.logVerbose("sn", "ShareWeiboActivity initView() mBookName: " + bookName);

			contentEdit.setHint(bookName +
					getResources().getString(R.string.share_wibo_hint));
		}else if(content != null && !"".equals(content)){//段落摘要
			Logger.logVerbose("sn", "ShareWeiboActivity initView() mContent: " + content);
			// Style 1 shows the passage only as a grey hint, so the box starts empty; any other
			// style pre-fills it as editable text.
			if (style == 1) {
				contentEdit.setHint(content);
			}else {
				contentEdit.setText(content);
			}
		}
		// Puts the cursor after any pre-filled text; with only a hint the length is 0.
		contentEdit.setSelection(contentEdit.getText().length());
	   
		sendButton = (Button) findViewById(R.id.share_wibo_send);
		sendButton.setOnClickListener(sendClickListener);
		
    }
    
    /**
     * Keeps the dialog in a field so dismissProgress can close it; it is not cancelable, so the
     * user cannot back out while the request is pending.
     */
    private void showProgress() {
    	progressDialog = ProgressDialogHelper.showDialog(this, "",
    			getString(R.string.boutique_reserve_progress_info), true, true, false);
    	progressDialog.setCancelable(false);
	}
    
	/**
	 * Can be called any number of times: it does nothing when no dialog is held and clears the
	 * field after closing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Opened by the back key only when the text box holds non-blank text; confirm and cancel go to
	 * listener classes given this activity.
	 */
	private void showQuitConfirm() {
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.alert_text);
		ImageView iv = (ImageView) textEntryView.findViewById(R.id.alert_icon);
		tv.setText(getResources().getString(R.string.alert_quit_sharewibo));
		iv.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
		.setView(textEntryView)
		.setPositiveButton(R.string.button_confirm,new ShareDialogExitListener(this))
		.setNegativeButton(R.string.button_cancel,new ShareDialogNoopListener(this))
		.show();
	}
	
	/**
	 * Builds the request XML from contentId, content and weiboList and sends it with action code
	 * 98, the code handleResult checks for the share reply; the progress dialog opened here is
	 * closed there.
	 */
	final void sendShare(){
		showProgress();
		String shareXml = ApiRequestBuilder.getInstance().buildShareXml(contentId, content, weiboList);
	    CM_Utility.sendRequest(98, shareXml, ScreenType.SHARE_CONTENT_WIBO);
	}
	
	/**
	 * One listener object, attached to the send button in initView2.
	 */
	private View.OnClickListener sendClickListener = new SendWeiboClickListener(this);

	/**
	 * Walks each Parameter node under the user-info path and stores the text of its first name
	 * child and first value child as a pair, skipping pairs where either text is null. An empty
	 * table comes back when there are no parameters; if a parameter lacks a name or value child,
	 * the exception is caught, a server-busy toast is shown and the pairs gathered so far are
	 * returned. Example: name bindWeiboList with value "2;3" becomes the entry bindWeiboList to
	 * "2;3".
	 */
	protected Hashtable parseUserInfo(ServerResponse response) {
		Hashtable hashtable = null;
		try {
			hashtable = new Hashtable();
			ArrayList pNodeList = (ArrayList) response
					.findNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (pNodeList != null && pNodeList.size() > 0) {
				for (int i = 0; i < pNodeList.size(); i++) {
					ResponseNode pNode = (ResponseNode) pNodeList.get(i);
					if (pNode != null) {
						ArrayList nameList = (ArrayList) pNode
								.findNodes("name");
						String name = ((ResponseNode) nameList.get(0))
								.getText();
						ArrayList valueList = (ArrayList) pNode
								.findNodes("value");
						String value = ((ResponseNode) valueList.get(0))
								.getText();

						if (name != null && value != null) {
							hashtable.put(name, value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 返回结果错误处理
			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
		}
		return hashtable;
	}
	
	/**
	 * Action code 0 is ignored, and a null response code only closes the progress dialog. "-1" and
	 * "7071" close the dialog and, unless DownloadRequest.dismissDialogs reports that it closed
	 * something, start the login-error flow. "-2" shows its error text and closes the screen.
	 * Other codes fall through to per-action handling. Every path returns true.
	 */
	public boolean handleResult(int ciActionCode){
		String responseCode = null;
		if(ciActionCode != 0){
			responseCode = CM_Utility.readResponseCode(ciActionCode);
			if(responseCode == null){
					dismissProgress();
			}else{
				Logger.logInfo("sn", "ShareWeiboActivity handleResult status: " + responseCode);
				if (responseCode.equals("-1") || responseCode.equalsIgnoreCase("7071")) {
					dismissProgress();
					if (!DownloadRequest.dismissDialogs(this)) {
						new DownloadRequest(this).onLoginError(true, responseCode, new ShareWlanCallback(this));
					}
					return true;
				} else if (responseCode.equals("-2")) {
					dismissProgress();
					Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
					finish();
					return true;
				} else {

					// Share reply: "0" toasts success and closes the screen; any other code leaves
					// the screen open.
					if(ciActionCode == 98){
						dismissProgress();
						if(responseCode.equalsIgnoreCase("0")){
							Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
							finish();
							return true;
						}else if(responseCode.equalsIgnoreCase("9006")){
							// 未绑定该微博平台，提示前往绑定
							LayoutInflater factory = LayoutInflater.from(sInstance);
							View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
							TextView tv = (TextView) textEntryView.findViewById(R.id.alert_text);
							ImageView iv = (ImageView) textEntryView.findViewById(R.id.alert_icon);
							// The prompt puts the platform name between two strings, such as the
							// name for "3" when weiboList is "3"; confirm and cancel go to
							// listener classes given this activity.
							tv.setText(getString(R.string.platform_bind_affirm1) + 
									getPlatformName(sInstance, this.weiboList) +
									getString(R.string.platform_bind_affirm2));
							iv.setImageResource(R.drawable.cmcc_dialog_question);
							new AlertDialog.Builder(sInstance)
							.setView(textEntryView)
							.setPositiveButton(R.string.button_confirm,new ShareContinueListener(this))
							.setNegativeButton(R.string.button_cancel,new ShareDialogCancelListener(this))
							.show();
						}else{
							String errorMessage = CM_Utility.getErrorMessage(responseCode);
							// The message is shown only if it is non-blank and not the literal
							// text "null".
							if(errorMessage!=null && !"".equals (errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)){
								Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					// Action 8 carries user info, parsed by parseUserInfo into name/value pairs.
					if(ciActionCode == 8){
						dismissProgress();
						try{
							ServerResponse resInfo = CM_Utility.loadConfig(ciActionCode, "null");
							if (resInfo != null) {
								Hashtable hashtable = parseUserInfo(resInfo);
								String bindWeiboList = "";
								if (hashtable.get("bindWeiboList")!=null) {
									bindWeiboList = (String) hashtable.get("bindWeiboList");
									Logger.logVerbose("sn", "ShareWeiboActivity getUserInfo|bindWeiboList: " + bindWeiboList);
									//bindWeiboList: 2;3;4;5
									String [] weiboAry = bindWeiboList.split(";");
									
									// All four flags are cleared first so a platform missing from
									// the list ends up unbound; each listed code then sets its own
									// flag. Example: "2;4" leaves the first and third flags true
									// and the rest false, and unknown codes are ignored.
									ReaderPreferences2.setBindSinaWeibo(false);
									ReaderPreferences2.setBindTencentWeibo(false);
									ReaderPreferences2.setBindKaixinWeibo(false);
									ReaderPreferences2.setBindRenrenWeibo(false);
									
									for(String weibo : weiboAry){
										if("2".equals(weibo)){
											ReaderPreferences2.setBindSinaWeibo(true);
										}else if("3".equals(weibo)){
											ReaderPreferences2.setBindTencentWeibo(true);
										}else if("4".equals(weibo)){
											ReaderPreferences2.setBindKaixinWeibo(true);
										}else if("5".equals(weibo)){
											ReaderPreferences2.setBindRenrenWeibo(true);
										}
									}
								}else{
									ReaderPreferences2.setBindSinaWeibo(false);
									ReaderPreferences2.setBindTencentWeibo(false);
									ReaderPreferences2.setBindKaixinWeibo(false);
									ReaderPreferences2.setBindRenrenWeibo(false);
								}
								// The raw list is stored too, as "" when the key was missing;
								// commitReader then persists the flags and the list together.
								ReaderPreferences2.setBindWeiboList(bindWeiboList);
								ReaderPreferences2.commitReader();
							}
						}catch(Exception e){
							// Failures here are only printed; no message reaches the user.
							e.printStackTrace();
						}
					}
				}
			}
		}
		return true;
	}

	public int isActive() {
		return isActive;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature must come before setContentView, which initView2 calls at the end
    	// of onCreate.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps one live instance: a different, earlier instance is finished before this one takes
        // its place.
        if (sInstance != null && sInstance != this) {
        	sInstance.finish();
        	sInstance = null;
        }
        sInstance = this;
    	isActive = 1; 
    	bookName = getIntent().getStringExtra("BOOKNAME_TAG");
    	contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
    	// Missing ID and content extras become empty strings for the request XML; bookName may
    	// stay null, which initView2 checks.
    	if(contentId == null)
    		contentId = "";
    	content = getIntent().getStringExtra("CONTENT_TAG");
    	if(content == null)
    		content = "";
    	weiboList = getIntent().getStringExtra("WEIBO_LIST_TAG");
    	style = getIntent().getIntExtra("style", 0);
    	Logger.logVerbose("sn", "ShareWeiboActivity mWeiboList = " + weiboList);
    	initView2();
    }
    
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		isActive = 0;
	}

	/**
	 * Back is always consumed here, either by the quit prompt or by finish; other keys get default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String text = contentEdit.getText().toString().trim();
			if(text!=null && text.length() > 0){
				showQuitConfirm();
			}else{
			    finish();
			}
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return bReturn;
	}

	
    @Override
	protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground; contentEdit is set in
        // initView2, which onCreate calls before any pause.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
