/*
 * An activity that shows one comment taken from intent extras and lets the user reply or publish,
 * send a flower or an egg, or open the author, through listener and callback objects built around
 * this activity. Server answers come back through handleSendResult, which turns the response
 * status into a login error dialog, a toast, a finish, or refreshed flower and egg counts, and
 * dismisses the progress dialog on each path for a non-zero type. Only one instance is kept at a
 * time: a new one finishes the previous one. On back, the current counts go back to the caller as
 * the activity result.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.CommentVoteParser;
import com.renvilia.reader.txcf.model.CommentVoteResult;

public class CommentDetail extends ScreenManager{
	private static CommentDetail instance = null;

	
	private TextView titleView;
	private Button issueButton;
	private TextView orderView;
	private LinearLayout userLayout;
	private TextView fromUserView;
	private TextView authorView;
	private TextView timeView;
	private TextView contentView;
	private ImageButton flowerButton;
	private ImageButton eggButton;
	private TextView flowerCountView;
	private TextView eggCountView;
	
	String commentId;
	private int flowerCount;
	private int eggCount;
	String flowerCountText;
	String eggCountText;
	private int order;
	private String content;
	private String fromUser;
	private String time;
	String contentId;
	private String authorId;
	private String authorName;
	private boolean replyAllowed;
	String commentType;
	/**
	 * Set by showProgress and cleared by dismissProgress, so null means no dialog opened here is
	 * still held.
	 */
	Dialog progressDialog;
	private ErrorDialog retryHelper;
	private ProgressDialogHelper progressHelper;
	private int screenState = 0; //当前该屏幕的状态：不在前台(0) 位于前台(1)
	protected ViewGroup rootLayout;
	/** 送花、送蛋 */
	boolean sendingFlower = false;
	public static CommentDetail getInstance(){
		return instance;
	}
	boolean isPhyBook = false;
	/**
	 * Missing counts default to -1 and a missing order to 0. commentType starts as "1", and
	 * initViews switches it to "2" when a reply is allowed.
	 */
	private void readIntentExtras(){
		Intent i = getIntent();
		commentId = i.getStringExtra("COMMENTID");
		flowerCount = i.getIntExtra("FLOWER", -1);
		eggCount = i.getIntExtra("EGG", -1);
		order = i.getIntExtra("ORDER", 0);
		content = i.getStringExtra("CONTENT");
		fromUser = i.getStringExtra("FROMUSER");
		time = i.getStringExtra("TIME");
		contentId = i.getStringExtra("CONTENTID");
		authorId = i.getStringExtra("AUTHORID");
		authorName = i.getStringExtra("AUTHORNAME");
		replyAllowed = i.getBooleanExtra("ISREPLYALLOWED", false);
		isPhyBook = i.getBooleanExtra("ISPHYBOOK", false);
		Logger.logInfo("zhangsan", "go into Comment Detail is from Phy == " + isPhyBook);
		commentType = "1";//评论类型，允许回复时为2
		
	}
	private void initViews(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int orginSize = (int)getResources().getDimension(R.dimen.CommentDetail_Button_width);
		int space = (int)getResources().getDimension(R.dimen.comment_detail_space_between_two);
		// Left margin for the flower controls and right margin for the egg controls, which centres
		// the pair, e.g. width 480, button 100 and space 40 give (480 - 200 - 40) / 2 = 120.
		int margin = (dm.widthPixels - orginSize*2 - space)/2;
		titleView = (TextView)findViewById(R.id.commentDetail_title);
		titleView.setText(R.string.comment_detail);
		issueButton = (Button)findViewById(R.id.commentDetail_issue);
		if(replyAllowed){
			issueButton.setText(R.string.comment_reply);
			commentType = "2";
		}else {
			issueButton.setText(R.string.comment_publish);
		}
		issueButton.setFocusable(false);
		issueButton.setOnClickListener(issueClickListener);
		orderView = (TextView)findViewById(R.id.commentdetail_order);
		orderView.setText(order + getString(R.string.comment_floorNumber));
		userLayout = (LinearLayout)findViewById(R.id.commentdetail_layout_user);
		rootLayout = (ViewGroup)userLayout.getParent();
		rootLayout.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		
		fromUserView = (TextView)findViewById(R.id.from_user);
		authorView = (TextView)findViewById(R.id.from_author);
		// With no author name, the plain sender is shown. Otherwise the underlined author name is
		// shown instead, and it is clickable only when an author ID is present.
		if (authorName == null || authorName.equals("")) {
			fromUserView.setText(fromUser);
			
		}else {
			authorView.setText(Html.fromHtml("<u>"+authorName+"</u>"));
			authorView.setVisibility(View.VISIBLE);
			if (authorId != null && !authorId.equals("")) {
				authorView.setOnClickListener(authorClickListener);
			}
		}
		timeView = (TextView)findViewById(R.id.time);
		// time must be non-null and at least ten characters long, or substring throws.
		timeView.setText(time.substring(0, 10));
		contentView = (TextView)findViewById(R.id.commentdetail_content);
		contentView.setText(content);
		flowerButton = (ImageButton)findViewById(R.id.commentdetail_flower);
		ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams)flowerButton.getLayoutParams();
		para.setMargins(margin, 0, 0, 0);
		flowerButton.setFocusable(false);
		flowerButton.setOnClickListener(flowerClickListener);
		flowerCountView = (TextView)findViewById(R.id.commentdetail_flower_content);
		para = (ViewGroup.MarginLayoutParams)flowerCountView.getLayoutParams();
		para.setMargins(margin, 0, 0, 0);
		// The count is shown in braces, and its text is also kept so that onKeyDown can return it;
		// a missing extra shows -1.
		flowerCountView.setText(getString(R.string.open_brace)+String.valueOf(flowerCount)+getString(R.string.close_brace));
		flowerCountText = String.valueOf(flowerCount);
		
		eggButton = (ImageButton)findViewById(R.id.commentdetail_egg);
		para = (ViewGroup.MarginLayoutParams)eggButton.getLayoutParams();
		para.setMargins(0, 0, margin, 0);
		eggButton.setFocusable(false);
		eggButton.setOnClickListener(eggClickListener);
		eggCountView = (TextView)findViewById(R.id.commentdetail_egg_content);
		para = (ViewGroup.MarginLayoutParams)eggCountView.getLayoutParams();
		para.setMargins(0, 0, margin, 0);
		eggCountView.setText(getString(R.string.open_brace)+String.valueOf(eggCount)+getString(R.string.close_brace));
		eggCountText = String.valueOf(eggCount);
		
		progressHelper = new ProgressDialogHelper(this, false);
		progressHelper.reset();		
		// A cancel on this helper goes to CommentDetailCancelCallback, which holds this activity.
		progressHelper.setCancelListener(new CommentDetailCancelCallback(this));
	}
	
	final void showProgress() {
		progressDialog = ProgressDialogHelper.showDialog(this, "",
				getString(R.string.boutique_reserve_progress_info), true, true,
				false);
		// The dialog cannot be dismissed by the user; only dismissProgress closes it.
		progressDialog.setCancelable(false);
	}
	
	private void dismissProgress() {
		// Calling this again with no dialog open does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * These listeners and callbacks are created with the activity object, each holding this
	 * activity. The LoginCallback fields are package-visible, so other classes in this package can
	 * reach them.
	 */
	private View.OnClickListener issueClickListener = new CommentDetailLinkClickListener(this);
	LoginCallback flowerLoginCallback = new CommentDetailSubmitTask(this);
	private View.OnClickListener flowerClickListener = new CommentDetailLoginClickListener(this);

	LoginCallback eggLoginCallback = new CommentDetailPraiseTask(this);
	/**
	 * 按下"踩"
	 */
	private View.OnClickListener eggClickListener = new CommentDetailLoginClickListener2(this);
	LoginCallback replyLoginCallback = new CommentDetailUnpraiseTask(this);
	private View.OnClickListener authorClickListener = new CommentDetailAuthorClickListener(this);
	
	/**
	 * Every path returns true, and type 0 does nothing. The status comes from
	 * CM_Utility.readResponseCode(type). The login and "-2" statuses are checked first for any
	 * type; type 66 then has its own parsing, and every other type falls to the general block
	 * below.
	 */
	public boolean handleSendResult(int type) {
		if (type != 0) {
			String status = CM_Utility.readResponseCode(type);
			Logger.logVerbose("sn", "CommentDetail status = " + status);
			if (status != null
					&& (status.equalsIgnoreCase("-1") ||
						status.equalsIgnoreCase("7071"))) {
				progressHelper.dismiss();
				dismissProgress();
				// A new login error dialog is shown only when ErrorDialog.dismissDialogs returns
				// false.
				if (!ErrorDialog.dismissDialogs(this)) {
					new ErrorDialog(this).onLoginError(true, status, new CommentDetailResultCallback(this));
				}
				return true;
			}else if (status != null
					&& status.equals("-2")) {
				progressHelper.dismiss();
				dismissProgress();
				Toast.makeText(this,
						CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}else {
				// For type 66, every non-null status returns from inside this block. A null status
				// falls through to the null check below.
				if (type == 66) {
					if (status != null
							&& !status.equalsIgnoreCase("0")) {
						// Parse failure code.
						if (status.equalsIgnoreCase("6100")) {
							Toast.makeText(this,
									CM_Utility.getErrorMessage("6100"),
									Toast.LENGTH_SHORT).show();
							dismissProgress();
							return true;
						}else if (status.equalsIgnoreCase("6101")) {
							if (sendingFlower) {
								Toast.makeText(this,
										R.string.comment_sendFlower_duplicate,
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(this,
										R.string.comment_sendEgg_duplicate,
										Toast.LENGTH_SHORT).show();
							}
							dismissProgress();
							return true;
						}else if (status.equalsIgnoreCase("6102")) {
							Toast.makeText(this,
							CM_Utility.getErrorMessage("6102"),
							Toast.LENGTH_SHORT).show();
							dismissProgress();
							return true;
						}else if (status.equalsIgnoreCase("6103")) {
							dismissProgress();
							return true;
						}else if (status.equalsIgnoreCase("6105")) {
							Toast.makeText(this,
							CM_Utility.getErrorMessage("6105"),
							Toast.LENGTH_SHORT).show();
							dismissProgress();
							return true;
						}else if (!status.equalsIgnoreCase("")) {
							Toast.makeText(this,
							CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
							dismissProgress();
							return true;
						}
						dismissProgress();
						return true;
					}else if(status != null && status.equalsIgnoreCase("0")) {
						if (sendingFlower) {
							Toast.makeText(this,
									R.string.comment_sendFlower_success,
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this,
									R.string.comment_sendEgg_success,
									Toast.LENGTH_SHORT).show();
						}
						//解析返回结果，更新花和蛋的数量
						ServerResponse response = null;
						try {
							// The counts are read back from the stored response for this type and
							// parsed with parseCommentVote.
							response = CM_Utility.loadConfig(type, "null");
							if (response == null) {
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								dismissProgress();
								return true;
							}
							CommentVoteResult result = new CommentVoteParser(response).parseCommentVote();
							// A null parse result leaves the old counts on screen.
							if (result == null) {
								dismissProgress();
								return true;
							}
							flowerCountView.setText(getString(R.string.open_brace)+String.valueOf(result.getFlowerValue())+getString(R.string.close_brace));
							flowerCountText = String.valueOf(result.getFlowerValue());
							eggCountView.setText(getString(R.string.open_brace)+String.valueOf(result.getEggValue())+getString(R.string.close_brace));
							eggCountText = String.valueOf(result.getEggValue());
							dismissProgress();
							return true;
						} catch (Exception e) {
							retryHelper = new ErrorDialog(this);
							retryHelper.showErrorMessage(false);
							e.printStackTrace();
							dismissProgress();
							return true;
						}
						
					}
				}
				// A null status only closes the progress dialog, since both branches below need a
				// non-null status.
				if (status == null) {
					dismissProgress();
				}
				if (type == 131) {
					Logger.logInfo("zhangsan", "Phy Detail Statue == " + status);
				}
				// The same codes as the type 66 block, plus 20004. Here no branch returns early,
				// and each ends at the final return.
				if (status != null
						&& !status.equalsIgnoreCase("0")) {
					// Parse failure code.
					if (status.equalsIgnoreCase("20004")) {
						Toast.makeText(this,
								CM_Utility.getErrorMessage("20004"),
								Toast.LENGTH_SHORT).show();
						dismissProgress();
					}else if (status.equalsIgnoreCase("6100")) {
						Toast.makeText(this,
								CM_Utility.getErrorMessage("6100"),
								Toast.LENGTH_SHORT).show();
						dismissProgress();
					}else if (status.equalsIgnoreCase("6101")) {
						if (sendingFlower) {
							Toast.makeText(this,
									R.string.comment_sendFlower_duplicate,
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this,
									R.string.comment_sendEgg_duplicate,
									Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}else if (status.equalsIgnoreCase("6102")) {
						Toast.makeText(this,
						CM_Utility.getErrorMessage("6102"),
						Toast.LENGTH_SHORT).show();
						dismissProgress();
					}else if (status.equalsIgnoreCase("6103")) {
						// 6103 closes the progress dialog without a message.
						dismissProgress();
					}else if (status.equalsIgnoreCase("6105")) {
						Toast.makeText(this,
						CM_Utility.getErrorMessage("6105"),
						Toast.LENGTH_SHORT).show();
						dismissProgress();
					}else if (!status.equalsIgnoreCase("")) {
						Toast.makeText(this,
						CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
						dismissProgress();
					}else {
						dismissProgress();
					}
				}else if (status != null && status.equalsIgnoreCase("0")) {
					if (sendingFlower) {
						Toast.makeText(this,
								R.string.comment_sendFlower_success,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this,
								R.string.comment_sendEgg_success,
								Toast.LENGTH_SHORT).show();
					}
					//解析返回结果，更新花和蛋的数量
					ServerResponse response = null;
					try {
						// Whatever type arrived, the counts here come from the type 131 response
						// through parseCommentVoteResult.
						response = CM_Utility.loadConfig(131, "null");
						if (response == null) {
							Toast.makeText(CommentDetail.this, R.string.server_busy, Toast.LENGTH_LONG).show();
							dismissProgress();
							return true;
						}
						CommentVoteResult result = new CommentVoteParser(response).parseCommentVoteResult();
						if (result == null) {
							dismissProgress();
							return true;
						}
						flowerCountView.setText(getString(R.string.open_brace)+String.valueOf(result.getFlowerValue())+getString(R.string.close_brace));
						flowerCountText = String.valueOf(result.getFlowerValue());
						eggCountView.setText(getString(R.string.open_brace)+String.valueOf(result.getEggValue())+getString(R.string.close_brace));
						eggCountText = String.valueOf(result.getEggValue());
						dismissProgress();
					} catch (Exception e) {
						retryHelper = new ErrorDialog(this);
						retryHelper.showErrorMessage(false);
						e.printStackTrace();
						dismissProgress();
					}
					
				}
			}
		}
		return true;
	}

	/**
	 * 1 from onCreate until onDestroy sets 0; pausing does not change it.
	 */
	public int getScreenState(){
		return screenState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_commentdetail);
		screenState = 1;//表示进入了前台
		// A still-registered earlier screen is finished, so at most one is reachable through
		// getInstance.
		if (instance != null && instance != this ) {
			instance.finish();
			instance = null;
		}
		instance = this;
		readIntentExtras();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenState = 0;//表示已不在前台
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The launching intent is reused as the result, so its other extras go back too. FLOWER
		// and EGG were read as ints but are returned as strings. BACK marks a return by the back
		// key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent pendingIntent = getIntent();
			pendingIntent.putExtra("COMMENTID", commentId);
			pendingIntent.putExtra("FLOWER", flowerCountText);
			pendingIntent.putExtra("EGG", eggCountText);
			pendingIntent.putExtra("BACK", true);
			setResult(Activity.RESULT_OK, pendingIntent);
		}
		// Menu presses are consumed and do nothing on this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
