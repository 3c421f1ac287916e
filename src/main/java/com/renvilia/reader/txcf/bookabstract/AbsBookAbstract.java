/*
 * Base activity for a book introduction page. onCreate reads the intent extras into ids, checks
 * whether the network can be used and sets up two progress loaders; subclasses then send requests,
 * build blocks in initBlocks and show them through initLayout. A static FIFO of content ids is
 * shared with subclasses: sending a request enqueues its id and result handling polls it back, so
 * a response can be matched to the page's current id. A static reference keeps one live page, so a
 * newly created page finishes the previous one. Results arrive through handleResult, which
 * forwards to the subclass's handleResult3, and getState tells the dispatcher whether the page is
 * showing.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.myspace.CustomedScrollView;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.block.AbstractListBlock;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BookAbstractCommentEntry;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 
 * 简介界面抽象类
 */
public abstract class AbsBookAbstract extends ScreenManager {

	/** 当前内容id */
	protected String contentId = null;
	/**
	 * Filled from the SpecialArea_ID extra, or "-99" when that extra is missing or empty.
	 */
	protected String catalogId = null;
	protected JSONObject noticeMessage;
	/** 当前正在请求 */
	protected boolean isRequesting = false;
	/**菜单面板布局*/
	protected MenuPopupView centerMenuPanel;
	protected LinearLayout mainLayout;
	/**
	 * Ids of sent requests, shared by all instances; enqueue appends at the tail and pollPending
	 * removes from the head, so responses are matched in send order.
	 */
	private static LinkedList pendingQueue = new LinkedList();
	/**
	 * Set only when onCreate finds the network usable; onDestroy clears it only if it still points
	 * to this page.
	 */
	static AbsBookAbstract currentInstance;
	/** 该界面的上下文 */
	protected Context context;
	public ProgressDialogHelper mainLoader;
	public ProgressDialogHelper secondaryLoader;
	/**
	 * Pixel height of the display, read in initLayout; it stays 0 until then.
	 */
	public float screenHeight;
	/**界面标题view*/
	protected TextView titleView;
	/** 从通知Service发起的简介页请求 */
	protected boolean isFromNotice = false;
	/** 上一次请求的contentId */
	public String lastContentId = null;
	/**
	 * BaseBlock objects in display order; initLayout adds their views in this order and skips null
	 * entries, and onDestroy releases them and sets the list to null.
	 */
	protected ArrayList blocks = new ArrayList();
	protected int menuType;
	protected MenuConfig menuModel;
	protected WindowManager.LayoutParams menuLayoutParams;
	public boolean isEnabled = true;
	/**
	 * Set on back-key down and cleared on back-key up, so the page finishes only when both halves
	 * of the press reach it.
	 */
	protected boolean backKeyPressed = false;
	/**
	 * 0 before a successful onCreate and after onDestroy, 1 once onCreate has found the network
	 * usable.
	 */
	protected int pageState = 0;
	public ErrorDialog networkHelper = null;
	public int counter = 0;
	protected CustomedScrollView scrollView;
	protected String pageId;
	protected String blockId;
	public boolean isPageCache;
	protected AbstractListBlock headerBlock;
	protected BookAbstractCommentEntry commentBlock;
	protected IntroductionBlock introBlock;
	/**
	 * The menu key builds the menu only when this is true; otherwise it calls
	 * setCenterMenuPanelFail.
	 */
	protected boolean isDataReady = false;

	protected static void enqueue(String productId) {
		pendingQueue.add(productId);
	}

	public static AbsBookAbstract getInstance() {
		return currentInstance;
	}

	/**
	 * Returns the oldest queued id, or null when the queue is empty; for example, with queue [A,
	 * B] it returns A and leaves [B].
	 */
	public static String pollPending() {
		String pollProduct = null;
		if (pendingQueue != null && pendingQueue.size() > 0) {
			pollProduct = (String) pendingQueue.poll();
		}
		return pollProduct;
	}

