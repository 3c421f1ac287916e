/*
 * Opens the matching reader when a bookmark row under a book group is tapped. The group position
 * indexes the owner's bookList for the book fields, and the group and child positions together
 * index bookmarkGroups for the chapter id and location. The owner turns the location into a
 * chapter number. The content type then picks the reader activity, which receives the same set of
 * extras plus the owner's page and block ids.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvilia.reader.txcf.book.BookReader;

import java.util.ArrayList;
import java.util.Map;

class BookMarkChildClickListener implements ExpandableListView.OnChildClickListener 
{
	final BookMarkView owner;
	
	BookMarkChildClickListener(BookMarkView owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1,
			int groupPosition, int childPosition, long arg4)  
	{
		// Both positions must be in range of both lists, and each key must be present, since
		// toString is called on the map value directly.
		String bookID = ((Map)owner.bookList.get(groupPosition)).get("contentID").toString();
		String bookName = ((Map)owner.bookList.get(groupPosition)).get("title").toString();
		String chapterId = ((Map)(((ArrayList)owner.bookmarkGroups.get(groupPosition)).get(childPosition))).get("chapterID").toString();
		String location = ((Map)(((ArrayList)owner.bookmarkGroups.get(groupPosition)).get(childPosition))).get("location").toString();
		String contentType=((Map)owner.bookList.get(groupPosition)).get("contentType").toString();
		String bigLogo=((Map)owner.bookList.get(groupPosition)).get("bigLogo").toString();
		String smallLogo=((Map)owner.bookList.get(groupPosition)).get("smallLogo").toString();
		
		if(contentType==null)
		{
			contentType="1";
		}
		
		int chapterIdNum=0;
		chapterIdNum=owner.parseChapterNum(location);
		
		// content type: "2" comic, "3" magazine, "5" audio book, anything else text
		if(contentType.equals("2"))
		{
			Intent i = new Intent(owner.activity, ComicReader.class);
			// REORDER_TO_FRONT brings an already running comic reader to the top instead of
			// stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("CONTENT_ID_TAG", bookID);
			i.putExtra("CHAPTER_ID_TAG", chapterId);
			i.putExtra("CHAPTER_NUM_TAG", chapterIdNum);
			i.putExtra("BOOKNAME_TAG", bookName);
			i.putExtra("BIG_LOGO_TAG", bigLogo);
			i.putExtra("SMALL_LOGO_TAG", smallLogo);
			
			i.putExtra("PAGE_ID_TAG", owner.pageId);
			i.putExtra("BLOCK_ID_TAG", owner.blockId);
			owner.activity.startActivity(i);
		}
		else if(contentType.equals("3"))
		{
			// A magazine opens only when the static MagzineReader.chapterIndex is 0. It is set to
			// 1 before the launch, so a later tap while it stays non-zero refreshes the bookmark
			// view instead.
			if(MagzineReader.chapterIndex==0)
			{
				MagzineReader.chapterIndex = 1;
				Intent i = new Intent(owner.activity, MagzineReader.class);
				i.putExtra("CONTENT_ID_TAG", bookID);
				i.putExtra("CHAPTER_ID_TAG", chapterId);
				i.putExtra("CHAPTER_NUM_TAG", chapterIdNum);
				i.putExtra("BOOKNAME_TAG", bookName);
				i.putExtra("BIG_LOGO_TAG", bigLogo);
				i.putExtra("SMALL_LOGO_TAG", smallLogo);
				
				i.putExtra("PAGE_ID_TAG", owner.pageId);
				i.putExtra("BLOCK_ID_TAG", owner.blockId);
				owner.activity.startActivity(i);	
			}
			else
			{
				owner.refresh();
			}
		}
		else if(contentType.equals("5"))
		{
			Intent i = new Intent(owner.activity,ListeningBookActivity.class);
			i.putExtra("CONTENT_ID_TAG", bookID);
			i.putExtra("CHAPTER_ID_TAG", chapterId);
			i.putExtra("CHAPTER_NUM_TAG", chapterIdNum);
			i.putExtra("BOOKNAME_TAG", bookName);
			i.putExtra("BIG_LOGO_TAG", bigLogo);
			i.putExtra("SMALL_LOGO_TAG", smallLogo);
			i.putExtra("PAGE_ID_TAG", owner.pageId);
			i.putExtra("BLOCK_ID_TAG", owner.blockId);
			owner.activity.startActivity(i);
		}
		else 
		{
			Intent i =new Intent(owner.activity,BookReader.class);
			i.putExtra("CONTENT_ID_TAG", bookID);
			i.putExtra("CHAPTER_ID_TAG", chapterId);
			i.putExtra("CHAPTER_NUM_TAG", chapterIdNum);
			i.putExtra("BOOKNAME_TAG", bookName);
			i.putExtra("BIG_LOGO_TAG", bigLogo);
			i.putExtra("SMALL_LOGO_TAG", smallLogo);
			
			i.putExtra("PAGE_ID_TAG", owner.pageId);
			i.putExtra("BLOCK_ID_TAG", owner.blockId);
			owner.activity.startActivity(i);
		}

		// Returning false reports the click as not consumed to the list view.
		return false;
	}
}
