/*
 * Login callback that opens the PresentBook screen with the reader's book name and content id,
 * both read when execute runs.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.PresentBook;
import com.renvilia.reader.txcf.login.LoginCallback;

class PresentBookTask extends LoginCallback {

    PresentBookTask(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(reader.mContext, PresentBook.class);
        intent.putExtra("book_name", reader.bookName);
        intent.putExtra("book_id", reader.contentId);
        reader.startActivity(intent);
    }

    final BookReader reader;
}