	/**
	 * Blocks must already be built, because their views are copied into the layout here;
	 * removeAllViews keeps a second call after reloadBlocks from adding duplicate views, and the
	 * scroll position goes back to the top.
	 */
	protected void initLayout() {
		this.setContentView(R.layout.book_abstract_page);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenHeight = metric.heightPixels;
		titleView = (TextView)findViewById(R.id.block_separator_comm_title);
		mainLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mainLayout.removeAllViews();
		for (int index = 0; index < blocks.size(); index++) {
			if (blocks.get(index) != null) {
				mainLayout.addView(((BaseBlock) blocks.get(index)).getContentView());
			}
		}
		mainLayout.setBackgroundColor(this.getResources().getColor(R.color.background_color_oct));
		scrollView = (CustomedScrollView) findViewById(R.id.book_main_page_scrollview);
		scrollView.scrollTo(0, 0);
	}
	
	public abstract boolean handleResult3(int responseType);

	/** The result handler under the name the message dispatcher calls. */
	public boolean handleResult(int responseType) {
		return handleResult3(responseType);
	}

	/** 0 while the page is not showing; the dispatcher then drops the result. */
	public int getState() {
		return getPageState();
	}

	/** Drops the pending request whose result arrived when no page could take it. */
	public static void resetInstance() {
		pollPending();
	}

	/**
	 * The network counts as usable only when airplane mode is off (setting value 0) or the proxy
	 * type is Wi-Fi, and then only if the stored preferences are not in offline mode; with
	 * airplane mode on and no Wi-Fi proxy it returns false without loading preferences.
	 */
	protected boolean checkNetwork(Activity act) {
		boolean isNetworkAvailable = false;
		if ((android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 0)
				|| CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
			ReaderPreferences2.loadPreferences(act);
			isNetworkAvailable = ReaderPreferences2.isOffline() ? false : true;
		}
		return isNetworkAvailable;
	}

	/**
	 * Moves only vertically and keeps the current x; for example, scroll y 120 with delta -40
	 * scrolls to y 80.
	 */
	public void scrollBy(int delta) {
		float predX = scrollView.getScrollX();
		float predY = scrollView.getScrollY();
		scrollView.scrollTo((int) predX, (int) (predY + delta));
	}

	protected abstract void initBlocks();

