/*
 * Shows a book's chapter list inside a block whose list is sized to fit every row, so the page
 * around it scrolls instead of the list. The constructor copies the book's fields, then setupList
 * finds the list in the container that initHeader inflates. It then attaches ChapterAdapter and
 * the click, touch and long-click listeners, which all read this block's package-private fields.
 * The touch listener swallows drags and the long-click listener swallows long presses. release
 * nulls the fields that those listeners and onMoreClicked read.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.model.OrderDetail;

import java.util.ArrayList;

/**
 * 章节目录列表
 */
public class ChapterListBlock2 extends BaseBlock {

	/** 本阅读器的上下文 */
	Context blockContext;
	/** 需要处理的书籍 */
	OrderDetail book;
	/** contentList */
	ArrayList chapters;
	private ChapterAdapter chapterAdapter;
	public ListView listView;

	/**
	 * 列表监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener3(
			this);

	String contentType;
	private String contentId;
	private String bookName;
	private String bigLogo;
	private String chargeMode;
	int chapterNum = 0;

	public ChapterListBlock2(Context context, OrderDetail book,
			ArrayList data, boolean hidden) {
		super(context,
				context.getString(R.string.abstract_contentlist),
				hidden);
		this.blockContext = context;
		this.book = book;
		// Each book field is copied once here, so onMoreClicked does not see later changes to
		// book, while the item click listener reads book directly.
		this.contentType = book.getExpireTime();
		this.contentId = book.getMsisdn();
		this.bookName = book.getChannelId();
		this.bigLogo = book.getLastTime();
		this.chargeMode = book.getCpName();
		this.chapters = data;
		setupList();
	}

	private void setupList() {

		// container must already exist, and initHeader is what sets it.
		listView = (ListView) container.findViewById(R.id.block_inner_list);

		listView.setFocusable(false);
		chapterAdapter = new ChapterAdapter(this, blockContext, chapters);
		listView.setAdapter(chapterAdapter);
		listView.setOnItemClickListener(itemClickListener);
		// The height is the row count times the sum of both dimensions, so all rows fit. For
		// example, 60 px rows plus a 2 px margin over 10 chapters give (int)(600 + 20) = 620 px.
		listView.getLayoutParams().height = (int) (blockContext.getResources()
				.getDimension(R.dimen.ListItem_height_layout)
				* chapters.size() + blockContext.getResources().getDimension(
				R.dimen.chapter_list_bottom_error)
				* chapters.size());
		listView.setOnTouchListener(new ChapterListTouchListener(this));
		listView.setOnItemLongClickListener(new ChapterListLongClickListener(this));

	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater
				.inflate(R.layout.single_list, null);
	}

	@Override
	public void onMoreClicked() {
		// A NullPointerException, such as one after release clears blockContext, makes the click do
		// nothing.
		try {
			Intent intent = new Intent(blockContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);// 书籍id
			intent.putExtra("BOOK_NAME_TAG", bookName);// 书籍名字
			intent.putExtra("CONTENT_TYPE_TAG", contentType);// 书的类型，如图文，纯文本等
			intent.putExtra("BIG_LOGO_TAG", bigLogo);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", subtitle);
			intent.putExtra("CHARGE_MODE_TAG", chargeMode);
			blockContext.startActivity(intent);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void release() {
		super.release();
		listView = null;
		chapters = null;
		contentType = null;
		blockContext = null;
		chapterAdapter = null;
		contentId = null;
		bookName = null;
		bigLogo = null;
		chargeMode = null;
	}

}
