/*
 * Moves the reader to the next issue. When the next issue's fee type is "0" it switches at once.
 * Otherwise it routes through LoginManager with nextIssueTask, which performs the same switch
 * after login.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginManager;

class NextIssueClickListener implements View.OnClickListener {

    final MagzineReader reader;

    NextIssueClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(View view) {
      if (this.reader.chapterInfo != null
          && "0".equals(this.reader.chapterInfo.getNextFeeType())) {
        this.reader.contentId = this.reader.chapterInfo.getNextContentId();
        // lastContentId is overwritten only when BookAbstract already holds one.
        if (BookAbstract.getCurrentInstance() != null
            && BookAbstract.getCurrentInstance().lastContentId != null) {
          BookAbstract.getCurrentInstance().lastContentId = this.reader.contentId;
        }
        this.reader.bookName = this.reader.chapterInfo.getNextBookName();
        // Prices shift one slot back: the current price becomes the previous one,
        // chapterInfo.subtitle becomes current, and the next price is cleared before
        // resetToCatalog runs.
        this.reader.previousProductPrice = this.reader.productPrice;
        this.reader.productPrice = this.reader.chapterInfo.subtitle;
        this.reader.nextProductPrice = null;
        this.reader.resetToCatalog();
      } else {
        LoginManager.loginOrExecute(this.reader.context, this.reader
            .nextIssueTask);
      }
    }
  }
