/*
 * Login callback that shows the reader's progress dialog and sends an uncached ticket request for
 * the current content, tagged with the read-online screen type.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReadOnlineTask extends LoginCallback {

    ReadOnlineTask(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        // The progress dialog is opened before the request is sent.
        reader.showProgressDialog();
        CM_Utility.sendRequestNoCache(149, 
        		ApiRequestBuilder.getInstance().buildTicketUrl(reader.contentId, 1, null, null, null), ScreenType.READ_ONLINE);
    }

    final BookReader reader;
}