	/**
	 * 默认弹出ActionMenu
	 */
	protected abstract void initMenu();

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean isProcessed = true;
		// The menu key is consumed on both down and up; only the down event builds the menu or
		// calls the fail hook.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if(isDataReady) {
					initMenu();
				} else {
					setCenterMenuPanelFail();
				}
				// The panel is added to the window only when it has no parent, so a repeated press
				// does not attach it twice.
				if (centerMenuPanel != null && centerMenuPanel.getParent() == null) {
					getWindowManager().addView(centerMenuPanel, menuLayoutParams);
				}
			}
		} else {
			isProcessed = super.dispatchKeyEvent(keyEvent);
		}
		return isProcessed;
	}
	
	protected abstract void setCenterMenuPanelFail();

	/**
	 * <p>
	 * Title:getIntentData
	 * </p>
	 * <p>
	 * Description: 得到页面参数
	 * </p>
	 */
	protected void getIntentData() {
		// Reads the ids that the request builder needs later; absent page and block ids fall back
		// to "-99" and "-1".
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		catalogId = intent.getStringExtra("SpecialArea_ID");
		if(catalogId == null || catalogId.equals("")) {
			catalogId = "-99";
		}
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		if(pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if(blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
		isFromNotice = intent.getBooleanExtra("isFromNotice", false);
		// When parsing fails, the exception is only printed and noticeMessage keeps its previous
		// value.
		if (isFromNotice) {
			try {
				noticeMessage = new JSONObject(intent.getStringExtra("msgList"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.logInfo("BookAbstract",
				"AbsBookAbstract.getIntentData(), mContentID=" + contentId + ", mCatalogID=" + catalogId + ", mPageId=" + pageId + ", mBlockId=" + blockId);
	}

	/**
	 * The list is cleared first so that initBlocks rebuilds it instead of appending a second set
	 * of blocks.
	 */
	protected final void reloadBlocks() {
		blocks.clear();
		initBlocks();
	}

	/**
	 * <p>
	 * Title:onNewIntent
	 * </p>
	 * <p>
	 * Description: 更新Intent并重新读取内容id
	 * </p>
	 * 
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Only contentId is reread; the catalog, page and block ids keep their values from the
		// first intent.
		super.onNewIntent(intent);
		this.setIntent(intent);
		refreshIntentData();
	}

	protected void refreshIntentData() {
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		// Clearing this lets the next onResume send a request for the new content id.
		this.isRequesting = false;
	}

	public int getPageState() {
		return pageState;
	}
	
	protected void stopLoaders() {
		if (mainLoader != null && mainLoader.isShowing()) {
			mainLoader.dismiss();
		}
		if (secondaryLoader != null && secondaryLoader.isShowing()) {
			secondaryLoader.dismiss();
		}
	}

	public float getScreenHeight() {
		return screenHeight;
	}

	public int getScrollOffset() {
		// Always 0 at this level.
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, which is why it precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// At most one page stays live: an older page is finished when a new one is created.
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}
		context = this;
		networkHelper = new ErrorDialog(this);
		getIntentData();
		// 无内容id时使用默认值
		if(contentId == null) {
			// Fixed fallback id, used when the intent carries none.
			contentId = "6146864";
		}
		boolean isNetworkAvailable = checkNetwork(this);
		if (!isNetworkAvailable) {
			// Without network the oldest queued id is dropped, a toast is shown and the page
			// finishes; pageState stays 0 and currentInstance is not set.
			pendingQueue.poll();
			Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			mainLoader = new ProgressDialogHelper(this, false);
			mainLoader.reset();
			mainLoader.setCancelListener(new CancelCallback(this));
			secondaryLoader = new ProgressDialogHelper(this, false);
			secondaryLoader.reset();
			secondaryLoader.setCancelListener(new BookAbstractCancelListener(this));
			// Shown at once and kept until a response handler calls stopLoaders.
			secondaryLoader.show();
			pageState = 1;
			isRequesting = false;
			currentInstance = this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pageState = 0;
		if (centerMenuPanel != null) {
			centerMenuPanel.removeAllViews();
			centerMenuPanel.recycle();
			centerMenuPanel = null;
		}
		if(menuModel != null) {
			menuModel.reset();
			menuModel = null;
		}
		lastContentId = null;
		pageId = null;
		blockId = null;
		// Each block is released before the list is dropped; any later use of blocks on this page
		// would find null.
		if (blocks != null && !blocks.isEmpty()) {
			for(int index = 0; index < blocks.size(); index++) {
				if(blocks.get(index) != null) {
					((BaseBlock)blocks.get(index)).release();
				}
			}
			blocks.clear();
			blocks = null;
		}
		// Cleared only when it still refers to this page, so a newer page's reference is kept.
		if (currentInstance != null && currentInstance == this) {
			currentInstance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean isProcessed = true;
		// The back key's down event is only recorded here; finishing waits for the matching up
		// event in onKeyUp.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			backKeyPressed = true;
		} else {
			isProcessed = super.onKeyDown(keyCode, keyEvent);
		}
		return isProcessed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		boolean isProcessed = true;
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			if (backKeyPressed) {
				backKeyPressed = false;
				// Finishes only when the down event was seen by this page, so a release carried
				// over from another screen is ignored.
				finish();
			}
		} else {
			isProcessed = super.onKeyUp(keyCode, keyEvent);
		}
		return isProcessed;
	}
}
