/*
 * Login callback that shows the reader's progress dialog and sends an uncached read-online request
 * for the current content, tagged with the read-online screen type.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReadOnlineUrlTask extends LoginCallback {

    ReadOnlineUrlTask(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        // The progress dialog is opened before the request is sent.
        reader.showProgressDialog();
        CM_Utility.sendRequestNoCache(45,  
        		ApiRequestBuilder.getInstance().buildReadOnlineRequest(reader.contentId), ScreenType.READ_ONLINE);
    }

    final BookReader reader;
}
