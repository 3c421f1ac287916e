/*
 * Runs UI work for RecommendBook on the thread whose looper it was created with. Message 1
 * refreshes the contact display, then moves the cursor to the end; other codes are ignored.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class RecommendBookHandler extends Handler {
    
    final RecommendBook recommendBook;
    
    RecommendBookHandler(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.recommendBook.updateContactDisplay();
            this.recommendBook.moveCursorToEnd();
            break;
        }
    }
}
