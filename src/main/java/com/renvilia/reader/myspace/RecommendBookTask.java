/*
 * Login callback that opens RecommendBook for the current issue, passing the reader's bookName
 * under BOOKNAME_TAG and contentId under CONTENT_ID_TAG.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookTask extends LoginCallback {
    final MagzineReader reader;

    RecommendBookTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      Intent msgInt = new Intent(this.reader.context, RecommendBook.class);
      msgInt.putExtra("BOOKNAME_TAG", this.reader.bookName);
      msgInt.putExtra("CONTENT_ID_TAG", this.reader.contentId);
      this.reader.startActivity(msgInt);
    }
  }
