/*
 * Login callback that opens PresentBook from the hint's appContext, passing bookName under
 * book_name and contentId under book_id, and starts it through the hint activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderExitHintPresentBookAction extends LoginCallback {

	final ReaderExitHint hint;

	ReaderExitHintPresentBookAction(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(hint.appContext, PresentBook.class);
		intent.putExtra("book_name", hint.bookName);
		intent.putExtra("book_id", hint.contentId);
		hint.startActivity(intent);
	}

}
