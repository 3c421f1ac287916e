/*
 * Login callback that opens RecommendBook from the hint's appContext with bookName, contentId and
 * chapterId under the BOOKNAME_TAG, CONTENT_ID_TAG and CHAPTER_ID_TAG keys, started through the
 * hint.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderExitHintRecommendAction extends LoginCallback {

	final ReaderExitHint hint;

	ReaderExitHintRecommendAction(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public void execute() {
		Intent it = new Intent(hint.appContext, RecommendBook.class);
		it.putExtra("BOOKNAME_TAG", hint.bookName);
		it.putExtra("CONTENT_ID_TAG", hint.contentId);
		it.putExtra("CHAPTER_ID_TAG", hint.chapterId);
		hint.startActivity(it);
	}

}
