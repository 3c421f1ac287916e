/*
 * Opens a reader for the owning BookAbstractBlock2's book when a LatestUpdateAdapter row is
 * tapped. It chooses the activity from contentType and sends the book, an optional chapter id, the
 * download flag, the logo, and page and block tags.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;

class LatestItemClickListener implements View.OnClickListener {

	LatestItemClickListener(LatestUpdateAdapter owner) {
		this.owner = owner;
	}
	
	/**
	 * contentType "5" shows the listenebook_error toast and returns without starting anything; a
	 * null type, or any type other than "2", opens BookReader.
	 */
	@Override
	public void onClick(View view) {
		
		//判断阅读-跳转
		if(owner.owner.contentType != null && owner.owner.contentType.equals("5")) {
			Toast.makeText(owner.context, owner.context.getString(R.string.listenebook_error), Toast.LENGTH_SHORT).show();
		}else {
		
			Intent readIntent = null;
			if(owner.owner.contentType != null && owner.owner.contentType.equals("2")) {
			
				readIntent = new Intent(owner.context, ComicReader.class);
				readIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}else if(owner.owner.contentType != null && owner.owner.contentType.equals("5")) {
				
				Toast.makeText(owner.context, owner.context.getString(R.string.listenebook_error), Toast.LENGTH_SHORT).show();
				return;
			}else {
				readIntent = new Intent(owner.context, BookReader.class);
			}
			
			readIntent.putExtra("CONTENT_ID_TAG", owner.owner.contentId);
			readIntent.putExtra("BOOKNAME_TAG", owner.owner.bookName);
			// The chapter id is added only in chapterMode 1 with chapterInfo present; otherwise
			// the reader gets no CHAPTER_ID_TAG extra.
			if(owner.owner.chapterMode == 1 && owner.owner.chapterInfo != null){
				readIntent.putExtra("CHAPTER_ID_TAG", owner.owner.chapterInfo.chapterId);
			}
			readIntent.putExtra("DOWNLOAD_FLAG", owner.owner.downloadFlag);
			// logoUrl is the constructor's value unless setBookInfo has replaced it.
			readIntent.putExtra("BIG_LOGO_TAG", owner.owner.logoUrl);
			
			readIntent.putExtra("PAGE_ID_TAG", owner.owner.pageIdTag);
			readIntent.putExtra("BLOCK_ID_TAG", owner.owner.blockIdTag);
			
			owner.context.startActivity(readIntent);
		}
		
	}
	
	final LatestUpdateAdapter owner;

}
