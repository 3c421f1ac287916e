/*
 * Scrolls the detailed-address field of RecipientInfo by hand, clamped to the height of its text.
 * It always returns false, so the event is not consumed and the view's own touch handling still
 * runs.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    
    final RecipientInfo recipient;
    
    ScrollTouchListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // The text height is the line count times the line height; for example, 10 lines of 40 px
        // give 400 px against a 200 px view.
        int compoundLineHeight = this.recipient.detailAddressInput.getLineHeight();
        int realLineHeight = this.recipient.detailAddressInput.getLineCount() * compoundLineHeight;
        int viewHeight = this.recipient.detailAddressInput.getHeight();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The down event's Y is kept in lastTouchX and the later Y in lastTouchY; diff is
            // their difference, positive when the finger moved up.
            this.recipient.lastTouchX = event.getY();
            return false;
        case MotionEvent.ACTION_CANCEL:
            this.recipient.lastTouchY = event.getY();
            
            this.recipient.stateCode = this.recipient.detailAddressInput.getScrollY();
            int diff = (int)(this.recipient.lastTouchX - this.recipient.lastTouchY);
            
            // Scrolling happens only when the text is taller than the view minus one line, as in
            // 400 > 200 - 40.
            if (realLineHeight > viewHeight - compoundLineHeight) {
                // The field snaps to the top if it is already above it, or if the finger moved
                // down by more than the current scroll.
                if ((this.recipient.detailAddressInput.getScrollY() < 0) || (this.recipient.lastTouchY > this.recipient.lastTouchX && this.recipient.detailAddressInput.getScrollY() < (this.recipient.lastTouchY - this.recipient.lastTouchX))) {
                    this.recipient.detailAddressInput.scrollTo(0, 0);
                } else {
                    if ((this.recipient.stateCode + viewHeight > realLineHeight + compoundLineHeight) || (this.recipient.lastTouchX > this.recipient.lastTouchY && this.recipient.detailAddressInput.getScrollY() + viewHeight + diff > realLineHeight)) {
                        // The bottom clamp is realLineHeight - viewHeight + lineHeight, which is
                        // 400 - 200 + 40 = 240 in the example.
                        this.recipient.detailAddressInput.scrollTo(0, realLineHeight - viewHeight + compoundLineHeight);
                    } else {
                        // Otherwise the field scrolls by the finger's travel.
                        this.recipient.detailAddressInput.scrollBy(0, diff);
                    }
                }
            }
            return false;
        default:
            return false;
        }
    }

}
