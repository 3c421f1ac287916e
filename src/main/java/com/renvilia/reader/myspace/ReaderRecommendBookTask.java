/*
 * After login, opens RecommendBook from the reader. It passes the book name, content id and
 * chapter id under the BOOKNAME_TAG, CONTENT_ID_TAG and CHAPTER_ID_TAG extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderRecommendBookTask extends LoginCallback{

	final ComicReader reader;
	ReaderRecommendBookTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		 Intent i = new Intent(reader.context, RecommendBook.class);
         i.putExtra("BOOKNAME_TAG", reader.bookName);
         i.putExtra("CONTENT_ID_TAG", reader.contentId);
         i.putExtra("CHAPTER_ID_TAG", reader.chapterId);
         reader.startActivity(i);
	}

}
