/*
 * Opens a reader for the owning BookAbstractBlock2's book once the login step of a row tap has
 * run. It picks ComicReader, ListeningBookActivity or BookReader from contentType and passes the
 * book, logo, optional chapter id, download flag, and page and block tags.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReadBookCallback extends LoginCallback {

	ReadBookCallback(BookAbstractBlock2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		// With no network, only a long sendRequest_Error toast is shown; execution continues and
		// the reader is still started.
		if(!NetworkUtil.isNetworkAvailable(owner.blockContext)){
			Toast.makeText(owner.blockContext, owner.blockContext.getString(R.string.sendRequest_Error) , 
					Toast.LENGTH_LONG).show();
		}
		// Here contentType "5" opens ListeningBookActivity; a null type, or any type other than
		// "2" and "5", gives BookReader.
		Intent readIntent = null;
		//判断阅读-跳转
		if(owner.contentType != null && owner.contentType.equals("2")) {
			
			readIntent = new Intent(owner.blockContext, ComicReader.class);
			readIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else if(owner.contentType != null && owner.contentType.equals("5")) {
			
			readIntent = new Intent(owner.blockContext, ListeningBookActivity.class);
		}else {
			readIntent = new Intent(owner.blockContext, BookReader.class);
		}
		
		readIntent.putExtra("CONTENT_ID_TAG", owner.contentId);
		readIntent.putExtra("BOOKNAME_TAG", owner.bookName);
		readIntent.putExtra("BIG_LOGO_TAG", owner.logoUrl);
		
		// CHAPTER_ID_TAG is added only in chapterMode 1 with chapterInfo present.
		if(owner.chapterMode == 1 && owner.chapterInfo != null){
			readIntent.putExtra("CHAPTER_ID_TAG", owner.chapterInfo.chapterId);
		}
		readIntent.putExtra("DOWNLOAD_FLAG", owner.downloadFlag);
		readIntent.putExtra("PAGE_ID_TAG", owner.pageIdTag);
		readIntent.putExtra("BLOCK_ID_TAG", owner.blockIdTag);
		
		owner.blockContext.startActivity(readIntent);
	}
	
	final BookAbstractBlock2 owner;

}
