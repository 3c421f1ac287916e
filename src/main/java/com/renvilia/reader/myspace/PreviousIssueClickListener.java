/*
 * Moves the reader to the previous issue. When the previous issue's fee type is "0" it switches
 * immediately. Otherwise it passes previousIssueTask to LoginManager, which performs the same
 * switch after login.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginManager;

class PreviousIssueClickListener implements View.OnClickListener {

    final MagzineReader reader;

    PreviousIssueClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(View view) {
      if (this.reader.chapterInfo != null
          && "0".equals(this.reader.chapterInfo.getPreviousFeeType())) {
        this.reader.contentId = this.reader.chapterInfo.getPreviousContentId();
        if (BookAbstract.getCurrentInstance() != null
            && BookAbstract.getCurrentInstance().lastContentId != null) {
          BookAbstract.getCurrentInstance().lastContentId = this.reader.contentId;
        }
        this.reader.bookName = this.reader.chapterInfo.getPreviousBookName();
        // Prices shift one slot forward: current becomes next, chapterInfo.title becomes current
        // and previous is cleared. The next-issue path uses subtitle instead of title.
        this.reader.nextProductPrice = this.reader.productPrice;
        this.reader.productPrice = this.reader.chapterInfo.title;
        this.reader.previousProductPrice = null;
        this.reader.resetToCatalog();
      } else {
        LoginManager.loginOrExecute(this.reader.context, this.reader
            .previousIssueTask);
      }
    }
  }
