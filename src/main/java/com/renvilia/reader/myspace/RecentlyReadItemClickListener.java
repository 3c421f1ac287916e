/*
 * Opens the reader that matches a tapped recently read entry. The entry's type string picks the
 * target: 2 opens the comic reader, 3 the magazine reader, 5 the listening-book screen, and
 * anything else, including a null type treated as 1, the plain book reader. Each intent carries
 * the content and chapter ids, position, name, both logos, the recently read flag and the view's
 * page and block ids.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NotificationHelper;

class RecentlyReadItemClickListener implements AdapterView.OnItemClickListener {
	final RecentlyReadMore parent;

	RecentlyReadItemClickListener(RecentlyReadMore recentlyReadMore) {
		parent = recentlyReadMore;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The adapter is built in loadBookmarkData from BlockItemInfo rows, so this cast matches
		// what the list holds.
		BlockItemInfo mBlockItem = (BlockItemInfo)this.parent.adapter.getItem(position);
		Logger.logError("RecentlyReadMore", "BookMark id: " + mBlockItem.key);
		String contentId = mBlockItem.contentId;
		String chapterId = mBlockItem.chapterId;
		// chapterNum holds the bookmark position as text, because loadBookmarkData copies
		// info.position into it.
		String chapterNumStr = mBlockItem.chapterNum;
		int chapterNum = 0;
		try
		{
			// A null or non-numeric string is caught here and leaves chapterNum at 0, which is
			// then passed on to the reader.
			chapterNum = Integer.parseInt(chapterNumStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String bookName = mBlockItem.bookName;
		String type = mBlockItem.type;
		// loadBookmarkData fills type with String.valueOf of an int, so the compared values are
		// digit strings.
		String attribute = type;
		if (attribute == null)
		{
			attribute = "1"; //type为null, 时，表示是文本书
		}
		if (attribute.equals("2"))//漫画则直接定向漫画阅读器
		{
			Intent mIntent = new Intent(this.parent.mParent, ComicReader.class);
			// Only the comic path sets REORDER_TO_FRONT, so an already open comic reader is
			// brought forward instead of a new one being created.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mIntent.putExtra("CONTENT_ID_TAG", contentId);
			mIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			mIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			mIntent.putExtra("BOOKNAME_TAG", bookName);
			mIntent.putExtra("SMALL_LOGO_TAG", mBlockItem.smallLogoUrl);
			mIntent.putExtra("BIG_LOGO_TAG", mBlockItem.bigLogoUrl);
			mIntent.putExtra("RECENTLYREAD_FLAG", true);
			mIntent.putExtra("PAGE_ID_TAG", this.parent.pageId);
			mIntent.putExtra("BLOCK_ID_TAG",  this.parent.blockId);
			this.parent.mParent.startActivity(mIntent);
		}
		else if (attribute.equals("3")) //杂志
		{
			// MagzineReader.chapterIndex is a shared static. The reader opens only while it is 0,
			// and it is set to 1 before launching. Otherwise the tap reloads the bookmark list
			// instead of opening anything.
			if (MagzineReader.chapterIndex == 0)
			{
				MagzineReader.chapterIndex = 1;
				Intent mIntent = new Intent(this.parent.mParent, MagzineReader.class);
				mIntent.putExtra("CONTENT_ID_TAG", contentId);
				mIntent.putExtra("CHAPTER_ID_TAG", chapterId);
				mIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				mIntent.putExtra("BOOKNAME_TAG", bookName);
				mIntent.putExtra("SMALL_LOGO_TAG", mBlockItem.smallLogoUrl);
				mIntent.putExtra("BIG_LOGO_TAG", mBlockItem.bigLogoUrl);
				mIntent.putExtra("RECENTLYREAD_FLAG", true);
				mIntent.putExtra("PAGE_ID_TAG", this.parent.pageId);
				mIntent.putExtra("BLOCK_ID_TAG",  this.parent.blockId);
				this.parent.mParent.startActivity(mIntent);
			}
			else
			{
				this.parent.sendRequest();
			}
		}
		else if (attribute.equals("5")) 
		{
			Intent it = new Intent(this.parent.mParent, ListeningBookActivity.class);
			// The chapter description is looked up locally and added only when non-empty, so a
			// null or empty result leaves the extra out.
			String bookDesc = NotificationHelper.queryChapterDesc(this.parent.mParent, contentId, chapterId, attribute);
			if(bookDesc != null && !bookDesc.equals("")) {
				it.putExtra("BOOK_DESC_TAG", bookDesc);
			}
			it.putExtra("CONTENT_ID_TAG", contentId);
			it.putExtra("CHAPTER_ID_TAG", chapterId);
			it.putExtra("CHAPTER_NUM_TAG", chapterNum);
			it.putExtra("BOOKNAME_TAG", bookName);
			it.putExtra("SMALL_LOGO_TAG", mBlockItem.smallLogoUrl);
			it.putExtra("BIG_LOGO_TAG", mBlockItem.bigLogoUrl);
			it.putExtra("RECENTLYREAD_FLAG", true);
			it.putExtra("PAGE_ID_TAG", this.parent.pageId);
			it.putExtra("BLOCK_ID_TAG",  this.parent.blockId);
			this.parent.mParent.startActivity(it);
		}
		else
		{
			Intent mIntent = new Intent(this.parent.mParent, BookReader.class);
			mIntent.putExtra("CONTENT_ID_TAG", contentId);
			mIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			mIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			mIntent.putExtra("BOOKNAME_TAG", bookName);
			mIntent.putExtra("SMALL_LOGO_TAG", mBlockItem.smallLogoUrl);
			mIntent.putExtra("BIG_LOGO_TAG", mBlockItem.bigLogoUrl);
			mIntent.putExtra("RECENTLYREAD_FLAG", true);
			mIntent.putExtra("PAGE_ID_TAG", this.parent.pageId);
			mIntent.putExtra("BLOCK_ID_TAG",  this.parent.blockId);
			this.parent.mParent.startActivity(mIntent);
		}
	}
}
