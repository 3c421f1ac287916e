/*
 * Runnable that shows the not-enough-space download message as a toast, using the reader as
 * context.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

class ShowLowSpaceWarningTask implements Runnable {
    final BookReader reader;

    ShowLowSpaceWarningTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        CM_Utility.showToast(reader.getString(R.string.download_notenough_space), reader);
    }
}
