/*
 * Login callback that, once execute runs, opens the CommentIssue activity for the reader's current
 * content, passing contentId under the CONTENTID extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueWithIdTask extends LoginCallback {
    final MagzineReader reader;

    CommentIssueWithIdTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      Intent msgInt = new Intent(this.reader.context, CommentIssue.class);
      msgInt.putExtra("CONTENTID", this.reader.contentId);
      this.reader.startActivity(msgInt);
    }
  }
