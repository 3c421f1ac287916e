/*
 * Login callback that shows the reader's progress dialog and sends request 45, a content-info
 * request built for the reader's current contentId and tagged with the MAGZINEREADER screen type.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ContentInfoRequestTask extends LoginCallback {
    final MagzineReader reader;

    ContentInfoRequestTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      this.reader.showProgressDialog();
      CM_Utility.sendRequestNoCache(45, ApiRequestBuilder.getInstance()
          .buildContentInfoRequest(this.reader.contentId), ScreenType.MAGZINEREADER);
    }
  }
