/*
 * Handles taps on the book list. A tap on the extra row past the loaded books fetches the next
 * page, and a tap on a book opens the screen for its content type. Books that findBookIndex
 * locates in the owner's local list reopen in the matching reader at their stored chapter and
 * offset; other books open a chapter list or the magazine reader. Every launch passes the owner's
 * page and block ids along and sets the owner's paused flag.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.BookDescUtil;

class ItemClickListener implements AdapterView.OnItemClickListener{
	final BookOrderMoreView owner;
	ItemClickListener(BookOrderMoreView owner){this.owner=owner;}
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
		    long id){
    	// A tap at index books.size() while fewer than totalCount books are loaded is taken as a
    	// request for more, e.g. index 20 with 20 of 35 loaded. requesting is cleared and
    	// pageIndex advanced before sendRequest runs.
    	if(position == owner.books.size() && owner.books.size() < owner.totalCount){
						owner.requesting = false;
						owner.loadingMore = true;
						//increase page index
						owner.pageIndex ++;
						//request more
						owner.sendRequest();
				} else {
    		BlockItemInfo bookInfo = (BlockItemInfo)owner.adapter.getItem(position);
        	String contentId = bookInfo.contentId, chapterId = bookInfo.chapterId,
        		   type = bookInfo.type,bookName = bookInfo.title,
        		   bigLogoUrl = bookInfo.bigLogoUrl,smallLogoUrl = bookInfo.smallLogoUrl;
        	// Items without a type are treated as type "1", so a local copy opens in BookReader
        	// below.
        	if(type==null){type="1";}

        	// -1 means the book has no entry in the owner's local list; any other value indexes
        	// bookList.
        	int bookIndex = owner.findBookIndex(contentId);
        	Logger.logDebug("c","position ="+bookIndex);
        	if(bookIndex==-1){
        		owner.paused = true;
        		// Type "3" opens the magazine reader directly with chapter number -1; every other
        		// type, including unknown ones, gets the chapter list.
        		if(!type.equals("3")){
        			Intent i = new Intent(owner.mParent, BookChapterList.class);
        			i.putExtra("CONTENT_ID_TAG", contentId);
        			i.putExtra("BOOK_NAME_TAG", bookName);
        			i.putExtra("CONTENT_TYPE_TAG", type);
        			i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        			i.putExtra("PAGE_ID_TAG", owner.pageId);
        			i.putExtra("BLOCK_ID_TAG", owner.blockId);
        			owner.mParent.startActivity(i);
        		} else {
        			Logger.logDebug("c","start agzineReader chapterlist");
        			Intent i = new Intent(owner.mParent, MagzineReader.class);
        			i.putExtra("CONTENT_ID_TAG", contentId);
    				i.putExtra("CHAPTER_ID_TAG", chapterId);
        			i.putExtra("BOOKNAME_TAG", bookName);
        			i.putExtra("CHAPTER_NUM_TAG", -1);
        			i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        			i.putExtra("SMALL_LOGO_TAG", smallLogoUrl);
        			i.putExtra("PAGE_ID_TAG", owner.pageId);
        			i.putExtra("BLOCK_ID_TAG", owner.blockId);
        			owner.mParent.startActivity(i);
        		}
        	}else{			
        		int offset = 0;
        		// Always true here, since this branch runs only when bookIndex is not -1.
        		if(bookIndex != -1){
        			// For a local book, the chapter id from the tapped item is replaced by the one
        			// stored in the local item's subtitle.
        			ExtendedItem localItem = (ExtendedItem) owner.bookList.get(bookIndex);
        			chapterId = String.valueOf(localItem.info.subtitle);
        			String fromLocalOffset = String.valueOf(((ExtendedItem) owner.bookList.get(bookIndex)).info.url);
        			// Any text Integer.valueOf rejects, e.g. "abc", lands in the catch and leaves
        			// offset at 0, so the launch still goes ahead.
        			try {
						offset = Integer.valueOf(fromLocalOffset);
					} catch (Exception e) {
						e.printStackTrace();
						offset = 0;
					}
        		}
        		// Only types "1", "2", "3" and "5" launch anything here; another type opens no
        		// screen but still sets paused.
        		if(type.equals("1")){
        			Intent i = new Intent(owner.mParent, BookReader.class);
					i.putExtra("CONTENT_ID_TAG", contentId);
    				i.putExtra("CHAPTER_ID_TAG", chapterId);
        			i.putExtra("BOOKNAME_TAG", bookName);					
        			i.putExtra("CHAPTER_NUM_TAG", offset);	        			
 					i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
 					i.putExtra("SMALL_LOGO_TAG", smallLogoUrl);
 					i.putExtra("PAGE_ID_TAG", owner.pageId);
 					i.putExtra("BLOCK_ID_TAG", owner.blockId);
        			owner.mParent.startActivity(i);
        		}else if(type.equals("2")){
        			Intent i = new Intent(owner.mParent, ComicReader.class);
        			// An existing ComicReader is brought forward instead of stacked again.
        			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        			i.putExtra("CONTENT_ID_TAG", contentId);
    				i.putExtra("CHAPTER_ID_TAG", chapterId);
        			i.putExtra("BOOKNAME_TAG", bookName);
        			i.putExtra("CHAPTER_NUM_TAG", offset);
        			i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        			i.putExtra("SMALL_LOGO_TAG", smallLogoUrl);
        			i.putExtra("PAGE_ID_TAG", owner.pageId);
        			i.putExtra("BLOCK_ID_TAG", owner.blockId);
        			owner.mParent.startActivity(i);
        		}else if (type.equals("3")){
        			Logger.logDebug("c","ChannelValueDef.MAG_CHANNEL_VALUE + offset= " + offset);
        			// The static MagzineReader.chapterIndex acts as a gate: it is set to 1 before
        			// launching, so while it stays nonzero further taps on a local magazine open
        			// nothing.
        			if(MagzineReader.chapterIndex == 0){
						MagzineReader.chapterIndex = 1;
	        			Intent i = new Intent(owner.mParent, MagzineReader.class);
	        			i.putExtra("CONTENT_ID_TAG", contentId);
	    				i.putExtra("CHAPTER_ID_TAG", chapterId);
	        			i.putExtra("BOOKNAME_TAG", bookName);
	        			i.putExtra("CHAPTER_NUM_TAG", offset);
	        			i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
	        			i.putExtra("SMALL_LOGO_TAG", smallLogoUrl);
	        			i.putExtra("PAGE_ID_TAG", owner.pageId);
	        			i.putExtra("BLOCK_ID_TAG", owner.blockId);
	        			owner.mParent.startActivity(i);
					}
				} else if(type.equals("5")){
					Intent i = new Intent(owner.mParent,ListeningBookActivity.class);
					String descFile = BookDescUtil.getBookDesc(owner.mParent, contentId, chapterId, type);
        		    // The description extra is added only when getBookDesc returns a non-empty
        		    // string.
        		    if(!descFile.equals("")){
        		        i.putExtra("BOOK_DESC_TAG", descFile);  
        			}
 					i.putExtra("CONTENT_ID_TAG", contentId);
					i.putExtra("CHAPTER_ID_TAG",chapterId);
 					i.putExtra("CHAPTER_NUM_TAG", offset);
 					i.putExtra("BOOKNAME_TAG",bookName);
 					i.putExtra("SMALL_LOGO_TAG", bookInfo.smallLogoUrl);
 					i.putExtra("BIG_LOGO_TAG", bookInfo.bigLogoUrl);
 					// RECENTLYREAD_FLAG is sent only on this listening-book launch.
 					i.putExtra("RECENTLYREAD_FLAG", true);
 					i.putExtra("PAGE_ID_TAG", owner.pageId);
 					i.putExtra("BLOCK_ID_TAG", owner.blockId);
 					owner.mParent.startActivity(i);
				}
        		// In this branch paused is set after the launch; in the not-found branch it is set
        		// before.
        		owner.paused = true;
        	}
				}
        	}
	}
