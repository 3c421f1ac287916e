/*
 * Login callback that shows the reader's progress dialog and sends request 62. The request comes
 * from buildContentRequest for the reader's contentId with the fixed second argument "1", tagged
 * for the MAGZINEREADER screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ContentRequestTask extends LoginCallback {

    final MagzineReader reader;

    ContentRequestTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      this.reader.showProgressDialog();
      CM_Utility.sendRequestNoCache(62, ApiRequestBuilder.getInstance()
          .buildContentRequest(this.reader.contentId, "1"), ScreenType.MAGZINEREADER);
    }
  }
