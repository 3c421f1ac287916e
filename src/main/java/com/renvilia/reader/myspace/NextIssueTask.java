/*
 * Login callback that switches the reader to the next issue from chapterInfo. It sets the new
 * contentId and book name, shifts prices back one slot with chapterInfo.subtitle as current, then
 * calls resetToCatalog.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;

class NextIssueTask extends LoginCallback {
    final MagzineReader reader;

    NextIssueTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      // chapterInfo is read when execute runs, which may come after a login. When it is null,
      // nothing is switched.
      if (this.reader.chapterInfo == null) {
        return;
      }
      this.reader.contentId = this.reader.chapterInfo.getNextContentId();
      if (BookAbstract.getCurrentInstance() != null
          && BookAbstract.getCurrentInstance().lastContentId != null) {
        BookAbstract.getCurrentInstance().lastContentId = this.reader.contentId;
      }
      this.reader.bookName = this.reader.chapterInfo.getNextBookName();
      this.reader.previousProductPrice = this.reader.productPrice;
      this.reader.productPrice = this.reader.chapterInfo.subtitle;
      this.reader.nextProductPrice = null;
      this.reader.resetToCatalog();
    }
  }
