/*
 * Login callback that opens RecommendBook, passing the activity's book name, content id and
 * chapter id under the BOOKNAME_TAG, CONTENT_ID_TAG and CHAPTER_ID_TAG extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenRecommendBookTask2 extends LoginCallback {
	final ListeningBookActivity owner;

	OpenRecommendBookTask2(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.mContext, RecommendBook.class);
		intent.putExtra("BOOKNAME_TAG", owner.bookName);
		intent.putExtra("CONTENT_ID_TAG", owner.contentId);
		intent.putExtra("CHAPTER_ID_TAG", owner.chapterId);
		owner.startActivity(intent);
	}
}
