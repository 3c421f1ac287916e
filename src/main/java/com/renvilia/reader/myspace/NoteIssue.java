/*
 * Edits one note. The screen opens either to add a note to a content item or, with the update
 * flag, to change or delete an existing note, and the text box is filled from the intent.
 * submitNote sends an update request (135) or an add request (136). handleResult handles those
 * replies and the delete (137), share (98) and user-info (8) replies, usually by showing a
 * message, setting result 1 and finishing. After a successful save with a share platform selected,
 * it asks whether to share. The back key finishes at once on an empty box and otherwise asks
 * first.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

import java.util.ArrayList;
import java.util.Hashtable;

public class NoteIssue extends ScreenManager{
	final private String        tag                                        = "NoteIssue";
	
	/**
	 * Holds the live activity: onCreate finishes and replaces an older one, and onDestroy clears
	 * it only if it still points here.
	 */
	private static NoteIssue instance                                = null;
	
    private LinearLayout shareBlogLayout;
    
    /**
     * Read by handleResult after a successful add or update: if any of these is true, the user is
     * offered sharing to the platform named by weiboPlatform.
     */
    boolean sinaSelected                                = false;
    boolean tencentSelected                             = false;
    boolean renrenSelected                              = false;
    boolean kaixinSelected                              = false;
    
    ImageView sinaLogo;
    ImageView tencentLogo;
    ImageView renrenLogo;
    ImageView kaixinLogo;

    EditText  noteInfoEdit;
    
    private LinearLayout  deleteLayout;
    ImageView deleteIcon;
    
	private LoadingHintDialog waitDialog             = null;
	private ErrorDialog                  networkErrorHandler           = null;
	
	/**
	 * "update" means an existing note is being edited; readIntentExtras turns a missing or empty
	 * extra into "-1", so the equals calls on it do not hit null before onDestroy.
	 */
	String updateFlag;
	/**
	 * "space" stops NoteManager from being reopened after an update or delete; it defaults to
	 * "-1".
	 */
	String spaceNoteFlag;
	
	String contentId;
	/**
	 * The text that submitNote sends; it must be non-null before submitNote runs, because its
	 * length is read directly.
	 */
	String content;
	
	/**
	 * 1 from onCreate until onDestroy resets it to 0; getState reports it.
	 */
	private int state                                           = 0;
	int mode                                            = 0;
	float touchX                                        = 0;
	float touchY                                        = 0;

	private boolean backKeyPressed                      = false;
	
	String weiboPlatform                                = "2"; //默认分享平台
	
	/**
	 * "-1" means there is no note id, which makes submitNote add a note rather than update one.
	 */
	String noteId                                       = "";
	
	/**
	 * Text the edit box starts with; showBackConfirm compares against it to detect an update with
	 * no change.
	 */
	private String contentText 							= "";
	
	public static NoteIssue getInstance() {
		return instance;
	}
	
	/**
	 * Update mode reads the note id and text from NOTE_ID_TAG and NOTE_CONTENT_ID, and add mode
	 * reads the text from CONTENT_TAG; both read CONTENT_ID_TAG. For example, mIsUpdateFlag
	 * "update" with no NOTE_ID_TAG leaves noteId at "-1", so a later save is sent as an add.
	 */
	private void readIntentExtras() {
		updateFlag = getIntent().getStringExtra("mIsUpdateFlag");
		if (updateFlag == null || updateFlag.equals("")) {
			updateFlag = "-1";
		}
		
		spaceNoteFlag = getIntent().getStringExtra("mIsSpaceNoteFlag");
		if (spaceNoteFlag == null || spaceNoteFlag.equals("")) {
			spaceNoteFlag = "-1";
		}
		
		if (updateFlag.equals("update")) {
			this.contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
			this.noteId = getIntent().getStringExtra("NOTE_ID_TAG");
			if (noteId == null || noteId.equals("")) {
				noteId = "-1";
			}
			this.contentText = getIntent().getStringExtra("NOTE_CONTENT_ID");
		} else {
			this.contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
			this.contentText = getIntent().getStringExtra("CONTENT_TAG");
		}
	}
	
	/**
	 * Depends on readIntentExtras having run, because it reads updateFlag and contentText.
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.note_issue_title);
		Button send = (Button)findViewById(R.id.note_issue_save);
		
		shareBlogLayout     = (LinearLayout) findViewById(R.id.note_issue_shareblog_layout);
		sinaLogo     = (ImageView)findViewById(R.id.note_issue_sina_logo);
		tencentLogo   = (ImageView)findViewById(R.id.note_issue_tencent_logo);
		renrenLogo    = (ImageView)findViewById(R.id.note_issue_renren_logo);
		kaixinLogo   = (ImageView)findViewById(R.id.note_issue_kaixin_logo);
		deleteLayout         = (LinearLayout) findViewById(R.id.note_issue_delete_layout);
		deleteIcon          = (ImageView)findViewById(R.id.note_issue_delete);
		
		noteInfoEdit     = (EditText)findViewById(R.id.note_issue_info);
		
		title.setText(R.string.note_issue_title);
		send.setText(R.string.note_issue_button_save);
		send.setFocusable(false);
		// The listener fields come from field initializers, which run at construction before
		// onCreate, so they are non-null here.
		send.setOnClickListener(saveClickListener);
		
		shareBlogLayout.setVisibility(View.VISIBLE);
		sinaLogo.setOnClickListener(sinaClickListener);
		tencentLogo.setOnClickListener(tencentClickListener);   
		renrenLogo.setOnClickListener(renrenClickListener);
		kaixinLogo.setOnClickListener(kaixinClickListener);
		if (updateFlag.equals("update")) {
			deleteLayout.setVisibility(View.VISIBLE);
		}
		// Attached in every mode, though the layout is made visible only when updating.
		deleteLayout.setOnTouchListener(deleteTouchListener);
		
		noteInfoEdit.setText(contentText);
		// Puts the cursor after the prefilled text.
		noteInfoEdit.setSelection(noteInfoEdit.getText().length());
		noteInfoEdit.setHeight((int)getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
		// In landscape this replaces the height set just above with its own dimension.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			noteInfoEdit.setHeight((int)getResources().getDimension(R.dimen.CommentIssue_Edit_LANDSCAPE_SizeY));
		}
		noteInfoEdit.setOnTouchListener(noteInfoTouchListener);
	}
	
	private View.OnClickListener saveClickListener      = new NoteIssueSaveClickListener(this);
	
	private View.OnClickListener sinaClickListener      = new NoteIssueSinaWeiboClickListener(this);
	 
	private View.OnClickListener tencentClickListener        = new NoteIssueTencentClickListener(this);
	 
	private View.OnClickListener renrenClickListener            = new NoteIssueRenrenClickListener(this);
	
	private View.OnClickListener kaixinClickListener       = new NoteIssueKaixinClickListener(this);
	
	private View.OnTouchListener deleteTouchListener       = new NoteIssueButtonTouchListener(this);

	private View.OnTouchListener noteInfoTouchListener        = new NoteIssueContentScrollTouchListener(this);
	
	/**
	 * Chooses the request from updateFlag and noteId. Only "update" with a real note id sends code
	 * 135 with the update XML; every other case sends 136 with the add XML. handleResult has a
	 * case for each of these codes.
	 */
	final void submitNote(){
		//内容超长时截取前511个字符
		String tempContent = content;
		// For example, 600 characters are sent as the first 511, while exactly 511 are sent whole.
		if(tempContent.length()>=512){
			tempContent = tempContent.substring(0, 511);
		}
		if(updateFlag.equals("update") && !noteId.equalsIgnoreCase("-1")){     //更新笔记
			Logger.logInfo(tag, "send request update note");
			CM_Utility.sendRequest(135,
					ApiRequestBuilder.getInstance().buildUpdateNoteXml(contentId,noteId,tempContent),
					ScreenType.NOTE_ISSUE);
		} else {   //添加笔记
			Logger.logInfo(tag, "send request add note");
			CM_Utility.sendRequest(136,
					ApiRequestBuilder.getInstance().buildAddNoteXml(contentId, tempContent),
					ScreenType.NOTE_ISSUE);
		}
	}
	
	/**
	 * Builds a confirmation with no title from the shared alert layout; confirming runs
	 * NoteIssueSaveListener and cancelling runs NoteIssueEmptyClickListener.
	 */
	final void showDeleteConfirm() {
		//利用自己的view创建一个确认对话框
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View alertDialogNoTitle = inflater.inflate(R.layout.alert_dialog_no_title, null);
		final TextView alertText = (TextView) alertDialogNoTitle.findViewById(R.id.alert_text);
		final ImageView alertIcon = (ImageView) alertDialogNoTitle.findViewById(R.id.alert_icon);
		
		alertText.setText(getResources().getString(R.string.note_manager_delete_alert3));
		alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(this)
		.setView(alertDialogNoTitle)
		.setPositiveButton(R.string.button_confirm, new NoteIssueSaveListener(this))
		.setNegativeButton(R.string.button_cancel, new NoteIssueEmptyClickListener(this))
		.show();
		
	}
	
	private void showBackConfirm() {
		//利用自己的view创建一个确认对话框
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View alertDialogNoTitle = inflater.inflate(R.layout.alert_dialog_no_title, null);
		final TextView alertText = (TextView) alertDialogNoTitle.findViewById(R.id.alert_text);
		final ImageView alertIcon = (ImageView) alertDialogNoTitle.findViewById(R.id.alert_icon);
		
		String confirmButton = "";
		if (updateFlag.equals("update")) {					//修改状态,提示文字
			confirmButton = getResources().getString(R.string.button_confirm);
			alertText.setText(getResources().getString(R.string.note_issue_back_alert2));
		} else {																	//发表状态，提示文字
			confirmButton = getResources().getString(R.string.note_issue_button_verify);
			alertText.setText(getResources().getString(R.string.note_issue_back_alert));
		}
		
		// An update whose trimmed text still equals the original text finishes at once with result
		// 1. Any other case asks first, with the button label and message chosen by mode above.
		if (updateFlag.equals("update") && noteInfoEdit.getText().toString().trim().equals(contentText)) { //修改未变
			setResult(1,getIntent()); 
			finish();		
		} else {
			alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
			new AlertDialog.Builder(this)
			.setView(alertDialogNoTitle)
			.setPositiveButton(confirmButton, new NoteIssueCloseListener(this))
			.setNegativeButton(R.string.button_cancel, new NoteIssueEmptyDialogListener(this))
			.show();
		}
	}
	
	final void showWaitDialog() {
		waitDialog = LoadingDialogs.createLoadingDialog(this);
		waitDialog.setMessage(getString(R.string.modify_to_server));
		// Not cancelable, so it stays up until dismissWaitDialog or onDestroy removes it.
		waitDialog.setCancelable(false);
		waitDialog.show();
	}
	
	/**
	 * Sets the field to null after dismissing, so the repeated calls from several branches of
	 * handleResult do nothing after the first.
	 */
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			waitDialog = null;
		}
	}
	
	/**
	 * 检查网络
	 */
	final boolean checkNetwork() {
		// True means the network is unavailable and the "-2" error text has already been shown;
		// false means the check passed.
		boolean handled = false;
		if (NetworkUtil.isNetworkUnavailable(this)) {  // 网络不可用
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * 解析UserInfo为Hashtable
	 * 
	 * @return Hashtable userInfo
	 */
	protected Hashtable parseUserInfo(ServerResponse serverResponse) {
		// Maps each Parameter node's first name child to its first value child and skips pairs
		// where either is null; a repeated name keeps the later value. Any exception while reading
		// stops the loop, shows the server-busy toast and returns what was gathered so far, so
		// callers get a table rather than null. For example, one Parameter with name bindSinawibo
		// and value 1 yields {bindSinawibo=1}.
		Hashtable returnTable = null;
		ArrayList parameterList = null;
		ArrayList userInfoNodes = null;
		String name         = null;
		String value            = null;
		
		try {
			returnTable = new Hashtable();
			
			parameterList = serverResponse.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			
			if (parameterList != null && parameterList.size() > 0) {
				for (int i = 0; i < parameterList.size(); i++) {
					ResponseNode node = (ResponseNode)parameterList.get(i);
					if (node != null) {
						userInfoNodes = node.getChildren("name");
						name = ((ResponseNode)userInfoNodes.get(0)).getValue();
						
						userInfoNodes = node.getChildren("value");
						value = ((ResponseNode)userInfoNodes.get(0)).getValue();
						
						if (name != null && value != null) {
							returnTable.put(name, value);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
		}
		
		return returnTable;
	}
	
	/**
	 * Always returns true, and an appCode of 0 is ignored. Reply codes "-1" and "7071" go to the
	 * login error dialog, with a callback that keeps appCode, unless ErrorDialog.dismissDialogs
	 * reports it handled them. "-2" shows its error text, and every other reply is handled by
	 * request code below.
	 */
	public boolean handleResult(int appCode) {
		boolean result = true;
		
		if (appCode != 0) {
			String responseCode = CM_Utility.readResponseCode(appCode);
			Logger.logInfo(tag, "handleResult ResponseCode status is :" + responseCode);
			if (responseCode != null && (responseCode.equalsIgnoreCase("-1") 
					|| responseCode.equalsIgnoreCase("7071"))) {
				dismissWaitDialog();
				
				boolean canHandle = ErrorDialog.dismissDialogs(this);
				
				if (!canHandle) {
					ErrorDialog error = new ErrorDialog(this);
					error.onLoginError(true,
							responseCode,
							new NoteIssueNetworkCallback(this, appCode));
				}
			} else if (responseCode != null && responseCode.equals("-2")) {
				dismissWaitDialog();
				Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show(); 
			} else {
				switch (appCode) {
				case 135:              //更新笔记
					dismissWaitDialog();
					if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
						dismissWaitDialog();
						try {
							// If any platform is selected, the note is saved and the user is asked
							// whether to share it. The dialogs are built on getInstance(), which
							// is this activity while it lives.
							if (sinaSelected|| tencentSelected || renrenSelected || kaixinSelected) {
								//利用自己的view创建一个确认对话框
								final LayoutInflater inflater = LayoutInflater.from(NoteIssue.getInstance());
								final View alertDialogNoTitle = inflater.inflate(R.layout.alert_dialog_no_title, null);
								final TextView alertText = (TextView) alertDialogNoTitle.findViewById(R.id.alert_text);
								final ImageView alertIcon = (ImageView) alertDialogNoTitle.findViewById(R.id.alert_icon);
								alertText.setText(getString(R.string.note_issue_success1) 
													+ ShareWeiboActivity.getPlatformName(NoteIssue.getInstance(), weiboPlatform) 
													+ getString(R.string.note_issue_success2));
								alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
								new AlertDialog.Builder(NoteIssue.getInstance())
								.setView(alertDialogNoTitle)
								.setPositiveButton(R.string.button_confirm, new NoteIssueSubmitListener(this))
								.setNegativeButton(R.string.button_cancel, new NoteIssueExitAfterUpdateListener(this))
								.show();
							} else {
								Toast.makeText(this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
								// After an edit started from anywhere but the space screen,
								// NoteManager is reopened for the same content; otherwise result 1
								// is returned to the caller.
								if (updateFlag.equals("update") && !spaceNoteFlag.equals("space")) {
									Intent intent = new Intent(this, NoteManager.class);
									intent.putExtra("CONTENT_ID_TAG", contentId);
									startActivity(intent);
								} else {
									setResult(1,getIntent());
								}
								finish();
							}
						} catch (Exception e) {
							dismissWaitDialog();
							networkErrorHandler = new ErrorDialog(this);
							networkErrorHandler.showErrorMessage(false);
							e.printStackTrace();
						}
					} else {
						// A failure toast appears only when getErrorMessage has non-empty text for
						// the code.
						if (CM_Utility.getErrorMessage(responseCode) != null && !"".equals(CM_Utility.getErrorMessage(responseCode))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 136:                 //添加笔记
					dismissWaitDialog();
					if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
						try {
							dismissWaitDialog();
							if (sinaSelected|| tencentSelected || renrenSelected || kaixinSelected) {
								//利用自己的view创建一个确认对话框
								final LayoutInflater inflater = LayoutInflater.from(NoteIssue.getInstance());
								final View alertDialogNoTitle = inflater.inflate(R.layout.alert_dialog_no_title, null);
								final TextView alertText = (TextView) alertDialogNoTitle.findViewById(R.id.alert_text);
								final ImageView alertIcon = (ImageView) alertDialogNoTitle.findViewById(R.id.alert_icon);
								alertText.setText(getString(R.string.note_issue_success1) 
										+ ShareWeiboActivity.getPlatformName(NoteIssue.getInstance(), weiboPlatform) 
										+ getString(R.string.note_issue_success2));
								alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
								new AlertDialog.Builder(NoteIssue.getInstance())
								.setView(alertDialogNoTitle)
								.setPositiveButton(R.string.button_confirm, new NoteIssueSendListener(this))
								.setNegativeButton(R.string.button_cancel, new NoteIssueReturnToManagerListener(this))
								.show();
							} else {
								// Unlike an update, a plain add finishes without setting a result
								// or reopening NoteManager.
								Toast.makeText(this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (Exception e) {
							dismissWaitDialog();
							networkErrorHandler = new ErrorDialog(this);
							networkErrorHandler.showErrorMessage(false);
							e.printStackTrace();
						}
					} else {
						// 7103 always gets its error text shown; other codes get it only when the
						// text is non-empty.
						if (responseCode != null && responseCode.equalsIgnoreCase("7103")) {
							Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
						} else if (CM_Utility.getErrorMessage(responseCode) != null && !"".equals(CM_Utility.getErrorMessage(responseCode))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 137:                 //删除笔记
					dismissWaitDialog();
					if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
						dismissWaitDialog();
						Toast.makeText(this, R.string.note_manager_delete_success3, Toast.LENGTH_LONG).show();
						// Result 1 is set whether or not NoteManager is reopened, so the caller
						// learns of the delete either way.
						if (updateFlag.equals("update") && !spaceNoteFlag.equals("space")) {
							Intent intent = new Intent(this, NoteManager.class);
							intent.putExtra("CONTENT_ID_TAG", contentId);
							startActivity(intent);
						}
						setResult(1,getIntent());
						finish();
					} else {
						if (CM_Utility.getErrorMessage(responseCode) != null && !"".equals(CM_Utility.getErrorMessage(responseCode))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_LONG).show();
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}
						}
					}
					break;
				case 98:
					dismissWaitDialog();
					if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
						Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
						setResult(1,getIntent());
						finish();																// 关闭本Activity
					} else if (responseCode != null && responseCode.equalsIgnoreCase("9006")) {				//9006错误码做本地提示
						//利用自己的view创建一个确认对话框
						final LayoutInflater inflater = LayoutInflater.from(NoteIssue.getInstance());
						final View alertDialogNoTitle = inflater.inflate(R.layout.alert_dialog_no_title, null);
						final TextView alertText = (TextView) alertDialogNoTitle.findViewById(R.id.alert_text);
						final ImageView alertIcon = (ImageView) alertDialogNoTitle.findViewById(R.id.alert_icon);				
						alertText.setText(getString(R.string.platform_bind_affirm1) 
								+ ShareWeiboActivity.getPlatformName(NoteIssue.getInstance(), weiboPlatform) 
								+ getString(R.string.platform_bind_affirm2));
						alertIcon.setImageResource(R.drawable.cmcc_dialog_question);

						new AlertDialog.Builder(NoteIssue.getInstance())
						.setView(alertDialogNoTitle)
						.setPositiveButton(R.string.button_confirm,new NoteIssueShareListener(this))
						.setNegativeButton(R.string.button_cancel, new NoteIssueFinishWithResultListener(this))
						.show();
					} else { 																	// 分享失败显示失败原因
						Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
					}
					break;
				case 8:											//检查该用户是否已经绑定了新浪微博
					try {
						// The stored reply is parsed into a name/value table. Only a bindSinawibo
						// entry of exactly "1" stores true, any other value that is present stores
						// false, and a missing entry leaves the preference unchanged.
						ServerResponse serverResponse = CM_Utility.loadConfig(appCode, "null");												
						if (serverResponse != null) {
							Hashtable userInfo = parseUserInfo(serverResponse);										//解析绑定的微博信息列表
							
							if (userInfo.get("bindSinawibo") != null) {												//绑定新浪微博之后，对本地数据进行设置
								if(((String)userInfo.get("bindSinawibo")).equals("1")) {
									ReaderPreferences2.setBindSinaWeibo(true);
								} else {
									ReaderPreferences2.setBindSinaWeibo(false);
								}
								ReaderPreferences2.commitReader();
							}						
						} else {
							dismissWaitDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	
	public int getState() {
		return state;
	}
	

	
	@Override
	protected void onCreate(Bundle icicle) {
		// Must come before setContentView, which the Android framework requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);
		// Set before readIntentExtras and initView because initView looks up its views in this
		// layout.
		setContentView(R.layout.note_issue);
		
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		
		instance = this;
		state = 1;
		
		readIntentExtras();
		
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Guarded so that a newer instance which has already replaced this one is not cleared from
		// the static field.
		if (instance == this) {
			instance = null;
		}
		
        shareBlogLayout = null;
        
        sinaLogo = null;
        tencentLogo = null;
        renrenLogo = null;
        kaixinLogo = null;
        noteInfoEdit = null;
        deleteLayout = null;
        deleteIcon = null;
        
		if(waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			waitDialog = null;
		}
		// Releases the context of an ErrorDialog created in the failure paths of handleResult.
		if(networkErrorHandler!=null){
			networkErrorHandler.releaseContext();
			networkErrorHandler = null;
		}
		
		state = 0;
		
		contentId = null;
		noteId = null;
		contentText = null;
		content = null;
		updateFlag = null;
		spaceNoteFlag = null;
	}
	
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;						//返回true 表示不对事件进行传递
		// The down event only sets backKeyPressed; the decision waits for the matching up event in
		// onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyPressed = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;				//返回true 表示不对事件进行传递
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			//事件只有在同一个Activity中同时接收到了down 和up时才进行操作
			if (backKeyPressed ) {
				backKeyPressed = false;
				// This local shadows the field, so showBackConfirm still compares against the
				// original text. Input of only spaces trims to empty and finishes without asking.
				String contentText = noteInfoEdit.getText().toString().trim();
				if (contentText != null && contentText.length() > 0) {
					showBackConfirm();
				} else {
					setResult(1,getIntent());	
					finish();
				}
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // Hides the soft keyboard attached to the note box's window when the screen pauses.
        InputMethodManager  m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(noteInfoEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		m.hideSoftInputFromInputMethod(noteInfoEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
