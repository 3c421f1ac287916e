/*
 * Handler that, on any message, puts the animation layout into its loading state when the layout,
 * BookReader.instance and its intent exist and flip animation is off.
 */
package com.renvilia.reader.txcf.book;

import android.os.Handler;
import android.os.Message;

class ReaderRefreshHandler extends Handler {

    ReaderRefreshHandler(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void handleMessage(Message message) {
        if (reader.animationLayout != null && BookReader.instance != null && BookReader.instance.getIntent() != null && !reader.flipAnimation) {
            reader.animationLayout.setLoading(true);
        }
    }

    final BookReader reader;
}
