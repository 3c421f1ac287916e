/*
 * A LoginCallback whose execute starts CommentIssue with no extras. It uses the MagzineReader it
 * was built with, both for the intent's context and to start the activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After login, opens the comment screen without a content id.
 */
class ReaderFeedbackTask extends LoginCallback {
    final MagzineReader reader;

    ReaderFeedbackTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      Intent msgInt = new Intent(this.reader.context, CommentIssue.class);
      this.reader.startActivity(msgInt);
    }
  }
