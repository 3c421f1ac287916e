/*
 * Builds the introduction section of a detail page from an OrderDetail, a ProductInfo or a
 * ContentInfo2. initViews fills the text view; for the book and recommend sources it shortens long
 * text and, when it did, shows an expand label and installs IntroToggleListener, which reads this
 * block's package-visible fields to swap the texts. onMoreClicked opens BookDescription with the
 * full text and, for books, a start chapter.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.myspace.BookDescription;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.model.ContentInfo2;
import com.renvilia.reader.txcf.model.OrderDetail;
import com.renvilia.reader.txcf.model.ProductInfo;
import com.renvilia.reader.txcf.model.FileInfo2;
import com.renvilia.reader.txcf.model.VolumnInfo;

import java.util.ArrayList;

public class IntroductionBlock extends BaseBlock {

	/**
	 * For this source, initViews runs only when the expire-time value is non-null; otherwise this
	 * class sets no intro text.
	 */
	public IntroductionBlock(Context context, String title,
			boolean hideBottomLineLayout,OrderDetail bookInfo, String pageId, String
			blockId,boolean isRecommendPage) {
		super(context, title, hideBottomLineLayout,pageId);
		blockContext = context;
		this.bookInfo = bookInfo;
		description = bookInfo.getExpireTime();
		isLongRecommend = isRecommendPage;
		if (description != null) {
			initViews();
		}
		this.pageId = pageId;
		this.blockId = blockId;
	}
	
	/**
	 * A true bProduct sends initViews down the product branch, where no expand label is ever
	 * shown.
	 */
	public IntroductionBlock(Context context, String title,
			boolean hideBottomLineLayout,ProductInfo productInfo, String pageId, String
			blockId,boolean bProduct) {
		super(context, title, hideBottomLineLayout,pageId);
		blockContext = context;
		this.productInfo = productInfo;
		isProduct = bProduct;
		initViews();
		this.pageId = pageId;
		this.blockId = blockId;
	}
	
	public IntroductionBlock(Context context, String title,
			boolean hideBottomLineLayout,ContentInfo2 contentInfo, String pageId, String
			blockId,boolean isRecommendPage) {
		super(context, title, hideBottomLineLayout,pageId);
		blockContext = context;
		this.contentInfo = contentInfo;
		isLongRecommend = isRecommendPage;
		initViews();
		this.pageId = pageId;
		this.blockId = blockId;
	}
	
	private ExtendedItem item;
	private String description;
	private ProductInfo productInfo;
	/**
	 * Set from isRecommendPage; IntroToggleListener and onMoreClicked read it to choose
	 * contentInfo over bookInfo.
	 */
	boolean isLongRecommend = false;
	private boolean isProduct = false;
	ContentInfo2 contentInfo;
	OrderDetail bookInfo;
	private RelativeLayout introLayout;
	public Context blockContext;
	/**
	 * Starts false, matching the shortened text that initViews shows first.
	 */
	protected boolean expanded;
	protected TextView introView;
	protected TextView exIntroView;
	private String pageId;
	private String blockId;
	/**
	 * Needs container to already hold the introduction_block layout assigned by initHeader,
	 * because the lookups below depend on it.
	 */
	private void initViews() {
		introLayout = (RelativeLayout)container.findViewById(R.id.comment_enter_wibo_layout_gotobookbar);
		introView = (TextView)introLayout.findViewById(R.id.introduction_textview);
		exIntroView = (TextView)introLayout.findViewById(R.id.ex_introduction_textview);
		if (isLongRecommend) {
			String longDescription = contentInfo.getLongRecommend();
			// Example: a 60-character text is stored as its first 49 characters plus the
			// bookabstract_description_instead string, while a 50-character text is stored
			// unchanged, so the short and long texts differ only when the text was cut.
			if(longDescription != null && longDescription.length() > 50){
				contentInfo.setDescription(longDescription.substring(0, 49) + blockContext.getString(R.string.bookabstract_description_instead));
			}else{
				contentInfo.setDescription(longDescription);
			}
			String simpleDescription=contentInfo.getDescription();
			
			if(simpleDescription!=null&&!"".equals(simpleDescription)&&!simpleDescription.equals(longDescription)){//简介不为空且与完整简介不同时才展示展开功能
				// Given the cut above, the label shows only for texts over 50 characters; null
				// text hides it and displays the no-introduction string.
				showExpandButton();
			}else{//否则隐藏展开按钮
				exIntroView.setVisibility(View.GONE);
				
			}
			if(simpleDescription!=null&&!simpleDescription.trim().equals("")){
				introView.setText(""+simpleDescription);
			}else{
				introView.setText(R.string.bookAbstract_no_introduction);
			}
			
		} else if (isProduct) {
			String descripton = productInfo.getProductDescribe();
			// Product text is shown uncut, so there is nothing to expand.
			exIntroView.setVisibility(View.GONE);
			if (descripton != null && !descripton.trim().equals("")) {
				introView.setText(descripton);
			} else {
				introView.setText(R.string.bookAbstract_no_introduction);
			}
		}else {
			// Kept for onMoreClicked, where this bookmark's chapter becomes the continue-reading
			// point.
			item = BookmarkDao.getInstance(context).getBookmark(bookInfo.getMsisdn());
			String longDescription = bookInfo.getImageUrl();
			if(longDescription != null && longDescription.length() > 50){
				longDescription = longDescription.substring(0, 49) + blockContext.getString(R.string.bookabstract_description_instead);
				// subTitle keeps the shortened text while imageUrl keeps the full one, and
				// IntroToggleListener switches between these two fields.
				bookInfo.setSubTitle(longDescription);
			}else{
				bookInfo.setSubTitle(longDescription);
			}
			String simpleDescription=bookInfo.getSubTitle();
			if(simpleDescription!=null&&!"".equals(simpleDescription)&&!simpleDescription.equals(bookInfo.getImageUrl())){//简介不为空且与完整简介不同时才展示展开功能
				showExpandButton();
			}else{
				exIntroView.setVisibility(View.GONE);
			}
			if(simpleDescription!=null&&!simpleDescription.trim().equals("")){
				introView.setText(bookInfo.getSubTitle());
			}else{
				introView.setText(R.string.bookAbstract_no_introduction);
			}
		}
	}
	
	private void showExpandButton() {
		exIntroView.setVisibility(View.VISIBLE);
		// The whole layout becomes the click target, and only when shortened text exists to
		// expand.
		introLayout.setOnClickListener(createExpandListener());
	}
	
	private View.OnClickListener createExpandListener() {
		return new IntroToggleListener(this);
	}
	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.introduction_block, null);
	}
	@Override
	public void onMoreClicked() {
		// The recommend branch sends only type code 47 and the long text; the book branch adds
		// ids, page and block tags and a start chapter.
		if (isLongRecommend) {
			Intent intent = new Intent(blockContext, BookDescription.class);
			intent.putExtra("BOOK_DESCRIPTION_TYPE", "47");
			intent.putExtra("BOOK_DESCRIPTION_TAG", contentInfo.getLongRecommend());
			blockContext.startActivity(intent);
		} else {
			Intent intent = new Intent(blockContext, BookDescription.class);
			intent.putExtra("BOOK_DESCRIPTION_TYPE", bookInfo.getExpireTime());
			intent.putExtra("BOOK_DESCRIPTION_TAG", bookInfo.getImageUrl());
			intent.putExtra("BOOK_DESCRIPTION_BOOKNAME", bookInfo.getChannelId());
			intent.putExtra("BOOK_DESCRIPTION_CONTENTID", bookInfo.getMsisdn());
			intent.putExtra("BOOK_DESCRIPTION_CHARGEMODE", bookInfo.getCpName());
			intent.putExtra("BOOK_DESCRIPTION_BIGLOGO", bookInfo.getLastTime());
			intent.putExtra("BOOK_DESCRIPTION_AUTHORNAME", bookInfo.getBizId());
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", blockId);
			// A saved bookmark wins, and its chapter is sent with IS_CONTINUE_READ. Otherwise the
			// first chapter of the first volume is sent as number 0, and with no volumes or
			// chapters no chapter extras are added.
			if (item != null) {
				intent.putExtra("CHAPTER_ID_TAG", item.info.chapterId);
				intent.putExtra("CHAPTER_NUM_TAG", item.info.chapterNum);
				intent.putExtra("IS_CONTINUE_READ", true);
			} else {
				ArrayList<VolumnInfo> vols = bookInfo.getCardList();
				if(vols != null && vols.size() > 0 && vols.get(0).getChapters() != null
						&& vols.get(0).getChapters().size() > 0){
					intent.putExtra("CHAPTER_ID_TAG", ((FileInfo2) vols.get(0).getChapters().get(0)).getName());
					intent.putExtra("CHAPTER_NUM_TAG", 0);
				}
			}
			blockContext.startActivity(intent);
		}
	}
}
