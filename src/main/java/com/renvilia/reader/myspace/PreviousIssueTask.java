/*
 * Login callback that switches the reader to the previous issue from chapterInfo. It sets the new
 * contentId and book name, shifts prices forward one slot with chapterInfo.title as current, then
 * calls resetToCatalog.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;

class PreviousIssueTask extends LoginCallback {
    final MagzineReader reader;

    PreviousIssueTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      // chapterInfo is read at execute time, which may follow a login. When it is null, nothing
      // changes.
      if (this.reader.chapterInfo == null) {
        return;
      }
      this.reader.contentId = this.reader.chapterInfo.getPreviousContentId();
      if (BookAbstract.getCurrentInstance() != null
          && BookAbstract.getCurrentInstance().lastContentId != null) {
        BookAbstract.getCurrentInstance().lastContentId = this.reader.contentId;
      }
      this.reader.bookName = this.reader.chapterInfo.getPreviousBookName();
      this.reader.nextProductPrice = this.reader.productPrice;
      this.reader.productPrice = this.reader.chapterInfo.title;
      this.reader.previousProductPrice = null;
      this.reader.resetToCatalog();
    }
  }
