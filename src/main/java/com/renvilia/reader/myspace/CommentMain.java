/*
 * Shows a paged list of comments for the content id passed in the launching intent, with a menu
 * popup and an issue button. onCreate queues a first-load tag in the static pendingActions queue
 * and calls loadComments. loadComments sends a request under code 60, or 129 for a physical book.
 * Each reply arrives in handleResult, which polls one tag per reply to match it to its request.
 * The first reply builds the adapter and the page count, and later replies merge a page into
 * comments, with pageIndex rolled back when a request fails.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkChecker;
import com.renvilia.reader.txcf.model.Comment;
import com.renvilia.reader.txcf.model.CommentList;
import com.renvilia.reader.txcf.model.CommentListParser;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CommentMain extends ScreenManager {

			
	/**
	 * Content whose comments are listed; read from the CONTENTID intent extra and sent with every
	 * request.
	 */
	String contentId;

	/**
	 * Total number of comments reported by the first parsed reply; later replies do not update it,
	 * and swipe loading stops once this many are held.
	 */
	int totalRecordCount;

	MenuPopupView commentPopup;
	private MenuConfig popupData;
	Context appContext;
	private int popupLoginAction;
	private WindowManager windowManager;

	private WindowManager.LayoutParams popupLayoutParams;
	
	private TextView totalCommentText;

	/**
	 * Most recently created screen; onCreate finishes any earlier one, so getInstance returns only
	 * the latest.
	 */
	private static CommentMain instance;

	/**
	 * Queue of String tags, shared by all instances, with one tag per request sent; handleResult
	 * polls one tag per reply, so a tag must be added before each loadComments call.
	 */
	static LinkedList pendingActions = new LinkedList();

	private ListView commentList;
	private ProgressDialogHelper loadingDialog;
	/**
	 * Comments loaded so far, in arrival order and without duplicate ids; this same list is handed
	 * to the CommentAdapter.
	 */
	ArrayList<Comment> comments;
	/**
	 * Copy of comments, rebuilt by syncVisibleComments after each change.
	 */
	ArrayList<Comment> visibleComments;
	private CommentAdapter commentAdapter;
	private CommentList commentListResult;
	private String returnCommentId;
	private String returnFlower;
	private String returnEgg;
	private final String firstInActionTag = "first_in_action";

	private final String refreshActionTag = "refresh_action";

	private final String moreActionTag = "more_action";

	private final int initialPageIndex = 1;
	private int totalPageNum;
	
	private final int pageSize = 20;
	private final int defaultPageSize = 20;
	/**
	 * 1-based page last requested; it is incremented before a more-load and rolled back when that
	 * load fails.
	 */
	int pageIndex = 1;
	
	protected LoadingCancelView loadingCancelView;
	
	protected LinearLayout blankViewLayout;
	/**
	 * Page copied back into pageIndex when a refresh fails.
	 */
	int savedPageIndex = 1;
	/**
	 * 1 from onCreate until onDestroy; reported by isAlive.
	 */
	private int alive = 0;
	private boolean returnFromDetail = false;
	/**
	 * True until the first reply is parsed; while true, a -2 or -3 reply closes the screen instead
	 * of rolling back pageIndex.
	 */
	boolean firstLoad = true;
	boolean loadingMore = false;
	boolean refreshing = false;
	/**
	 * True until the first loadComments call; replies that arrive before then only drop a queued
	 * tag.
	 */
	boolean loadPending = true;
	private float touchStartY = 0;
	boolean pullToLoadEnabled = false;
	private boolean backKeyDown = false;
	boolean isPhyBook = false;
	
	/**
	 * Keeps the first three characters and everything from index 7, putting four asterisks over
	 * indexes 3 to 6, so "12345678901" becomes "123****8901"; null and strings of seven characters
	 * or fewer come back unchanged.
	 */
	String maskPhone(String phoneNumber){
		if (null != phoneNumber && phoneNumber.length() > 7) {
			int start = 3;
			phoneNumber = new StringBuilder(phoneNumber.substring(0, start))
					.append("****").append(phoneNumber.substring(7))
					.toString();
		}
		return phoneNumber;
	}
	public static CommentMain getInstance() {
		return instance;
	}

	/**
	 * Drops the oldest queued tag; an empty queue is left as it is.
	 */
	public static void removePendingAction() {
		if (pendingActions != null && pendingActions.size() > 0) {
			pendingActions.poll();
		}
	}

	/**
	 * Must run after setContentView, since every view is looked up in that layout; cancelling the
	 * progress dialog goes to CommentMainCancelListener.
	 */
	private void initViews() {
		totalCommentText = (TextView) findViewById(R.id.commentmain_totalcomment);
		blankViewLayout = (LinearLayout) findViewById(R.id.blank_view_layout);
		loadingCancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
		loadingCancelView.initView();
		commentList = (ListView) findViewById(R.id.commentmain_list);
		commentList.setFocusable(false);
		commentList.setOnScrollListener(scrollListener);
		commentList.setOnItemClickListener(new CommentMainItemClickListener(this));
		Button issueButton = (Button) findViewById(R.id.commentmain_issue);
		issueButton.setText(R.string.comment_publish);
		issueButton.setFocusable(false);
		issueButton.setOnClickListener(loginClickListener);
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.reset();
		loadingDialog.setCancelListener(new CommentMainCancelListener(this));
	}
	
	/**
	 * Rebuilds visibleComments as a full copy of comments in the same order; comments must be
	 * non-null here.
	 */
	private void syncVisibleComments() {
		visibleComments.clear();
		for (int i = 0; i < comments.size(); i++) {
			Comment comment = (Comment) comments.get(i);
				visibleComments.add(comment);
		}
	}

	/**
	 * Shows the no-network message and returns true when NetworkChecker reports no network,
	 * otherwise returns false.
	 */
	final boolean checkNoNetwork() {
		boolean blnRet;
		blnRet = false;
		if (NetworkChecker.isNoNetwork(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			blnRet = true;
		}
		return blnRet;
	}

	/**
	 * Always builds a fresh popup, dropping any earlier reference, but does not attach it;
	 * dispatchKeyEvent adds it to the window.
	 */
	private void showPopup() {
		if (commentPopup != null) {
			commentPopup = null;
		}
		if (commentPopup == null) {
			// Picks the menu set for the current login option; for any other option
			// popupLoginAction keeps its previous value.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				popupLoginAction = 29;
				break;
			case OPTION_LOGOUT:
				popupLoginAction = 42;
				break;
			default:
				break;
			}

			popupData = new MenuConfig();
			popupData.loadMenu(popupLoginAction);
			commentPopup = new MenuPopupView(appContext, popupData
					.getIcons(), popupData.getTitles(), popupData.getCodes());

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				commentPopup.enableItem(0);
				break;
			case OPTION_LOGOUT:
				commentPopup.enableItem(0);
				break;
			default:
				break;
			}
			commentPopup.setVisibility(View.VISIBLE);
			commentPopup.enableItem(1);

			windowManager = getWindowManager();
			commentPopup.setWindowManager(windowManager);
			// Height wraps the content and width comes from the popup's screen-size helper;
			// FLAG_ALT_FOCUSABLE_IM without FLAG_NOT_FOCUSABLE makes the panel behave as if it
			// needs no soft input method.
			popupLayoutParams = new WindowManager.LayoutParams(
					commentPopup.getScreenSize(appContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			popupLayoutParams.gravity = Gravity.CENTER;
			commentPopup.setItemClickListener(popupClickListener);
		}
	}

	/**
	 * Requests 20 comments from the 1-based record for pageIndex, so page 3 gives (3 - 1) * 20 + 1
	 * = 41; clearing loadPending lets handleResult process the reply.
	 */
	public void loadComments() {
		
		if (null != loadingDialog) {
			loadingDialog.show();
		}
		int startIndex = 1;
		if(pageIndex != 1){
			startIndex = (pageIndex - 1) * 20 + 1;
		}
		loadPending = false;
		if(isPhyBook){
			Logger.logInfo("commentlog", "mIsPhyBook");
			CM_Utility.sendRequestNoCache(129,
					ApiRequestBuilder.getInstance().buildContentUrl7(contentId,
							startIndex, 20), ScreenType.COMMENT_MAIN);
		}else{
			CM_Utility.sendRequestNoCache(60,
					ApiRequestBuilder.getInstance().buildContentUrl5(contentId,
							startIndex, 20), ScreenType.COMMENT_MAIN);
		}
	}

		/**
		 * Every path returns true, since cancelLoading returns true as well. The response code
		 * picks the branch: -3, -1 or 7071, and -2 are failures, while any other reply under code
		 * 60 or 129 is parsed.
		 */
		public boolean handleResult(int resultCode) {
		
		// Before any request is sent, a reply only removes one queued tag.
		if (loadPending) {
			CommentMain.pendingActions.poll();
		} else {
			
		
		String status = CM_Utility.readResponseCode(resultCode);	
		if ("-3".equalsIgnoreCase(status)) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			// After the first load this error only drops the reply's tag; on the first load the
			// screen is closed.
			if (!firstLoad) {
				CommentMain.pendingActions.poll();
				return true;
			}
			finish();
		}
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			CommentMain.pendingActions.poll();
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			loadingMore = false;
			// Undoes the page step of the failed request: a more-load goes back one page, and a
			// refresh returns to savedPageIndex.
			if (!firstLoad) {
				if (!refreshing) {
					pageIndex--;
				} else {
					pageIndex = savedPageIndex;
				}
			}
			// The error dialog is shown only when ErrorDialog.dismissDialogs returns false.
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, status, new CommentMainNetworkListener(this));
			}
		} else if (status != null && status.equals("-2")) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			String errorMessage = CM_Utility.getErrorMessage(status);
			if (errorMessage != null && !errorMessage.equals("")) {
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			CommentMain.pendingActions.poll();
			loadingMore = false;
			if (!firstLoad) {
				if (!refreshing) {
					pageIndex--;
				} else {
					pageIndex = savedPageIndex;
				}
			}
			refreshing = false;
			// With no network on the first load nothing has been shown, so the screen closes.
			if (firstLoad) {
				finish();
			}
		}else if (resultCode == 60 || resultCode == 129) {
			Logger.logVerbose("sn", "CommentMain handleresult status = " + status);
			loadingMore = false;
			String action = (String) CommentMain.pendingActions.poll();
			// Drops replies that no longer fit the list's mode: a more-load reply during a
			// refresh, or a refresh reply after the refresh has ended; the tag is already polled,
			// so the queue stays aligned.
			if ((action.equals(moreActionTag) && refreshing) || (action.equals(refreshActionTag) && !refreshing)) {
				return true;
			}
			try {
				ServerResponse response = CM_Utility.loadConfig(resultCode, "null");
				// A null response or a null parsed list shows the server-busy message and only
				// hides the progress dialog, leaving the flags and pageIndex as they are.
				if (null == response) {
					Toast.makeText(this, getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
					return cancelLoading();
				}
				CommentListParser commentListParser = null;
				commentListParser = new CommentListParser(response);
				commentListResult = commentListParser.parseCommentList();
				if (null == commentListResult) {
					Toast.makeText(this, getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
					return cancelLoading();
				}
				Logger.logError("pagelog", "mTotalPageNum = " + totalPageNum
						+ " mTotalRecordCount = " + totalRecordCount);
				if (firstLoad) {
					totalRecordCount = commentListResult.getTotalCount();
					// Rounds the page count up: 45 comments give 45 / 20 = 2, and since 45 > 40 a
					// third page is added.
					totalPageNum = totalRecordCount / pageSize;
					if (totalRecordCount > totalPageNum * pageSize) {
						totalPageNum += 1;
					}
					comments = commentListResult.getComments();
					// A null list shows the no-result text and the blank view, and no adapter is
					// created in that case.
					if (comments != null) {
						commentAdapter = new CommentAdapter(this, this,
								comments, Integer.valueOf("0"), pageIndex);
						if(totalRecordCount > 0){
							totalCommentText.setText(getString(R.string.comment_main_total_left)
									+ String.valueOf(commentListResult.getTotalCount()) + getString(R.string.comment_main_total_right));
						}
						syncVisibleComments();
						commentList.setAdapter(commentAdapter);
					}else{
						totalCommentText.setText(getString(R.string.comment_main_no_result));
						blankViewLayout.setVisibility(View.VISIBLE);
					}
					firstLoad = false;
				} else {
					// A refresh replaces the list, so the old entries are cleared before the new
					// page is merged.
					if (refreshing && comments != null && !comments.isEmpty()) {
						comments.clear();
					}
					ArrayList<Comment> commentListTemp = commentListResult.getComments();
					// Appends each new comment whose id is not already held, so overlapping pages
					// never duplicate an entry; each new item is checked by a linear scan of
					// comments.
					for (int i = 0; i < commentListTemp.size(); i++) {
						Comment tempComment = (Comment) commentListTemp.get(i);
						boolean alreadyListed = false;
						for (int j = 0; j < comments.size(); j++) {
							Comment comment = (Comment) comments.get(j);
							if (tempComment.getCommentId().equals(
									comment.getCommentId())) {
								alreadyListed = true;
								break;
							}
						}
						if (!alreadyListed) {
							comments.add(tempComment);
						}
					}
					syncVisibleComments();
					commentAdapter.notifyDataSetChanged();
				}
				if (null != loadingDialog) {
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
				loadingCancelView.setVisibility(View.GONE);

				// After a refresh the list jumps to the top and the refresh flag is cleared, so
				// later refresh replies count as stale under the check above.
				if (refreshing) {
					commentList.setSelection(0);
					commentList.scrollTo(0, 0);
					refreshing = false;
				}
				
			} catch (Exception e) {
				// A parse or view failure only hides the progress dialog and prints the trace; the
				// tag has already been polled.
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				e.printStackTrace();
			}
		} else {
			// Replies under any other code only close the progress dialog.
			if (null != loadingDialog) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

		}
		
		}
		return true;
	}

	/**
	 * Returns true so that handleResult can return its value directly.
	 */
	public boolean cancelLoading() {
		loadingDialog.dismiss();
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean runFlag = true;
		// A Menu key-down toggles the popup, which is removed if attached to a window and
		// otherwise rebuilt and added; the press is consumed, while other events get the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (commentPopup != null && commentPopup.getParent() != null) {
				windowManager.removeView(commentPopup);
			} else {
				showPopup();
				windowManager.addView(commentPopup, popupLayoutParams);
			}
		} else {
			runFlag = super.dispatchKeyEvent(event);
		}
		return runFlag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (pullToLoadEnabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// touchStartY holds the Y of the last ACTION_DOWN and is reset on every ACTION_UP
				// below.
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& touchStartY - event.getY() > getResources().getDisplayMetrics().heightPixels / 20.0
					&& comments != null && !checkNoNetwork()) {
				// An upward swipe of more than a twentieth of the screen loads the next page
				int size = comments.size();
				// A next page loads only when at least one full page is held, fewer than
				// totalRecordCount are loaded and no more-load is running; on an 800-pixel-high
				// screen the swipe must rise more than 40 pixels.
				if (size >= 20 && size < totalRecordCount && !loadingMore) {
					loadingMore = true;
					pageIndex++;
					pendingActions.add(moreActionTag);
					loadComments();
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}
		return super.dispatchTouchEvent(event);
	}

	public int isAlive() {
		return alive;
	}

	/**
	 * On RESULT_OK, stores the comment id, the flower and egg counts and the BACK flag for
	 * onResume to apply; other result codes are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = returnedIntent.getExtras();
			if (bundle != null) {
				returnCommentId = bundle.getString("COMMENTID");
				returnFlower = bundle.getString("FLOWER");
				returnEgg = bundle.getString("EGG");
				returnFromDetail = bundle.getBoolean("BACK");
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_commentmain);

		if (checkNoNetwork()) {
			finish();
		}

		alive = 1;
		// Only one comment screen is kept, so an earlier instance is finished before this one
		// replaces it.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		appContext = getApplicationContext();

		// visibleComments must exist before any reply is handled, since syncVisibleComments clears
		// it.
		visibleComments = new ArrayList<Comment>();
    	contentId=getIntent().getStringExtra("CONTENTID");
    	isPhyBook = getIntent().getBooleanExtra("ISPHYBOOK", false);
		initViews();
		
		loadingDialog.show();
		// The first-load tag is queued before the request so that its reply has a tag to poll.
		pendingActions.add(firstInActionTag);
		loadComments();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lists, dialog, popup and menu config are released and nulled, and isAlive now reports 0.
		alive = 0;
		if (comments != null && !comments.isEmpty()) {
			comments.clear();
			comments = null;
		}
		if (visibleComments != null && !visibleComments.isEmpty()) {
			visibleComments.clear();
			visibleComments = null;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		if (commentPopup != null) {
			commentPopup.recycle();
			commentPopup = null;
		}
		if (popupData != null) {
			popupData.reset();
			popupData = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean runFlag = true;
		switch (keyCode) {
		// A Back press only marks the key as down; the screen closes on the matching key-up in
		// onKeyUp.
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				backKeyDown = true;
			}
			break;
		default:
			runFlag = super.onKeyDown(keyCode, event);
			break;
		}
		return runFlag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean runFlag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Finishes only when the key-down was seen here, so a lone Back key-up does nothing.
			if (backKeyDown) {
				backKeyDown = false;
				finish();
			}
		} else {
			runFlag = super.onKeyUp(keyCode, event);
		}
		return runFlag;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		View focusableView = getCurrentFocus();
		if (focusableView instanceof Button) {
			((Button) focusableView).clearFocus();
		}
		
		// Applies the counts returned from a detail screen to each comment whose id matches
		// case-insensitively; returnFlower and returnEgg must be numeric strings, since
		// Integer.valueOf throws otherwise.
		if (returnFromDetail) {
			for (int i = 0; i < comments.size(); i++) {
				if (comments
						.get(i).getCommentId().equalsIgnoreCase(returnCommentId)) {
					((Comment) comments
							.get(i)).setFlowerValue(Integer.valueOf(returnFlower));
					((Comment) comments
							.get(i)).setEggValue(Integer.valueOf(returnEgg));
				}
			}
			syncVisibleComments();
			commentAdapter.notifyDataSetChanged();
			returnFromDetail = false;
		}
		
		
	}

	/**
	 * Built with this screen during field initialisation, before onCreate, and attached to each
	 * popup made by showPopup.
	 */
	protected View.OnClickListener popupClickListener = new CommentMainMenuClickListener(this);
	
	LoginCallback loginListener = new CommentMainWriteTask(this);

	/**
	 * Attached to the issue button in initViews.
	 */
	private View.OnClickListener loginClickListener = new CommentMainLoginClickListener(this);

	LoginCallback loginStateListener = new CommentMainIssueTask(this);

	/**
	 * Attached to the list in initViews.
	 */
	private AbsListView.OnScrollListener scrollListener = new CommentMainScrollListener(this);
}
