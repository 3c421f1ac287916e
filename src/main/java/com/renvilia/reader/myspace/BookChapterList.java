/*
 * Shows a book's chapter list as pages of 20 chapters. Pages come from the server when the intent
 * has no PATH extra, and from a local file through MebParser when it does. onCreate reads the
 * intent and then either sends the first page request and waits for handleResult, or builds the
 * screen at once; each later page change (seek panel, next, previous, resume) repeats that
 * online/local split. Each page request sent appends "contentId_pageNum" to the static
 * requestQueue. handleResult pops one entry per response, ignores a response whose entry is not
 * the current page, and on failure moves pageNum back to lastPageIndex. Loaded data passes through
 * updateChapterList, updateView, updateData and refreshBlocks into the blocks that fill
 * contentLayout, and handleResult also reacts to the other request types with toasts and dialogs.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.drm.ErrorToaster;
import com.renvilia.reader.fetch.callback.ResultCallback;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ChapterListBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.ChapterNavigator;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Activity that is both the ResultCallback for the local MebParser and the ChapterNavigator driven
 * by the SeekControlPanel. It also receives handleResult calls for server responses, keyed by an
 * int request type. Only one instance is kept live: onCreate finishes any earlier instance and
 * stores itself in currentInstance.
 */
public class BookChapterList extends ScreenManager implements
		ResultCallback, ChapterNavigator {

	/**
	 * 目录界面实例
	 */
	private static BookChapterList currentInstance;
	/**
	 * 请求队列
	 */
	static LinkedList requestQueue = new LinkedList();

	/**
	 * 当前目录界面的请求类型
	 */
	com.renvilia.reader.midlayer.ScreenType requestType = com.renvilia.reader.midlayer.ScreenType.BOOK_CHAPTERLIST;

	/* content info */
	String bookName;

	/**
	 * Content id sent in every chapter-list request and used as the prefix of each requestQueue
	 * entry; updateChapterInfo compares against it ignoring case.
	 */
	String contentId;

	/**
	 * Local book path from the PATH extra; when non-null the screen works offline and MebParser
	 * reads chapters from this path.
	 */
	private String path;
	/**
	 * 是否是在线数据
	 */
	boolean isOnline = true;

	/**
	 * While false, handleResult only pops the queue head and skips all parsing; onCreate clears it
	 * and each page change sets it before a request goes out.
	 */
	boolean needUpdate;

	/**
	 * 分卷id
	 */
	private String fascicleId;
	/**
	 * 上次页的页号,如当翻页失败后恢复此页用
	 */
	int lastPageIndex;
	/**
	 * 页号
	 */
	int pageNum = -1;
	/**
	 * 总页数
	 */
	private int totalPages = 1;

	/**
	 * Every block shown in contentLayout, in display order once refreshBlocks runs; it holds
	 * chapter blocks, the read-latest and update-latest blocks, or a single magazine block.
	 * onDestroy releases each one and then sets the list to null.
	 */
	private ArrayList blocks = new ArrayList();

	/**
	 * Chapter blocks only, kept in the same order as the volumes of the current page so
	 * updateChapterList can reuse block i for volume i.
	 */
	private ArrayList chapterBlocks = new ArrayList();

	/**
	 * Single block used for content type "3", built in updateData from the book held by
	 * BookAbstract.getInstance3().
	 */
	private com.renvilia.reader.txcf.block.ChapterListBlock2 magazineBlock = null;

	/**
	 * Parsed data of the current page: a status number, a header (last read chapter), a body
	 * (latest update) and a list of VolumnInfo blocks. It is replaced on every page load and is
	 * null when a local load fails.
	 */
	private com.renvilia.reader.txcf.model.ChapterInfoResponse chapterListInfo;
	/**
	 * Created on first local load and reused for every later page; onDestroy closes it.
	 */
	public com.renvilia.reader.fetch.MebParser chapterRequest = null;

	/**
	 * Footer text view; for content type "3" updateData sets its layout height to 0.
	 */
	private TextView bottomBar;

	/**
	 * 退出标记.用于监听退出的状态.
	 */
	private boolean backPressed = false;

	/**
	 * Block at the top of the list for the last-read chapter; refreshBlocks always moves it to
	 * index 0.
	 */
	private com.renvilia.reader.txcf.block.BookAbstractBlock readLatestBlock = null;

	/**
	 * Block for the latest update from the response body; refreshBlocks shows it only while the
	 * seek panel is on page 1.
	 */
	private com.renvilia.reader.txcf.block.BookAbstractBlock2 updateLatestBlock = null;

	/**
	 * Vertical container inside scrollView; refreshBlocks empties and refills it, and
	 * updateChapterList adds or removes rows in it directly.
	 */
	private LinearLayout contentLayout;

	/**
	 * 最新章节对象
	 */
	private com.renvilia.reader.txcf.model.ResponseHeader latestChapter = null;

	/**
	 * 章节列表滚动条
	 */
	private ScrollView scrollView;
	/* 下载状态 */
	private boolean downloaded = false;

	/**
	 * 离线状态下，最新章节对象
	 */
	private com.renvilia.reader.txcf.model.ResponseHeader offlineChapter = null;

	/**
	 * 窗口管理
	 */
	private WindowManager windowManager;
	/**
	 * 页面布局
	 */
	private WindowManager.LayoutParams popupLayoutParams;
	/**
	 * 菜单配置
	 */
	private MenuConfig popupSettings;
	/**
	 * 菜单视图
	 */
	MenuPopupView popupMenu;

	/**
	 * 菜单配置的类型值
	 */
	private int popupHeight;

	/**
	 * Root relative layout; initView pins the page seek panel to its bottom edge.
	 */
	private RelativeLayout rootLayout;

	/**
	 * 页码控制条
	 */
	com.renvilia.reader.txcf.common.SeekControlPanel pageIndicator;

	/**
	 * 目录页状态 0:不活动 1：活动
	 */
	private int activeState = 0;

	/**
	 * 从下载完成界面点击进入此界面
	 */
	private boolean fromDownloadCompleted = false;

	/**
	 * True until the first page has been shown. While it is true handleResult calls initView
	 * before drawing, updateView recomputes totalPages from the status, and a failed response
	 * closes the screen instead of moving back a page.
	 */
	boolean firstLoad = true;
	/**
	 * 从离线界面进入目录界面
	 */
	private boolean fromOffline = false;

	/**
	 * Content type string from the intent. "2" and "5" share one layout path, "3" skips paging
	 * entirely, and "1" changes the menu setup.
	 */
	String contentType = "1";

	/**
	 * 章节类型，在getIntentData中赋值
	 */
	private String contentTypeValue = null;

	/**
	 * Value of the CHARGE_MODE_TAG extra; createPopupMenu enables menu item 3 for type "1" content
	 * only when this equals "1".
	 */
	private String chargeModeTag;

	/**
	 * Cover image url from the intent. A parsed response fills it from getSummary() only when it
	 * is still null, and updateChapterInfo can replace it.
	 */
	private String bigLogoUrl;
	// 月票名称
	String ticketName;
	// 月票 信息
	String ticketInfo;
	// 计费方式
	public static String chargeMode;

	/**
	 * Cancelable loading dialog, created in onCreate only on the online non-magazine path; the
	 * paging methods call show() on it without a null check.
	 */
	ProgressDialogHelper loadingView;
	/* 页面id和区块id */
	String pageId;
	/**
	 * Page and block ids passed to every block built in updateData; getIntentData2 sets them to
	 * "-99" and "-1" when the extras are missing or empty.
	 */
	String blockId;

	/**
	 * Dialog from showProgress, closed by dismissProgress when a type 62, 149 or 45 response
	 * arrives.
	 */
	private Dialog progressDialog;

	/**
	 * Screen metrics read once in initView and passed to the seek panel as width in pixels and
	 * density.
	 */
	private DisplayMetrics displayMetrics;

	/*
	 * 为true时在onResume中重新加载目录
	 */
	boolean resumeLoad = false;

	/**
	 * 月票信息
	 */
	private com.renvilia.reader.txcf.model.MonthlyTicketResult monthlyTicket;

	/**
	 * 菜单点击监听
	 * 
	 */
	protected View.OnClickListener menuClickListener = new ChapterListActionClickListener(
			this);

	/**
	 * 返回当前目录界面实例
	 * 
	 * @return
	 */
	public static BookChapterList getInstance() {
		// Null before the first onCreate and when a new instance finishes an older one; it is only
		// set on paths that go on to load data.
		return currentInstance;
	}

	/**
	 * 接收BROADCAST_ORDER_NUM广播
	 */
	private BroadcastReceiver orderReceiver = new ChapterListOrderReceiver(this);

	/**
	 * Six login callbacks, one per action, each wrapping this screen; they are built at
	 * construction time, so any code holding the screen can pass the matching one to a login flow.
	 */
	com.renvilia.reader.txcf.login.LoginCallback chargeLoginListener = new ChapterListCommentIssueTask(
			this);

	com.renvilia.reader.txcf.login.LoginCallback subscribeLoginListener = new ChapterListRecommendTask(
			this);

	com.renvilia.reader.txcf.login.LoginCallback favoriteLoginListener = new ChapterListLoadTask(
			this);

	com.renvilia.reader.txcf.login.LoginCallback reserveLoginListener = new ChapterListRefreshTask(
			this);

	com.renvilia.reader.txcf.login.LoginCallback ticketLoginListener = new ChapterListCommentTask(
			this);

	com.renvilia.reader.txcf.login.LoginCallback flowerLoginListener = new ChapterListPresentTask(
			this);

	/* ========================private method================================= */
	private void setupReadLatest(
			com.renvilia.reader.txcf.block.BookAbstractBlock block) {
		// The CONTENTNAME extra wins over bookName when present; author and charge mode come
		// straight from the intent and may be null.
		String contentName = (getIntent().getStringExtra("CONTENTNAME") == null) ? bookName
				: getIntent().getStringExtra("CONTENTNAME");
		String authorName = getIntent().getStringExtra("AUTHORNAME");
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setDownloadInfo(contentName, authorName, bigLogoUrl, chargeMode);
	}

	private void setupUpdateLatest(
			com.renvilia.reader.txcf.block.BookAbstractBlock2 block,
			String downloadId) {
		String contentName = (getIntent().getStringExtra("CONTENTNAME") == null) ? bookName
				: getIntent().getStringExtra("CONTENTNAME");
		String authorName = getIntent().getStringExtra("AUTHORNAME");
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setBookInfo(contentName, authorName, bigLogoUrl, chargeMode);
	}

	/**
	 * Gives a chapter block the same name, author, logo and charge-mode data that the read-latest
	 * block gets.
	 */
	private void setupChapterBlock(
			com.renvilia.reader.txcf.block.ChapterListBlock block) {
		String contentName = (getIntent().getStringExtra("CONTENTNAME") == null) ? bookName
				: getIntent().getStringExtra("CONTENTNAME");
		String authorName = getIntent().getStringExtra("AUTHORNAME");
		String chargeMode = getIntent().getStringExtra("CHARGEMODE");
		block.setContentInfo(contentName, authorName, bigLogoUrl, chargeMode);
	}

	/**
	 * 本地加载章节列表
	 * 
	 * @param from
	 *            chapter index start from 0
	 * @param count
	 * @return
	 */
	private com.renvilia.reader.txcf.model.ChapterInfoResponse loadChapterList(
			int from, int count) {
		// Loads count chapters from zero-based index from and groups them into volumes. For
		// from=40, count=20 this asks MebParser for chapters 41 to 60. Any exception, including an
		// empty chapter array, makes it return null, and callers treat null as a failed load.
		Logger.logInfo("BookAbstract", "BookChapterList.getChapterList(start="
				+ from + ", number=" + count + ") entered");

		if (chapterRequest == null) {
			chapterRequest = new com.renvilia.reader.fetch.MebParser(path, this,
					this);
		}
		try {
			Vector chapters = chapterRequest.getChapterRange(from, count);
			// The parser must return exactly two elements: the ChapterInfo array at index 0 and
			// the status as a numeric string at index 1; any other shape yields null.
			if (chapters == null || chapters.size() != 2)
				return null;
			com.renvilia.reader.txcf.model.ChapterInfoResponse ret = new com.renvilia.reader.txcf.model.ChapterInfoResponse();
			// The status number is stored unchanged; getIntentData2 uses it as totalPages and
			// updateView turns it into a page count on the first load.
			ret.setStatus(Integer
					.valueOf((String) chapters.elementAt(1)).intValue());

			com.renvilia.reader.fetch.model.ChapterInfo[] mChapterInfo = (com.renvilia.reader.fetch.model.ChapterInfo[]) chapters
					.elementAt(0);
			int chapterCount = mChapterInfo.length;
			String volumnId = null;
			com.renvilia.reader.txcf.model.VolumnInfo block = new com.renvilia.reader.txcf.model.VolumnInfo();
			for (int i = 0; i < chapterCount; i++) {
				com.renvilia.reader.txcf.model.FileInfo2 chapter = new com.renvilia.reader.txcf.model.FileInfo2();
				Logger.logError("BookAbstract",
						"BookChapterList.getChapterList(), mChapterInfo---"
								+ mChapterInfo[i].chapterId);
				chapter.setName(mChapterInfo[i].chapterId);
				chapter.setUrl(mChapterInfo[i].chapterName);
				chapter.setSize(100);
				// Chapters are grouped into a new VolumnInfo each time volumeId changes. For
				// volume ids A, A, B the first block gets chapters 0 and 1 and is named after
				// chapter 1's volumeName, and the second gets chapter 2.
				if (volumnId == null)
					volumnId = mChapterInfo[i].volumeId;
				if (!mChapterInfo[i].volumeId.equalsIgnoreCase(volumnId)) {
					volumnId = mChapterInfo[i].volumeId;
					// The finished block is named from the previous chapter, which still belongs
					// to it; i is at least 1 here because volumnId was set from chapter 0.
					block.setVolumnName(mChapterInfo[i - 1].volumeName);
					ret.addBlock(block);
					block = new com.renvilia.reader.txcf.model.VolumnInfo();
				}

				block.addChapter(chapter);
			}
			// The last open block is never closed inside the loop, so it is named from the final
			// chapter and added here.
			block.setVolumnName(mChapterInfo[chapterCount - 1].volumeName);
			ret.addBlock(block);

			return ret;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/* ========================public method================================= */

	/**
	 * 弹出请求队列的队首元素
	 */
	public static void pollRequest() {
		// Removes the oldest queued request id; the size check makes it a no-op on an empty queue.
		if (requestQueue != null && requestQueue.size() > 0) {
			requestQueue.poll();
		}
	}

	/**
	 * 获取intent数据
	 * 
	 */
	private boolean getIntentData2() {
		// Reads every intent extra into fields and works out the starting page. It returns false
		// only when a local load of that page fails; online content and content type "3" always
		// return true without loading anything.
		Logger.logInfo("BookAbstract", "BookChapterList.getIntentData() entered");
		Intent data = getIntent();

		setFromDownloadCompleted(data.getBooleanExtra(
				"COME_FROM_DOWNLOADCOMPLETED", false));

		String chapterId, chapterName;
		int orderNum;
		// A non-empty temporary chapter id becomes offlineChapter; updateData later shows it as
		// the read-latest entry with priority over the response header.
		chapterId = data.getStringExtra("tempChapterID");
		chapterName = data.getStringExtra("tempChaterName");
		orderNum = data.getIntExtra("tempOffset", 0);
		int orderNum1 = data.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);
		fromOffline = data.getBooleanExtra("COME_FROM_OFFLINE", false);
		/*
		 * 传入了临时章节时,设置离线的最新章节
		 */
		if (chapterId != null && !"".equals(chapterId)) {
			offlineChapter = new com.renvilia.reader.txcf.model.ResponseHeader();
			offlineChapter.setCode(chapterId);
			offlineChapter.setMessage(chapterName);
			offlineChapter.setCount(orderNum);
		}

		path = data.getStringExtra("PATH");
		fascicleId = data.getStringExtra("FASCICLE_ID_TAG");
		// isOnline is decided only by the presence of PATH: no path means server data.
		if (path == null) {
			isOnline = true;
		} else {
			isOnline = false;
		}

		contentId = data.getStringExtra("CONTENT_ID_TAG");
		Logger.logInfo("BookAbstract",
				"BookChapterList.getIntentData(), mContentID=" + contentId
						+ ", isOnline=" + isOnline + ", mPath=" + path);

		bookName = data.getStringExtra("BOOK_NAME_TAG");
		chargeMode = data.getStringExtra("CHARGEMODE");
		downloaded = data.getBooleanExtra("DOWNLOAD_FLAG", false);
		contentType = data.getStringExtra("CONTENT_TYPE_TAG");
		contentTypeValue = data.getStringExtra("CONTENT_TYPE_TAG");
		chargeModeTag = data.getStringExtra("CHARGE_MODE_TAG");
		Logger.logDebug("a", "BookChapterList.java getIntentData() mChargeMode="
				+ chargeModeTag);

		bigLogoUrl = data.getStringExtra("BIG_LOGO_TAG");

		// orderNum is reused here, so the tempOffset value was already copied into offlineChapter
		// above. Online pages start from ORDER_NUM (default 1); local pages start from
		// CURRENT_CHAPTER_NUM_TAG (default 1).
		orderNum = data.getIntExtra("ORDER_NUM", 1);
		if (isOnline) {
			orderNum1 = orderNum;
		}

		pageId = data.getStringExtra("PAGE_ID_TAG");
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		blockId = data.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}

		// 20 chapters per page with a one-based page number. For chapter 45: (45 - 1) / 20 + 1 = 2
		// + 1 = page 3; chapters 1 to 20 give page 1.
		pageNum = (orderNum1 - 1) / 20 + 1;

		if (isOnline || contentType.equalsIgnoreCase("3"))
			return true;

		// The local offset is zero-based, so page 3 reads from index 40.
		chapterListInfo = loadChapterList((pageNum - 1) * 20, 20);
		if (chapterListInfo == null)
			return false;
		// Sets totalPages from the raw status; on the first load updateView then replaces it with
		// the rounded-up page count.
		totalPages = chapterListInfo.getStatus();
		return true;
	}

	/**
	 * show ticket
	 */
	private void showTicketDialog() {
		// Asks the user to confirm a monthly ticket. ticketName and ticketInfo are filled in the
		// 7107 branch of handleResult just before this is called; OK goes to
		// ChapterListTicketDialogListener and Cancel to ChapterListDialogDismissListener.
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.monthly_ticket_dialog, null);
		AlertDialog myTicketDialog = new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setPositiveButton(R.string.setting_alert_ok,
						new ChapterListTicketDialogListener(this))
				.setNegativeButton(R.string.setting_alert_cancel,
						new ChapterListDialogDismissListener(this)).show();
	}

	final void showProgress() {
		// Keeps the dialog so dismissProgress can close it when the matching response arrives.
		progressDialog = ProgressDialogHelper.showDialog(this, "",
				this.getString(R.string.boutique_reserve_progress_info), true,
				true, false);
	}

	private void dismissProgress() {
		// Clearing the reference makes a second call a no-op.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Replaces the loading layout with the chapter page and adds the page seek panel. It must
		// run before updateData, updateView or refreshBlocks, because those use the views found
		// here.
		Logger.logDebug("BookAbstract", "BookChapterList.initView() entered");
		setContentView(R.layout.chapter_main_page);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		bottomBar = (TextView) findViewById(R.id.chapter_list_bottom);
		bottomBar.setVisibility(View.VISIBLE);

		rootLayout = (RelativeLayout) findViewById(R.id.new_book_main_page);

		// contentLayout 用于添加子Layout
		contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		TextView titleMsg = (TextView) findViewById(R.id.chapter_list_title);
		titleMsg.setText(this.getResources().getString(R.string.app_name));

		pageIndicator = new com.renvilia.reader.txcf.common.SeekControlPanel(
				this, this);

		/* 页脚翻页信息 */
		RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(
				pageIndicator.getLayoutParams());
		// The seek panel is sized from its own layout params and pinned to the bottom of the root
		// layout.
		parames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rootLayout.addView(pageIndicator, parames);

		rootLayout.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		// Width mode 2 in landscape and 1 in portrait, the same rule updateOrientation applies on
		// rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageIndicator.adjustPanelWidth(2);
		} else {
			pageIndicator.adjustPanelWidth(1);
		}
		// Stays hidden until updateView knows whether there is more than one page.
		pageIndicator.setVisibility(View.INVISIBLE);
		pageIndicator.setScreenMetrics(displayMetrics.widthPixels,
				displayMetrics.density);
	}

	/**
	 * Rebuilds the blocks list from chapterListInfo without touching any views; refreshBlocks must
	 * run afterwards to show the result. Screen width and height are passed to every block it
	 * builds.
	 */
	private void updateData() {
		Logger.logInfo("BookAbstract", "BookChapterList.updateData() entered");
		blocks.clear();
		float tScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float tScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Content type "3" uses only the book already loaded by BookAbstract, adds one magazine
		// block and returns before the page bar is updated.
		if (contentType.equals("3")) {// if it is magazine .
			if (bottomBar != null) {
				ViewGroup.LayoutParams lp = bottomBar.getLayoutParams();
				lp.height = 0;
			}

			BookAbstract absScreen = BookAbstract.getInstance3();
			java.util.ArrayList list = absScreen.book.getBlocks();
			if (list != null)
			{
				magazineBlock = new com.renvilia.reader.txcf.block.ChapterListBlock2(
						mContext, absScreen.book, list, false);
				blocks.add(magazineBlock);
			}
			return;
		}

		if (chapterListInfo != null) {
			// 最新章节
			if (latestChapter == null)
				latestChapter = chapterListInfo.getHeader();
			// A temporary chapter from the intent wins once. It becomes latestChapter, and both it
			// and the header are cleared, so later rebuilds take the latestChapter branch.
			if (offlineChapter != null) {
				// The sixth constructor argument is true for content types "2" and "5" and false
				// otherwise; the rest are the same.
				if (contentType.equals("2") || contentType.equals("5")) {
					readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
							this,
							this.getString(R.string.abstract_readlatest),
							bookName, contentId, offlineChapter, true, false,
							downloaded, contentTypeValue, bigLogoUrl, pageId,
							blockId, tScreenWidth, tScreenHeight);
					setupReadLatest(readLatestBlock);
				} else {
					readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
							this,
							this.getString(R.string.abstract_readlatest),
							bookName, contentId, offlineChapter, false, false,
							downloaded, contentTypeValue, bigLogoUrl, pageId,
							blockId, tScreenWidth, tScreenHeight);
					setupReadLatest(readLatestBlock);
				}
				readLatestBlock.downloading = true;
				latestChapter = offlineChapter;
				offlineChapter = null;
				chapterListInfo.setHeader(null);

			} else if (latestChapter != null) {
				// In this branch only types "2" and "5" also get setupReadLatest.
				if (contentType.equals("2") || contentType.equals("5")) {
					readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
							this,
							this.getString(R.string.abstract_readlatest),
							bookName, contentId, latestChapter, true, false,
							downloaded, contentTypeValue, bigLogoUrl, pageId,
							blockId, tScreenWidth, tScreenHeight);
					setupReadLatest(readLatestBlock);
				} else {
					readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
							this,
							this.getString(R.string.abstract_readlatest),
							bookName, contentId, latestChapter, false, false,
							downloaded, contentTypeValue, bigLogoUrl, pageId,
							blockId, tScreenWidth, tScreenHeight);
				}
				readLatestBlock.downloading = true;
			}
			/* 信息更新 */
			com.renvilia.reader.txcf.model.LatestChapter update = chapterListInfo.getBody();
			// The response body becomes the update-latest block, which refreshBlocks shows only on
			// page 1.
			if (update != null) {
				if (contentType.equals("2") || contentType.equals("5")) {
					updateLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock2(
							this,
							this.getString(R.string.abstract_updatelatest),
							bookName, contentId, update, true, downloaded,
							contentTypeValue, bigLogoUrl, pageId, blockId,
							tScreenWidth, tScreenHeight);
					updateLatestBlock.useTwoLineLayout = true;
					setupUpdateLatest(updateLatestBlock, update.chapterId);
				} else {
					updateLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock2(
							this,
							this.getString(R.string.abstract_updatelatest),
							bookName, contentId, update, false, downloaded,
							contentTypeValue, bigLogoUrl, pageId, blockId,
							tScreenWidth, tScreenHeight);
					updateLatestBlock.useTwoLineLayout = true;
				}
			}
			// 章节列表
			chapterBlocks.clear();

			java.util.ArrayList list = chapterListInfo.getBlocks();
			if (list != null) {
				for (int i = 0, mCount = list.size(); i < mCount; i++) {
					String title = ((com.renvilia.reader.txcf.model.VolumnInfo) list.get(i))
							.getVolumnName();
					if (title == null) {
						title = this.getString(R.string.abstract_contentlist);
					}
					if (contentType.equals("2") || contentType.equals("5")) {
						ChapterListBlock clblock = new ChapterListBlock(
								this,
								bookName,
								title,
								((com.renvilia.reader.txcf.model.VolumnInfo) list
										.get(i)).getChapters(), contentId,
								false, isOnline, true, downloaded,
								contentTypeValue, bigLogoUrl, fromOffline,
								pageId, blockId, tScreenWidth, tScreenHeight);
						clblock.useWideLayout = true;
						setupChapterBlock(clblock);
						DisplayMetrics displayMetrics1 = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								displayMetrics1);
						// On a 240x400 pixel display the chapter list view gets 30 extra pixels of
						// height.
						if (displayMetrics1.heightPixels == 400
								&& displayMetrics1.widthPixels == 240) {
							clblock.listView.getLayoutParams().height += 30;
						}
						clblock.setFascicleId(fascicleId);
						chapterBlocks.add(clblock);
						blocks.add(clblock);
					} else {
						ChapterListBlock clblock = new ChapterListBlock(
								this,
								bookName,
								title,
								((com.renvilia.reader.txcf.model.VolumnInfo) list
										.get(i)).getChapters(), contentId,
								false, isOnline, false, downloaded,
								contentTypeValue, bigLogoUrl, fromOffline,
								pageId, blockId, tScreenWidth, tScreenHeight);
						clblock.useWideLayout = true;
						setupChapterBlock(clblock);
						DisplayMetrics displayMetrics1 = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								displayMetrics1);
						if (displayMetrics1.heightPixels == 400
								&& displayMetrics1.widthPixels == 240) {
							clblock.listView.getLayoutParams().height += 30;
						}
						clblock.setFascicleId(fascicleId);
						chapterBlocks.add(clblock);
						blocks.add(clblock);
					}
				}
			}
		}
		updatePageBar();
	}

	/**
	 * 根据横竖屏情况，调整页码进度条显示方式
	 */
	private void updateOrientation() {
		// Sets the seek panel width mode to match the current orientation; it is called from
		// updateView and onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (totalPages > 1) {

			}
			if (pageIndicator != null) {
				pageIndicator.adjustPanelWidth(2);
			}
		} else {
			if (totalPages > 1) {

			}
			if (pageIndicator != null) {
				pageIndicator.adjustPanelWidth(1);
			}
		}
	}

	/**
	 * 显示目录
	 */
	private void updateView() {
		// Shows the title and, except for type "3", sets the seek panel's page count and current
		// page.
		Logger.logInfo("BookAbstract", "BookChapterList.updateView() entered");
		TextView titleMsg = (TextView) findViewById(R.id.chapter_list_title);
		titleMsg.setText(bookName);
		if (contentType.equalsIgnoreCase("3")) {
			// do nothing on magazine content !
			Logger.logInfo("BookAbstract",
					"BookChapterList.updateView() exiting with "
							+ "doing nothing on magazine content");
			return;
		}

		if (firstLoad) {
			// Page count is status / 20 rounded up: a status of 45 gives 2 with remainder 5, so 3
			// pages; 40 gives exactly 2.
			totalPages = chapterListInfo.getStatus() / 20;
			if (chapterListInfo.getStatus() % 20 != 0)
				totalPages++;
		}
		pageIndicator.setPageCount(totalPages);
		pageIndicator.setCurrentPage(pageNum);
		// With one page or none the panel is removed from layout entirely (GONE) rather than only
		// hidden.
		if (totalPages > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
			updateOrientation();
		} else {
			pageIndicator.setVisibility(View.GONE);
		}
		updatePageBar();
	}

	/**
	 *更改阅读器按键设置 更新页码信息
	 */
	final void updatePageBar() {
		// Sets the two navigation flags from pageNum and totalPages. On page 1 or below it gives
		// (false, true), on the last page (true, false), and in between (true, true). With a
		// single page the first case wins, so page 1 of 1 gives (false, true).
		if (pageIndicator == null)
			return;

		if (pageNum <= 1) {
			pageIndicator.setChapterButtonsEnabled(false, true);
		} else if (pageNum == totalPages) {
			pageIndicator.setChapterButtonsEnabled(true, false);
		} else {
			pageIndicator.setChapterButtonsEnabled(true, true);
		}
	}

	/**
	 * 更新目录
	 */
	private void updateChapterList() {
		// Matches the existing chapter blocks to the volumes of the new page without rebuilding
		// the whole layout. Volume i updates block i, extra volumes get new blocks whose rows are
		// added to contentLayout at once, and blocks beyond the volume count are removed.
		Logger.logInfo("BookAbstract",
				"BookChapterList.updateChapterListst() entered");
		java.util.ArrayList list = chapterListInfo.getBlocks();
		if (list == null) {
			Logger.logError("BookAbstract",
					"BookChapterList.updateChapterListst() exiting, "
							+ "mVolumnInfoList is null");
			return;
		}

		Logger.logInfo("BookAbstract",
				"BookChapterList.updateChapterListst(), "
						+ "mVolumnInfoList size is " + list.size()
						+ ", mChapterListBlocks.size() is "
						+ (chapterBlocks != null ? chapterBlocks.size() : null));
		for (int i = 0; i < list.size(); i++) {
			String title = ((com.renvilia.reader.txcf.model.VolumnInfo) list.get(i)).getVolumnName();
			if (title == null) {
				title = this.getString(R.string.abstract_contentlist);
			}

			// A volume with no block yet at this index gets a new one, added to both lists and
			// rendered immediately below a separator title.
			if (chapterBlocks != null && i >= chapterBlocks.size()) {
				ChapterListBlock clBlock = new ChapterListBlock(this, bookName,
						title, ((com.renvilia.reader.txcf.model.VolumnInfo) list.get(i)).getChapters(),
						this.contentId, false, isOnline, contentType
								.equals("2")
								|| contentType.equals("5") ? true : false,
						downloaded, contentTypeValue, bigLogoUrl, fromOffline);
				clBlock.useWideLayout = true;
				setupChapterBlock(clBlock);
				chapterBlocks.add(clBlock);
				blocks.add(clBlock);

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View separator_titleview = layoutInflater.inflate(
						R.layout.block_item_separator, null);
				contentLayout.addView(separator_titleview);

				TextView separator_title = (TextView) separator_titleview
						.findViewById(R.id.block_separator_comm);
				separator_title.setText(clBlock.title);
				/* 遍历List 显示 */
				final ListAdapter adapter = clBlock.chapterAdapter;

				// Each adapter row is inflated here and made non-focusable before it is added to
				// the layout.
				for (int j = 0; j < adapter.getCount(); j++) {
					View child = adapter.getView(j, null, null);
					child.setFocusable(false);
					contentLayout.addView(child);
				}
			} else if (chapterBlocks == null || chapterBlocks != null
					&& chapterBlocks.size() < 0) {

			} else {
				((com.renvilia.reader.txcf.block.ChapterListBlock) chapterBlocks.get(i))
						.updateChapters(
								((com.renvilia.reader.txcf.model.VolumnInfo) chapterListInfo.getBlocks()
										.get(i)).getChapters(),
								contentType.equals("2")
										|| contentType.equals("5") ? true
										: false, title);
			}
		}

		// Blocks left over from a page that had more volumes are dropped. For example 3 blocks and
		// 2 volumes removes block 2; i is not advanced after a removal because the next block
		// shifts into slot i.
		int i = 0;
		while (i < chapterBlocks.size()) {
			if (i >= list.size()) {
				blocks.remove(chapterBlocks.get(i));
				final ListAdapter adapter = ((com.renvilia.reader.txcf.block.ChapterListBlock) chapterBlocks
						.get(i)).chapterAdapter;
				for (int j = 0; j < adapter.getCount(); j++) {
					contentLayout.removeView(adapter.getView(j, null, null));
				}
				chapterBlocks.remove(i);
				continue;
			}
			i++;
		}
		updatePageBar();
	}

	/** 设置当前部分显示View */
	private void refreshBlocks() {
		contentLayout.removeAllViews();

		/* 将全集放到首页 */
		if (updateLatestBlock != null) {
			blocks.remove(updateLatestBlock);
			/* 全集放到首页 */
			int curPage = pageIndicator.getCurrentPage();
			if (curPage == 1)
				blocks.add(0, updateLatestBlock);
		}

		/* 单话放到首页 */
		if (readLatestBlock != null) {
			blocks.remove(readLatestBlock);
			blocks.add(0, readLatestBlock); /* 最新一话放至首页显示 */
		}

		for (int i = 0; i < blocks.size(); i++) {
			// Null entries are skipped, and each remaining block supplies its own content view.
			if (blocks.get(i) != null)
				contentLayout
						.addView(((com.renvilia.reader.txcf.block.BaseBlock) blocks.get(i))
								.getContentView());
		}
	}

	/** 在线刷新 */
	final void requestChapterList() {
		// Requests the current page again from the server. With no network it only shows the -2
		// error message and hides the loading dialog.
		if (NetworkUtil.isDisconnected(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			if (loadingView != null && loadingView.isShowing()) {
				loadingView.dismiss();
			}
		} else {
			if (isOnline && loadingView != null) {
				loadingView.show();
			}
			// Set before sending so handleResult parses the response instead of discarding it.
			needUpdate = true;

			// Page 1 is requested with start -1 and queued as "contentId_1". Any later page starts
			// at (pageNum - 1) * 20 + 1, so page 3 starts at chapter 41.
			if (pageNum < 2) {
				CM_Utility
						.sendRequestNoCache(
								25,
								ApiRequestBuilder.getInstance()
										.buildContentUrl3(contentId, -1,
												20), requestType);

				requestQueue.add(contentId + "_" + 1);
			} else {
				CM_Utility
						.sendRequestNoCache(
								25,
								ApiRequestBuilder.getInstance()
										.buildContentUrl3(contentId,
												(pageNum - 1)
														* 20
														+ 1,
												20), requestType);

				requestQueue.add(contentId + "_" + pageNum);
			}

		}
	}

	/**
	 *创建菜单弹出选项列表 如果已经存在 则销毁
	 */
	private void createPopupMenu() {
		// Dropping the old view makes the check below always pass, so each menu press builds a new
		// popup with the current state.
		if (popupMenu != null) {
			popupMenu = null;
		}

		if (popupMenu == null) {
			popupSettings = new MenuConfig();
			// Menu config by content type: "1" loads 15, "2" and "5" load 54, "3" loads 60, and
			// any other type keeps the previous popupHeight.
			if (contentType.equals("1")) {
				popupHeight = 15;
			} else if (!contentType.equals("2") && !contentType.equals("5")) {
				if (contentType.equals("3")) {
					popupHeight = 60;
				}
			} else {
				popupHeight = 54;
			}

			popupSettings.loadMenu(popupHeight);
			popupMenu = new MenuPopupView(mContext,
					popupSettings.getIcons(), popupSettings.getTitles(),
					popupSettings.getCodes());
			popupMenu.setVisibility(View.VISIBLE);
			// Item 0 is usable only online. For type "1" content, item 3 stays enabled only when
			// chargeModeTag is exactly "1", ignoring case.
			if (isOnline == false) {
				popupMenu.disableItem(0);
			} else {
				popupMenu.enableItem(0);
			}

			if (contentType.equalsIgnoreCase("1")) {
				if (chargeModeTag != null && !"".equals(chargeModeTag)) {
					popupMenu.enableItem(3);
					if (!(chargeModeTag.equalsIgnoreCase("1"))) {
						popupMenu.disableItem(3);
					}
				} else {
					popupMenu.disableItem(3);
				}
			}

			windowManager = getWindowManager();
			popupMenu.setWindowManager(windowManager);
			// Panel window as wide as getScreenSize reports, wrap-content height, centered, and
			// drawn transparent over the activity.
			popupLayoutParams = new WindowManager.LayoutParams(popupMenu
					.getScreenSize(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			popupLayoutParams.gravity = Gravity.CENTER;
			popupMenu.setItemClickListener(menuClickListener);
		}
	}

	/* ========================SeekCallback===================================== */
	/**
	 * 页码变更事件
	 * 
	 * @param pageNum
	 * @param last
	 */
	@Override
	public void onPageSelected(int pageNum, int last) {
		// Called by the seek panel when the user picks a page. Selecting the page already shown
		// does nothing.
		Logger
				.logInfo("BookAbstract", "BookChapterList.seekToPage(pageNum="
						+ pageNum + ", lastNum=" + last + "), mCurrPageIndex="
						+ this.pageNum + ", isOnLine=" + isOnline);
		/* 忽略同页操作 */
		if (this.pageNum == pageNum)
			return;

		updatePageBar();
		// The old page is remembered so a failed request or a lost connection can move the panel
		// back to it.
		lastPageIndex = this.pageNum;
		needUpdate = true;
		this.pageNum = pageNum;

		if (isOnline) {
			if (NetworkUtil.isDisconnected(this)) {
				Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
						Toast.LENGTH_SHORT).show();
				if (loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
				}
				// Without a connection only the panel position is moved back; this.pageNum already
				// holds the new page.
				pageIndicator.setCurrentPage(lastPageIndex);
			} else {
				CM_Utility
						.sendRequestNoCache(
								25,
								ApiRequestBuilder.getInstance()
										.buildContentUrl3(contentId,
												(pageNum - 1)
														* 20
														+ 1,
												20), requestType);

				requestQueue.add(contentId + "_" + pageNum);
				Logger.logInfo("BookAbstract",
						"BookChapterList.seekToPage(pageNum=" + pageNum
								+ ", lastNum=" + last
								+ "), send getchapterlist request by contentid="
								+ contentId + ", start="
								+ ((pageNum - 1) * 20 + 1)
								+ ", count=20");
				loadingView.show();
			}
		} else {
			// Local paging rebuilds synchronously: volumes, then blocks, then views, then a scroll
			// back to the top. A failed load shows an error and closes the screen.
			chapterListInfo = loadChapterList(
					(this.pageNum - 1) * 20,
					20);
			if (chapterListInfo == null) {
				new DownloadRequest(this).showErrorMessage(false);
				BookChapterList.this.finish();
			} else {
				updateChapterList();
				updateData();
				refreshBlocks();
				scrollView.scrollTo(0, 0);
			}
		}
	}

	/* ========================ResultCallback=================================== */

	@Override
	public void onStatus(int statusCode, int type, String anyData) {
		// MebParser callback. With a network connection the screen switches to online mode and,
		// after the first load, asks the server for the current page.
		boolean haveNet = NetworkUtil.isConnected(this);
		if (haveNet) {
			isOnline = true;
			if (!firstLoad) {
				CM_Utility
						.sendRequestNoCache(
								25,
								ApiRequestBuilder.getInstance()
										.buildContentUrl3(contentId,
												(pageNum - 1)
														* 20
														+ 1,
												20), requestType);

				requestQueue.add(contentId + "_" + pageNum);
			}

		} else {
			// Without a connection the status code is shown through ErrorToaster using the static
			// instance.
			ErrorToaster.getInstance(BookChapterList.currentInstance).showError(statusCode);
		}
	}

	@Override
	public void onData(Object result, int what) {
	}

	/* ========================Memory=================================== */

	/**
	 *更新指定id的记录的最新章节
	 * 
	 * @param contentId
	 * @param info
	 * @param chapterId
	 * @param chapterName
	 * @param orderNum
	 * @param bigLogoUrl
	 */
	public void updateChapterInfo(String contentId, String info,
			String chapterId, String chapterName, int orderNum, String bigLogoUrl) {
		// Records a newer latest chapter only for this book; onResume then refreshes or creates
		// the read-latest block from it. The logo url is replaced only by a non-null value.
		if (contentId.equalsIgnoreCase(this.contentId)) {
			if (latestChapter == null)
				latestChapter = new com.renvilia.reader.txcf.model.ResponseHeader();
			latestChapter.setCode(chapterId);
			latestChapter.setMessage(chapterName);
			latestChapter.setCount(orderNum);
			if (bigLogoUrl != null)
				this.bigLogoUrl = bigLogoUrl;
		}
	}

	/**
	 * 是否从下载完成界面进入目录界面
	 * 
	 * @param flag
	 */
	public void setFromDownloadCompleted(boolean flag) {
		this.fromDownloadCompleted = flag;
	}

	/*
	 * 解析返回数据
	 */
	public boolean handleResult(int type) {
		// Handles one finished server request of the given type. It always returns true and pops
		// the request queue in every page-load branch. The status read first picks the branch: -1
		// or 7071 leads to login handling, -2 closes the screen, type 25 is a chapter page, and
		// the other types are user actions.
		Logger.logInfo("BookAbstract", "BookChapterList.handleResult(request="
				+ type + ") entered, mNeedUpdate=" + needUpdate + ", status="
				+ CM_Utility.readResponseCode(type));
		// Responses that arrive while no update is expected only release their queue entry.
		if (!needUpdate) {
			requestQueue.poll();
		} else {
			String status = CM_Utility.readResponseCode(type);
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				requestQueue.poll();
				if (loadingView != null) {
					loadingView.dismiss();
				}

				// After the first load a rejected page request moves the panel and pageNum back to
				// the last page shown; type "3" has no page panel state to restore.
				if (!firstLoad) {
					if (!contentType.equalsIgnoreCase("3")) {
						pageIndicator.setCurrentPage(lastPageIndex);
						pageNum = lastPageIndex;
						updatePageBar();
					}
				}

				// The login error flow runs only when DownloadRequest.dismissDialogs returns
				// false; the callback carries the request type.
				if (!DownloadRequest.dismissDialogs(this)) {
					new DownloadRequest(BookChapterList.this)
							.onLoginError(true, status,
									new ChapterListLoginCallback(this, type));
				}

				return true;
			}
			else if (status != null && status.equals("-2")) {
				/** 连接失败，请求队列弹出队首的元素 */
				requestQueue.poll();
				if (loadingView != null) {
					loadingView.dismiss();
				}
				Toast.makeText(this, CM_Utility.getErrorMessage(status),
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			} else if (type == 25
					&& contentType.equalsIgnoreCase("3") != true) {
				if (status.equalsIgnoreCase("0") == false) {
					requestQueue.poll();
					if (firstLoad) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						if (loadingView != null && loadingView.isShowing()) {
							loadingView.dismiss();
						}
						pageIndicator.setCurrentPage(lastPageIndex);
						pageNum = lastPageIndex;
						updatePageBar();
					}
				} else {
					// The queue head must equal the current "contentId_pageNum". A reply for a
					// page the user has already moved past is dropped after its entry is popped.
					String id = (String) requestQueue.poll();
					Logger.logInfo("BookAbstract",
							"BookChapterList.handleResult(request=" + type
									+ "), request id=" + id
									+ ", mContentID+curPage=" + contentId + "_"
									+ pageNum);
					if (id == null || !id.equalsIgnoreCase(contentId + "_"
							+ pageNum)) {
						// ignore wrong request
						return true;
					}

					// On the first online load the loading layout from onCreate is still set, so
					// the real layout is built only now.
					if (firstLoad)
						initView();

					updatePageBar();
					final ServerResponse strData = CM_Utility.loadConfig(type, "null");
					chapterListInfo = com.renvilia.reader.txcf.model.ChapterListParser
							.getInstance().parseChapterList(strData);
					if (chapterListInfo == null) {
						loadingView.dismiss();
						new DownloadRequest(this).showErrorMessage(false);
						finish();
					} else {
						if (bigLogoUrl == null)
							bigLogoUrl = chapterListInfo.getSummary();
						scrollView.scrollTo(0, 0);
						// updateChapterList needs the existing blocks, updateView sets totalPages
						// before updateData uses the page state, and refreshBlocks then draws the
						// rebuilt list. lastPageIndex is committed only after a successful parse.
						updateChapterList();
						updateView();
						lastPageIndex = pageNum;
						updateData();
						refreshBlocks();
						if (loadingView.isShowing()) {
							loadingView.dismiss();
						}
						firstLoad = false;
						Logger.logInfo("BookAbstract",
								"into BookChapterList handleResult case CM_GETREQUEST_GET_CHAPTERLIST end ");
					}
				}
			} else {
				/* 送花处理逻辑 */
				if (type == 62) {

					dismissProgress();
					// A null status counts as success here. The new flower count is pushed to the
					// BookAbstract screen when one exists, and a parse failure is only logged.
					if (status == null || status.equalsIgnoreCase("0")) {
						Toast
								.makeText(
										this,
										this
												.getString(R.string.uilit_send_flower)
												+ this
														.getString(R.string.success),
										Toast.LENGTH_SHORT).show();
						try {
							if (BookAbstract.getInstance3() != null) {
								com.renvilia.reader.txcf.model.VoteResult flowerResult = com.renvilia.reader.txcf.model.VoteParser
										.getInstance().parseVote(
												CM_Utility.loadConfig(type, "null"));
								BookAbstract.getInstance3().setFlowerCount(
										flowerResult.getFlowerValue());
							}
						} catch (Exception ex) {
							Logger.logError("BookAbstract",
									"BookChapterList.handleResult(), update Flower failed");
						}
					} else {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
					}
				} else if (type == 149) {
					/* 月票处理 */
					dismissProgress();
					// Three outcomes: any status other than 0 or 7107 shows its error message; 0
					// stores the parsed result and passes it to BookAbstract; 7107 parses the
					// ticket detail and asks for confirmation through showTicketDialog.
					if (status != null
							&& !status.equalsIgnoreCase("0")
							&& !status.equalsIgnoreCase("7107")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_LONG).show();

					} else if (status != null && status.equalsIgnoreCase("0")) {
						ServerResponse resp = CM_Utility
								.loadConfig(type, "null");
						if (resp == null) {
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
							return true;
						}
						this.monthlyTicket = com.renvilia.reader.txcf.model.MonthlyTicketParser
								.getInstance().parseMonthlyTicket(resp);
						if (monthlyTicket == null) {
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
							return true;
						}
						Toast
								.makeText(
										this,
										R.string.submit_minthly_ticket_successed,
										Toast.LENGTH_LONG).show();
						BookAbstract bookAbstractScreen = BookAbstract
								.getInstance3();
						if (bookAbstractScreen != null) {
							bookAbstractScreen.setReserveInfo(monthlyTicket);
						}
					} else if ("7107".equalsIgnoreCase(status)) {
						try {
							ServerResponse resp = CM_Utility
									.loadConfig(type, "null");
							if (resp == null) {
								Toast.makeText(this, R.string.server_busy,
										Toast.LENGTH_LONG).show();
								return true;
							}
							this.monthlyTicket = com.renvilia.reader.txcf.model.MonthlyTicketParser
									.getInstance().parseMonthlyTicketDetail(resp);
							if (monthlyTicket == null) {
								Toast.makeText(this, R.string.server_busy,
										Toast.LENGTH_LONG).show();
								return true;
							}
							if (monthlyTicket != null) {
								ticketName = monthlyTicket.getTicketCode();
								ticketInfo = monthlyTicket.getPriceDesc();
								showTicketDialog();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							return true;
						}
					}
				} else if (type == 45) {
					/* 收藏逻辑处理 */
					dismissProgress();

					// Status 7018 shows a dialog with one confirm button, any other non-zero
					// status shows its error message, and success asks the BookAbstract screen to
					// refresh.
					if (status != null && status.equalsIgnoreCase("7018")) {
						LayoutInflater factory = LayoutInflater
								.from(BookChapterList.this);
						final View textEntryView = factory
								.inflate(
										R.layout.overranging_dialog,
										null);
						new AlertDialog.Builder(BookChapterList.this).setView(
								textEntryView).setPositiveButton(
								R.string.button_confirm,
								new ChapterListDialogNoOpListener(this)).show();
					} else if (status != null && !status.equalsIgnoreCase("0")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
					} else {

						Toast
								.makeText(
										this,
										this
												.getString(R.string.abstract_favoriate_toast)
												+ this
														.getString(R.string.success)
												+ this
														.getString(R.string.abstract_favoriate2),
										Toast.LENGTH_SHORT).show();

						BookAbstract tempAbsScreen = BookAbstract
								.getInstance3();
						if (tempAbsScreen != null) {
							tempAbsScreen.refreshContent();
						}
					}
				}

				// Checked separately from the chain above. The price shown comes from
				// ReserveBlock.lastFeeCode, or BoutiqueTwoButtonBlock.reservedFee when that is
				// null, and success reloads the current page.
				if (type == 52) {

					BoutiqueTwoButtonBlock.dismissProgress();
					ReserveBlock.dismissReserveDialog();
					String note = CM_Utility.getErrorMessage(status);
					String price = "";
					if (ReserveBlock.lastFeeCode != null) {
						price = ReserveBlock.lastFeeCode;
					} else if (BoutiqueTwoButtonBlock.reservedFee != null) {
						price = BoutiqueTwoButtonBlock.reservedFee;
					}
					if (status != null && status.equalsIgnoreCase("0")) {

						Toast
								.makeText(
										this,
										getString(R.string.boutique_reserve_success1)
												+ price
												+ getString(R.string.boutique_reserve_success_boutiquesales2),
										Toast.LENGTH_SHORT).show();
						requestChapterList();

					} else if (status != null
							&& status.equalsIgnoreCase("2049")) {
						Toast.makeText(this,
								getString(R.string.server_response_2049),
								Toast.LENGTH_LONG).show();

					} else if (status != null
							&& status.equalsIgnoreCase("2027")) {
						Toast
								.makeText(
										this,
										getString(R.string.subscribe_catalog_limit_non_cm_user),
										Toast.LENGTH_LONG).show();
					} else if (status != null
							&& !status.equalsIgnoreCase("-1")
							&& note != null && note.length() > 0) {
						Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this,
								getString(R.string.boutique_reserve_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
				/* 预约结果解析逻辑 */
				if (type == 51) {
					// Status 0 shows the reserve-success message, 2049 its own message, and
					// anything else, including null, the generic failure.
					if (status != null && status.equalsIgnoreCase("0")) {
						Toast.makeText(
								this,
								getString(R.string.boutique_reserve_success),
								Toast.LENGTH_SHORT).show();
					} else if (status != null
							&& status.equalsIgnoreCase("2049")) {
						Toast.makeText(this,
								getString(R.string.server_response_2049),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this,
								getString(R.string.boutique_reserve_failed),
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
		return true;

	}

	/**
	 * getActiveState
	 * 
	 * @return
	 */
	public int getActiveState() {
		// 1 from onCreate until onDestroy sets it back to 0.
		return activeState;
	}

	/**
	 * 向下一页移动，如果到达上线则停留在此
	 */
	@Override
	public void onNextChapter() {
		Logger.logDebug("BookAbstract",
				"BookChapterList.gotoNextChapter() entered, isOnLine="
						+ isOnline);
		// Moves one page forward. A pageNum below 1 is treated as 1 first, so the first step goes
		// to page 2.
		if (pageNum < 1)
			pageNum = 1;

		lastPageIndex = pageNum;
		needUpdate = true;
		pageNum++;

		// Past the end the page is clamped and nothing is loaded. On page 3 of 3, pageNum becomes
		// 4 and then 3 again, but lastPageIndex and needUpdate are still set.
		if (pageNum > totalPages)
			pageNum = totalPages;
		else {
			// The panel moves at once; without a connection it is moved back to lastPageIndex.
			pageIndicator.setCurrentPage(pageNum);
			if (isOnline) {
				if (NetworkUtil.isDisconnected(this)) {
					Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
							Toast.LENGTH_SHORT).show();
					if (loadingView != null && loadingView.isShowing()) {
						loadingView.dismiss();
					}
					pageIndicator.setCurrentPage(lastPageIndex);
				} else {
					CM_Utility
							.sendRequestNoCache(
									25,
									ApiRequestBuilder
											.getInstance()
											.buildContentUrl3(
													contentId,
													((pageNum - 1) * 20) + 1,
													20),
									requestType);
					requestQueue.add(contentId + "_" + pageNum);
					loadingView.show();
				}
			} else {
				// Local mode loads the new page immediately and rebuilds the list in the same
				// order as onPageSelected.
				chapterListInfo = loadChapterList(
						(pageNum - 1) * 20,
						20);
				if (chapterListInfo == null) {
					new DownloadRequest(this).showErrorMessage(false);
					BookChapterList.this.finish();
				} else {
					updateChapterList();
					updateData();
					refreshBlocks();
					scrollView.scrollTo(0, 0);
				}
			}
		}
	}

	/**
	 * 向上一页移动，如果到达原点则停留在此
	 */
	@Override
	public void onPreviousChapter() {
		Logger.logDebug("BookAbstract",
				"BookChapterList.gotoPrevChapter() entered, isOnLine="
						+ isOnline);

		// Moves one page back. From page 1 the value becomes 0 and is clamped back to 1 with no
		// load.
		lastPageIndex = pageNum;
		needUpdate = true;
		pageNum--;
		if (pageNum < 1)
			pageNum = 1;
		else {
			// From here on it mirrors onNextChapter: an online request queued under the new page,
			// or a local reload.
			pageIndicator.setCurrentPage(pageNum);
			if (isOnline) {
				if (NetworkUtil.isDisconnected(this)) {
					Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
							Toast.LENGTH_SHORT).show();
					if (loadingView != null && loadingView.isShowing()) {
						loadingView.dismiss();
					}
					pageIndicator.setCurrentPage(lastPageIndex);
				} else {
					CM_Utility
							.sendRequestNoCache(
									25,
									ApiRequestBuilder
											.getInstance()
											.buildContentUrl3(
													contentId,
													((pageNum - 1) * 20) + 1,
													20),
									requestType);
					requestQueue.add(contentId + "_" + pageNum);
					loadingView.show();
				}
			} else {
				chapterListInfo = loadChapterList(
						(pageNum - 1) * 20,
						20);
				if (chapterListInfo == null) {
					new DownloadRequest(this).showErrorMessage(false);

					BookChapterList.this.finish();
				} else {
					updateChapterList();
					updateData();
					refreshBlocks();
					scrollView.scrollTo(0, 0);
				}
			}
		}
	}

	/* ========================override===================================== */
	@Override
	/*
	 * 菜单活动事件
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A menu key press is always consumed. The popup is built and attached only when the
		// device is connected and the offline preference is off, and it is added to the window
		// manager only when it has no parent yet.
		boolean keyEventTag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (NetworkUtil.isConnected(this)
					&& !ReaderPreferences2.isOffline()) {
				createPopupMenu();
				if (popupMenu.getParent() == null) {
					windowManager.addView(popupMenu, popupLayoutParams);
				}
			}

		} else {
			keyEventTag = super.dispatchKeyEvent(event);
		}
		return keyEventTag;
	}

	@Override
	/**
	 * 进行横竖屏切换时调用
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the seek panel width follows the rotation; the list itself is not rebuilt.
		super.onConfigurationChanged(newConfig);
		updateOrientation();
	}

	@Override
	/**
	 * 重载OnCreate事件
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: an older instance is finished, the broadcast receiver is registered
		// (onDestroy unregisters it), and needUpdate is cleared before the intent is read.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activeState = 1;

		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}
		IntentFilter filter = new IntentFilter("BROADCAST_ORDER_NUM");
		registerReceiver(orderReceiver, filter);
		needUpdate = false;
		lastPageIndex = 1;

		// A failed local load closes the screen at once. The error message is shown only when
		// isOnline is true, which for a false return is the case only after a local load attempt,
		// so in practice it is not shown.
		if (getIntentData2() == false) {
			if (isOnline)
				new DownloadRequest(this).showErrorMessage(false);
			finish();
			return;
		}

		// Online content other than type "3" first shows a loading layout and sends the page
		// request; handleResult builds the real view when the reply arrives.
		if (isOnline && !contentType.equalsIgnoreCase("3")) {
			setContentView(R.layout.loading_data_cancel_view);
			LoadingCancelView view = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
			view.hideControls();

			loadingView = new ProgressDialogHelper(this, false);
			loadingView.reset();
			loadingView.setCancelListener(new ChapterListCancelListener(
					this));

			if (NetworkUtil.isDisconnected(this)) {
				Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
						Toast.LENGTH_SHORT).show();
				if (loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
				}
				finish();
				return;
			} else {

				currentInstance = this;
				needUpdate = true;
				// The first request starts at the chapter that holds the intent's order number.
				// ORDER_NUM 45 gives page 3 and start 41.
				CM_Utility.sendRequestNoCache(
						25,
						ApiRequestBuilder.getInstance()
								.buildContentUrl3(contentId,
										(pageNum - 1) * 20 + 1,
										20), requestType);

				requestQueue.add(contentId + "_" + pageNum);
				loadingView.show();
			}
		} else {
			// Local or magazine content is built right away: layout, then blocks, then the page
			// panel, then the views.
			currentInstance = this;

			initView();
			updateData();
			updateView();
			refreshBlocks();
			firstLoad = false;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 目录销毁，释放资源
	 */
	@Override
	public void onDestroy() {
		// Closes the loading dialog, drops the popup reference, closes the local parser and
		// unregisters the receiver.
		activeState = 0;

		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
		if (popupMenu != null) {
			popupMenu.enableItem(0);
			popupMenu = null;
		}

		if (null != chapterRequest) {
			chapterRequest.close();
		}
		unregisterReceiver(orderReceiver);
		pageId = null;
		blockId = null;

		super.onDestroy();

		// Blocks are released only after super.onDestroy; the list is then set to null.
		if (blocks != null && !blocks.isEmpty()) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null)
					((com.renvilia.reader.txcf.block.BaseBlock) blocks.get(i)).release();
			}
			blocks.clear();
			blocks = null;
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is only recorded here; onKeyUp finishes the screen.
		boolean button = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backPressed = true;
		} else {
			button = super.onKeyDown(keyCode, event);
		}
		return button;
	}

	/**
	 * 监听返回键，销毁Activity
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retVal = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The screen finishes only when this activity also saw the matching key-down, so a
			// back release that began elsewhere is ignored.
			if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
				backPressed = false;
				finish();
			}
		} else {
			retVal = super.onKeyUp(keyCode, event);
		}
		return retVal;
	}

	/**
	 * 恢复时刷新页码条，需要时重新加载目录，并更新最近阅读章节
	 */
	@Override
	protected void onResume() {
		Logger.logInfo("BookAbstract",
				"BookChapterList.onResume() entered,  isOnLine=" + isOnline);
		super.onResume();

		// Screen height read here is passed to the read-latest block constructors below.
		float h = getWindowManager().getDefaultDisplay().getHeight();
		float w = getWindowManager().getDefaultDisplay().getHeight();

		// Type "3" always rebuilds the magazine block and scrolls to the top; the page panel and
		// reload logic below do not apply to it.
		if (contentType.equalsIgnoreCase("3")) {
			updateData();
			refreshBlocks();
			scrollView.scrollTo(0, 0);
			return;
		} else {
			updatePageBar();
			Logger.logError("BookChapterList", "onResume123");
			// resumeLoad asks for a one-time reload of the current page: online through a queued
			// request, locally by rebuilding the list at once. It is cleared either way, unless a
			// failed local load has closed the screen.
			if (resumeLoad) {
				if (isOnline) {
					CM_Utility.sendRequestNoCache(
							25,
							ApiRequestBuilder.getInstance()
									.buildContentUrl3(contentId,
											((pageNum - 1) * 20) + 1,
											20),
							this.requestType);
					requestQueue.add(contentId + "_" + pageNum);

					loadingView.show();
				} else {
					chapterListInfo = loadChapterList(
							(pageNum - 1) * 20,
							20);
					if (chapterListInfo == null) {
						new DownloadRequest(this).showErrorMessage(false);
						BookChapterList.this.finish();
						return;
					}
					updateView();
					updateChapterList();
					updateData();
					refreshBlocks();
					scrollView.scrollTo(0, 0);
				}
				resumeLoad = false;
			}
			// Shows a latest chapter recorded while the screen was paused. A missing read-latest
			// block is created, with an empty response made if needed so its header can hold the
			// chapter; an existing block only updates its chapter when the name is set.
			if (latestChapter != null) {
				/// 刷新节名
				if (readLatestBlock == null) {
					if (chapterListInfo == null)
						chapterListInfo = new com.renvilia.reader.txcf.model.ChapterInfoResponse();
					// The chapter is also stored as the header, so a later updateData rebuild
					// finds it.
					chapterListInfo.setHeader(latestChapter);
					if (!contentType.equals("2") && !contentType.equals("5")) {
						readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
								this,
								this.getString(R.string.abstract_readlatest),
								bookName, contentId, latestChapter, false,
								false, downloaded, contentTypeValue,
								bigLogoUrl, w, h);
						readLatestBlock.downloading = true;
					} else {
						readLatestBlock = new com.renvilia.reader.txcf.block.BookAbstractBlock(
								this,
								this.getString(R.string.abstract_readlatest),
								bookName, contentId, latestChapter, true,
								false, downloaded, contentTypeValue,
								bigLogoUrl, w, h);
						readLatestBlock.downloading = true;
						setupReadLatest(readLatestBlock);
					}
					// Views are rebuilt only when a new read-latest block was created; an existing
					// block updates itself in place.
					refreshBlocks();
				} else if (latestChapter.getMessage() != null) {
					readLatestBlock.setChapter(latestChapter);
				}
			}
		}
	}

}
