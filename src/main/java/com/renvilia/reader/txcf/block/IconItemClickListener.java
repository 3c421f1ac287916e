/*
 * Opens a reader for the book of the adapter's owning BookAbstractBlock when its row is tapped. It
 * chooses the activity from contentType and passes the book, chapter, download flag, logo and tags
 * as extras.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;

class IconItemClickListener implements View.OnClickListener {
	
	IconItemClickListener(IconItemAdapter owner) {
		this.owner = owner;
	}

	/**
	 * A contentType of "5" only shows the listenebook_error toast and starts nothing; a null
	 * contentType falls through to BookReader.
	 */
	@Override
	public void onClick(View v) {
		
		//判断阅读-跳转
		if(owner.owner.contentType != null && owner.owner.contentType.equals("5")) {
			Toast.makeText(owner.context, owner.context.getString(R.string.listenebook_error), Toast.LENGTH_SHORT).show();
		}else {
		
			Intent readIntent = null;
			if(owner.owner.contentType != null && owner.owner.contentType.equals("2")) {
			
				readIntent = new Intent(owner.context, ComicReader.class);
				// REORDER_TO_FRONT brings an existing ComicReader to the front of its task instead
				// of stacking a new one.
				readIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}else if(owner.owner.contentType != null && owner.owner.contentType.equals("5")) {
				
				readIntent = new Intent(owner.context, ListeningBookActivity.class);
				
			}else {
				
				readIntent = new Intent(owner.context, BookReader.class);
			}
			readIntent.putExtra("CONTENT_ID_TAG", owner.owner.contentId);
			readIntent.putExtra("BOOKNAME_TAG", owner.owner.bookName);
			// chapter is read without a null check, so the owner's chapter must be set before the
			// row can be tapped.
			readIntent.putExtra("CHAPTER_ID_TAG", owner.owner.chapter.getCode());
			readIntent.putExtra("CHAPTER_NUM_TAG", owner.owner.chapter.getCount());
			readIntent.putExtra("DOWNLOAD_FLAG", owner.owner.downloadFlag);
			readIntent.putExtra("BIG_LOGO_TAG", owner.owner.bigLogo);
		
			readIntent.putExtra("PAGE_ID_TAG", owner.owner.pageIdTag);
			readIntent.putExtra("BLOCK_ID_TAG", owner.owner.blockIdTag);
			owner.context.startActivity(readIntent);
		}
		
	}
	
	final IconItemAdapter owner;

}
