/*
 * Shows a book's latest chapter as a one-row list block with an optional download button. The
 * constructors store book and chapter data, load shared widths from resources and call initList to
 * wire the inner list. A button tap passes through DownloadClickListener2 and
 * DownloadWarningCallback to downloadBook; a row tap passes through BlockItemClickListener to
 * ReadBookCallback. setBookInfo must run before a download for the name, author and charge mode to
 * reach the bundle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.model.LatestChapter;

public class BookAbstractBlock2 extends BaseBlock{

	public BookAbstractBlock2(Context context, String title, String bookName,
			String contentId, LatestChapter latestChapter, boolean downloadOn, boolean downloadFlag,
			String contentType, String logoUrl) {
		super(context, title, false);
		blockContext = context;
		this.logoUrl = logoUrl;
		chapterMode = 1;
		chapterInfo = latestChapter;
		this.bookName = bookName;
		this.contentId = contentId;
		showDownload = downloadOn;
		this.downloadFlag = downloadFlag;
		this.contentType = contentType;
		// iconSpacing and downButtonWidth are static, so each new block overwrites the values that
		// every other block and adapter reads; before any block is built they are 5 and 75.
		iconSpacing = (int) separatorView.getResources().getDimension(R.dimen.Latest_Update_Image_Interspacce);
		downButtonWidth = (int)separatorView.getResources().getDimension(R.dimen.bookChapterList_downButton_width);
		// latestChapter must not be null here; its id and name are copied for startDownload.
		chapterId = latestChapter.chapterId;
		chapterName = latestChapter.chapterName;
		// initList runs after the fields above are set. The listener fields it uses are already
		// filled, because field initializers run before this constructor body.
		initList();
	}

	public BookAbstractBlock2(Context context, String title, String bookName,
			String contentId, LatestChapter latestChapter, boolean downloadOn, boolean downloadFlag,
			String contentType, String logoUrl, String pageId, String blockId, float x, float y) {
		this(context, title, bookName, contentId, latestChapter, downloadOn, downloadFlag, contentType, logoUrl);
		// These tags are set only after initList has run, which is fine because they are read only
		// when a click is handled.
		pageIdTag = pageId;
		blockIdTag = blockId;
		scaleX = x;
		scaleY = y;
	}
	
	public boolean useTwoLineLayout = false;

	private void initList() {
		ListView innerList = (ListView) container.findViewById(R.id.block_inner_list_bookabstract);
		innerList.setFocusable(false);
		BookAbstractAdapter adapter =new  BookAbstractAdapter(this, blockContext, showDownload);
		// latestAdapter is kept as listAdapter, while the list itself displays the BookAbstractAdapter.
		LatestUpdateAdapter latestAdapter = new LatestUpdateAdapter(this, blockContext, showDownload);
		innerList.setAdapter(adapter);
		listAdapter = latestAdapter;
		innerList.setOnItemClickListener(itemClickListener);
		innerList.setOnTouchListener(new ListTouchListener(this));
	}
	
    /**
     * Picks the landscape or portrait width resource from the current configuration and subtracts
     * iconSpacing, e.g. a 480 px portrait width gives 475 with an iconSpacing of 5.
     */
    final int getListItemWidth() {
    	Configuration config = blockContext.getResources().getConfiguration();
        int realWidth = 0;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	realWidth = (int) blockContext.getResources().getDimension(R.dimen.bookChapterList_screen_land_width);
        } else {
        	realWidth = (int) blockContext.getResources().getDimension(R.dimen.bookChapterList_screen_port_width);
        }
		realWidth -= iconSpacing;
		return realWidth;
    }

	/**
	 * Starts the download through startDownload.
	 */
	final void downloadBook() {
		startDownload();
	}
	
	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_bookabstract, null);
	}

	/**
	 * The logoUrl set here replaces the constructor's value, which the row click listeners and
	 * ReadBookCallback also send as BIG_LOGO_TAG.
	 */
	public void setBookInfo(String mBookName, String mAuthorName, String mBookLogoURI, String mChargeMode) {
		this.contentName = mBookName;
		this.authorName = mAuthorName;
		this.logoUrl = mBookLogoURI;
		this.chargeMode = mChargeMode;
	}
	
	@Override
	public void onMoreClicked() {
	}
	
	/**
	 * Packs the book and chapter into a bundle and starts a download.
	 */
	public void startDownload() {
		// chapterId and chapterName come from the constructor's latestChapter, not from
		// chapterInfo, so reassigning chapterInfo does not change which chapter is downloaded.
		Bundle bundle = new Bundle();
		bundle.putBoolean("DOWNLOADFLAG", true);
		bundle.putString("CONTENTID", contentId);
		bundle.putString("CONTENTNAME", contentName);
		bundle.putString("AUTHORNAME", authorName);
		bundle.putString("IMAGEURI", logoUrl);
		bundle.putString("CHARGEMODE", chargeMode);
		bundle.putString("CONTENTTYPE", contentType);
		bundle.putString("CHAPTERID", chapterId);
		bundle.putString("CHAPTERNAME", chapterName);
		BookDownloadManager.getInstance(blockContext).startDownload(bundle);
	}
	
	TextView titleView;
	TextView updateTimeView;
	ImageView iconView;
	Button downloadButton;
	Context blockContext;
	String bookName;
	String contentId;
	private boolean showDownload;
	String contentType;
	String logoUrl;
	LatestChapter chapterInfo;
	int chapterMode;
	boolean downloadFlag;
	
	private String contentName;	//download数据源
	private String authorName;	//download数据源
	private String chargeMode;	//download数据源
	
	private String chapterId;
	private String chapterName;

	String pageIdTag;
	String blockIdTag;
	private float scaleX;
	private float scaleY;
	
	static int iconSpacing = 5;
	static int downButtonWidth = 75;
	View.OnClickListener downloadClickListener = new DownloadClickListener2(this);
	com.renvilia.reader.txcf.login.LoginCallback loginCallback = new DownloadWarningCallback(this);
	private AdapterView.OnItemClickListener itemClickListener = new BlockItemClickListener(this);
	com.renvilia.reader.txcf.login.LoginCallback loginItemCallback = new ReadBookCallback(this);//阅读-登录回调
	
}
