/*
 * Runs a screen that either sends user feedback (when no content id arrives in the intent) or
 * posts a comment on a content item, with an optional share platform picked from four logo
 * toggles. onCreate reads the intent extras, publishes the screen through the static instance and
 * builds the mode-specific views. submitComment sends one of three numbered requests tagged
 * COMMENT_ISSUE, and handleResult takes the result by the same id, dismisses the progress dialog,
 * then shows a toast or follow-up dialog or finishes. The back key either asks before discarding
 * typed text or closes the screen on key release.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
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

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

public class CommentIssue extends ScreenManager
{
	/**
	 * Set in onCreate; handleResult uses it as the context for the dialogs it builds.
	 */
	private static CommentIssue	instance = null;
	/**
	 * Null selects feedback mode; initViews, showQuitDialog and submitComment all branch on it.
	 */
	String						contentId;
	/**
	 * Replaced in onCreate by the COMMENTID extra, so it can be null when passed to
	 * buildSubmitCommentXml.
	 */
	private String						commentId	= "";
	/**
	 * Falls back to "1" in onCreate when the COMMENTTYPE extra is absent.
	 */
	private String						commentType;
	private LoadingHintDialog		progressDialog;
	EditText							inputEdit;
	ImageView   sinaLogo;
	ImageView   tencentLogo;
	ImageView   renrenLogo;
	ImageView   kaixinLogo;
	/**
	 * Not assigned in this class; submitComment sends it as is for comments, and in feedback mode
	 * with the app version appended in parentheses.
	 */
	String 	userAccount;
	/**
	 * Empty means no share platform was chosen; after a successful comment a non-empty value makes
	 * handleResult ask about sharing instead of finishing, and it names the platform in the 9006
	 * prompt.
	 */
	String 	shareName = "";
	boolean sharedToSina = false;
	boolean sharedToTencent = false;
	boolean sharedToRenren = false;
	boolean sharedToKaixin = false;
	private LinearLayout shareBlogLayout;
	/**
	 * Set on a back-key press while the input is empty and consumed on the matching key release,
	 * so the screen finishes only after a full press and release.
	 */
	private boolean						backPressed	= false;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; this is what getState reports.
	 */
	private int																	activeState	= 0;
	int pendingCount = 0;
	float lastTouchX = 0;
	float lastTouchY = 0;
	/**
	 * Keeps the error dialog shown when a success branch in handleResult throws.
	 */
	private ErrorDialog resendTask;
	/**
	 * From the ISPHYBOOK extra; in comment mode it picks request 130 over 61.
	 */
	private boolean isPhybook = false;

	public static CommentIssue getInstance()
	{
		return instance;
	}
	
	/**
	 * Each toggle listener is built at field initialisation and holds this screen.
	 */
	private View.OnClickListener sinaClickListener =  new CommentIssueSinaToggleListener(this);
	private View.OnClickListener tencentClickListener =  new CommentIssueTencentToggleListener(this);
	private View.OnClickListener renrenClickListener =  new CommentIssueRenrenToggleListener(this);
	private View.OnClickListener kaixinClickListener =  new CommentIssueKaixinToggleListener(this);
	private View.OnClickListener issueClickListener =  new CommentIssueValidateClickListener(this);
	private TextView descView;
	
	/**
	 * Has to run after onCreate has read contentId, because the title, button text, length limit
	 * and share row all depend on the mode.
	 */
	private void initViews()
	{
		setContentView(R.layout.commentissue);
		
		Button btn_issue = (Button) findViewById(R.id.commentissue_issue);
		btn_issue.setFocusable(false);
		btn_issue.setOnClickListener(this.issueClickListener);
		
		shareBlogLayout = (LinearLayout)findViewById(R.id.comentissue_shareblog_layout);
		
		sinaLogo=(ImageView)findViewById(R.id.comentissue_sina_logo);
		sinaLogo.setOnClickListener(this.sinaClickListener);
		
		tencentLogo=(ImageView)findViewById(R.id.comentissue_tencent_logo);
		tencentLogo.setOnClickListener(this.tencentClickListener);
		
		renrenLogo=(ImageView)findViewById(R.id.comentissue_renren_logo);
		renrenLogo.setOnClickListener(this.renrenClickListener);
		
		kaixinLogo=(ImageView)findViewById(R.id.comentissue_kaixin_logo);
		kaixinLogo.setOnClickListener(this.kaixinClickListener);
		
		inputEdit = (EditText) findViewById(R.id.commentissue_info);
		descView = (TextView) findViewById(R.id.commentissue_desc);
		
		TextView commentTitle = (TextView) findViewById(R.id.commentissue_title);
		
		// Feedback mode: input capped at 462 characters and the share row removed from the layout.
		if(contentId == null)
		{
			commentTitle.setText(R.string.comment_issue_title2);
			btn_issue.setText(R.string.comment_issue_issue);
			descView.setText(R.string.user_feedback_profix);
			inputEdit.setHint(getString( R.string.feedback_hint ));
			inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(462) });
			shareBlogLayout.setVisibility(View.GONE);
			inputEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY) );
		}
		else
		{
			// Comment mode: input capped at 512 characters and the share row shown.
			commentTitle.setText(R.string.comment_issue_title);
			btn_issue.setText(R.string.comment_issue_submit);
			descView.setText(R.string.comment_issue_desc);
			inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(512) });
			shareBlogLayout.setVisibility(View.VISIBLE);
			inputEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY) );
			// Replaces the height set just above, so landscape gets its own size.
			if( getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE )
			{
				inputEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_LANDSCAPE_SizeY) );
			}
		}
		inputEdit.setOnTouchListener(new CommentIssueScrollTouchListener(this));		
	}
	

	/**
	 * The message depends on the mode; confirm goes to the quit listener, and cancel goes to a
	 * listener whose name suggests it does nothing.
	 */
	private void showQuitDialog()
	{
		LayoutInflater li = LayoutInflater.from(this);
		View v = li.inflate(R.layout.alert_dialog_no_title, null);
		TextView message = (TextView) v.findViewById(R.id.alert_text);
		ImageView icon = (ImageView) v.findViewById(R.id.alert_icon);
		if(contentId == null)
		{
			message.setText(getResources().getString(R.string.alert_quit_feedback));
		}
		else 
		{
			message.setText(getResources().getString(R.string.alert_quit_comment));
		}
		icon.setImageResource(R.drawable.cmcc_dialog_question);
		
		new AlertDialog.Builder(this).setView(v).setPositiveButton(R.string.button_confirm, new CommentIssueQuitClickListener(this)).setNegativeButton(R.string.button_cancel, new CommentIssueNoopClickListener(this)).show();
	}

	/**
	 * The dialog is not cancelable, so it stays up until handleResult calls dismissProgressDialog.
	 */
	final void showProgressDialog()
	{
		progressDialog = null;
		progressDialog = LoadingDialogs.createLoadingDialog(this);
		progressDialog.setMessage(this.getString(R.string.modify_to_server));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Works when no dialog exists and when called twice in a row, which handleResult does on
	 * several paths; the reference is always cleared.
	 */
	private void dismissProgressDialog()
	{
		if(progressDialog != null)
		{
			if( progressDialog.isShowing() )
			{
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
	}
	
	/**
	 * Picks the request id from the mode: 65 for feedback, 130 when isPhybook, otherwise 61. For
	 * example, contentId "x" with isPhybook false sends 61 with commentType, commentId, -1 and an
	 * empty string. handleResult switches on these same ids.
	 */
	final void submitComment()
	{
		if(contentId == null)
		{
			CM_Utility.sendRequest(65,ApiRequestBuilder.getInstance().identity2(userAccount +"(" + CM_Utility.getAppVersion() +")"),ScreenType.COMMENT_ISSUE);
		}
		else 
		{
			if( isPhybook){
				CM_Utility.sendRequest(130,ApiRequestBuilder.getInstance().buildSubmitContentXml(contentId,userAccount),ScreenType.COMMENT_ISSUE);
			}else{
    			CM_Utility.sendRequest(61,ApiRequestBuilder.getInstance().buildSubmitCommentXml(contentId, -1, userAccount,commentType,commentId,""),ScreenType.COMMENT_ISSUE);
			}
		}
	}

	/**
	 * Every path returns true. Id 0 returns before any status is read. Session errors and -2 are
	 * handled before the per-request switch.
	 */
	public boolean handleResult(int id)
	{
		if (id == 0) {
			return true;
		}
		
		String status = CM_Utility.readResponseCode(id);
		Logger.logInfo("sn", "CommentIssue handleResult status: " + status);
		
		// Status -1 or 7071 opens the login-error dialog, unless ErrorDialog.dismissDialogs
		// reports it closed some dialogs, in which case nothing new is shown.
		if (status != null 
				&& (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("7071"))) {
			dismissProgressDialog();
			if (!ErrorDialog.dismissDialogs(CommentIssue.this)) {
				ErrorDialog errorDialog = new ErrorDialog(CommentIssue.this);
				errorDialog.onLoginError(true, status, new CommentIssueNetworkListener(
						CommentIssue.this));
			}
			return true;
		}

		// Status -2 only shows the mapped error text; the screen stays open.
		if (status != null && status.equals("-2"))
		{
			dismissProgressDialog();
			String errorMsg = CM_Utility.getErrorMessage(status);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			return true;
		}
		// Past this point status may be null, so each case compares it null-safely.
		switch (id)
		{
			// Share result: 0 finishes, 9006 asks the user to confirm binding the named platform,
			// and any other code shows its message.
			case 98://分享
			{
				dismissProgressDialog();
				if("0".equalsIgnoreCase(status))
				{
					Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
					finish();
				}
				else if( "9006".equalsIgnoreCase(status) )
				{
					LayoutInflater li = LayoutInflater.from(instance);
					View v = li.inflate(R.layout.alert_dialog_no_title, null);
					TextView message = (TextView) v.findViewById(R.id.alert_text);
					ImageView icon = (ImageView) v.findViewById(R.id.alert_icon);
					message.setText(this.getString(R.string.platform_bind_affirm1)+ShareWeiboActivity.getPlatformName( instance, shareName)+this.getString(R.string.platform_bind_affirm2));
					icon.setImageResource(R.drawable.cmcc_dialog_question);
					
					new AlertDialog.Builder(instance).setView(v).setPositiveButton(R.string.button_confirm, new CommentIssueShareClickListener(this)).setNegativeButton(R.string.button_cancel, new CommentIssueCloseClickListener(this)).show();
				}
				else 
				{
					String message = CM_Utility.getErrorMessage(status);
					// Skips the toast when the mapped message is null, empty or the literal text
					// "null"; unlike the other cases, this one does not trim it first.
					if ((message != null) && !"".equals(message) && !"null".equalsIgnoreCase(message))
					{
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 61://提交评论
			{
				dismissProgressDialog();
				
				if (status != null && status.equalsIgnoreCase("0"))
				{
					try
					{
						// When loadConfig returns null, the screen only drops the progress dialog
						// and stays open with no toast.
						if(CM_Utility.loadConfig(id, "null") == null )
						{
							dismissProgressDialog();
						}
						else
						{
							dismissProgressDialog();
							// With a share platform chosen, asks whether to share before leaving;
							// without one, confirms with a toast and finishes.
							if( !"".equals(shareName) )
							{
								LayoutInflater li = LayoutInflater.from(instance);
								View v = li.inflate(R.layout.alert_dialog_no_title, null);
								TextView message = (TextView) v.findViewById(R.id.alert_text);
								ImageView icon = (ImageView) v.findViewById(R.id.alert_icon);
								message.setText( this.getString(R.string.comment_issue_success)+this.getString(R.string.comment_issue_comma)+ShareWeiboActivity.getPlatformName( instance, shareName)+this.getString(R.string.comment_issue_success_is_share));
								icon.setImageResource(R.drawable.cmcc_dialog_question);
								new AlertDialog.Builder(instance).setView(v).setPositiveButton(R.string.button_confirm, new CommentIssueSubmitClickListener(this)).setNegativeButton(R.string.button_cancel, new CommentIssueExitClickListener(this)).show();
					
							}
							else
							{
								Toast.makeText(this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
								finish();
							}
						}
						
					}
					catch (Exception e)
					{
						dismissProgressDialog();
						// Any exception in the success branch ends here, with an error dialog in
						// place of the success flow.
						resendTask = new ErrorDialog(this);
						resendTask.showErrorMessage(false);
						e.printStackTrace();
					}
					return true;
				}
				String message = CM_Utility.getErrorMessage(status);
				if ((message != null) && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message))
				{
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Same success flow as request 61 but without the loadConfig check, and with its own
			// pair of dialog listeners.
			case 130://提交实体书评论
			{
				dismissProgressDialog();
				if (status != null && status.equalsIgnoreCase("0")){
					try
					{
						dismissProgressDialog();
						if( !"".equals(shareName) )
						{
							LayoutInflater li = LayoutInflater.from(instance);
							View v = li.inflate(R.layout.alert_dialog_no_title, null);
							TextView message = (TextView) v.findViewById(R.id.alert_text);
							ImageView icon = (ImageView) v.findViewById(R.id.alert_icon);
							message.setText( this.getString(R.string.comment_issue_success)+this.getString(R.string.comment_issue_comma)+ShareWeiboActivity.getPlatformName( instance, shareName)+this.getString(R.string.comment_issue_success_is_share));
							icon.setImageResource(R.drawable.cmcc_dialog_question);
							new AlertDialog.Builder(instance).setView(v).setPositiveButton(R.string.button_confirm, new CommentIssueRetryClickListener(this)).setNegativeButton(R.string.button_cancel, new CommentIssueDiscardClickListener(this)).show();
				
						}
						else
						{
							Toast.makeText(this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
							finish();
						}
					}
					catch (Exception e)
					{
						dismissProgressDialog();
						resendTask = new ErrorDialog(this);
						resendTask.showErrorMessage(false);
						e.printStackTrace();
					}
					return true;
				}else{
					String message = CM_Utility.getErrorMessage(status);
					if ((message != null) && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message))
					{
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}case 65://意见反馈
			{
				dismissProgressDialog();
				if ("0".equalsIgnoreCase(status))
				{
					Toast.makeText(this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					String message = CM_Utility.getErrorMessage(status);
					if ((message != null) && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message))
					{
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		return true;
	}

	public int getState()
	{
		return activeState;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before super.onCreate and before initViews sets the content, since window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CommentIssue.instance = this;
		activeState = 1;
		this.contentId = getIntent().getStringExtra("CONTENTID");
		commentId = getIntent().getStringExtra("COMMENTID");
		commentType = getIntent().getStringExtra("COMMENTTYPE");
		isPhybook = getIntent().getBooleanExtra("ISPHYBOOK", false);
		if( commentType == null )
		{
			commentType="1";
		}
		initViews();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		activeState = 0;
	}

	/**
	 * Back with non-blank text opens the quit dialog and consumes the key. Back with blank text
	 * only arms backPressed, and onKeyUp finishes. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				String text = inputEdit.getText().toString().trim();
				if(text!=null)
				{
					if (text.length() > 0)
					{
						this.showQuitDialog();
					}
					else
					{
						if (event.getAction() == KeyEvent.ACTION_DOWN)//对于按下状态(按下时)
						{
							if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)//按下的键是back的时候
							{
								this.backPressed = true;//设置按返回键标志true
							}
						}
					}
				}
				break;
			}
			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}

		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The back release is consumed even when backPressed is not armed, so a release after the
		// quit dialog opened does not close the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)//抬起并且抬起的键是返回键
		{
			if (backPressed)//如果按下了返回键
			{
				backPressed = false;//最先修改按下变量为 false
				finish();
			}
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	protected void  onPause()
    {
        super.onPause();

        // Hides the soft keyboard tied to the input field whenever the screen pauses.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
