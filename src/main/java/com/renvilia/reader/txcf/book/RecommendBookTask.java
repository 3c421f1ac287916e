/*
 * Login callback that opens the RecommendBook screen with the book name, content id and current
 * chapter id.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.RecommendBook;
import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookTask extends LoginCallback {

    RecommendBookTask(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(reader.mContext, RecommendBook.class);
        intent.putExtra("BOOKNAME_TAG", reader.bookName);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        // currentChapter must be set when execute runs, or this line throws NullPointerException.
        intent.putExtra("CHAPTER_ID_TAG", reader.currentChapter.getChapterId());
        reader.startActivity(intent);
    }

    final BookReader reader;
}
