/*
 * Interprets gestures on the reading view: a long press on a selectable word enters touch mode,
 * and a single tap either hides the toolbar when it lands in the center area or leaves touch mode
 * when it lands on selectable text outside the current selection. Flings and scrolls are always
 * left unconsumed.
 */
package com.renvilia.reader.txcf.book;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class ReaderGestureListener implements GestureDetector.OnGestureListener {
    final BookReader reader;

    ReaderGestureListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press is ignored while already in touch mode or before the page layout is ready.
        if(reader.touchModeOn == false && reader.pageLayout.isReady()) {
            /* check event position if toolbar is shown */
            if(reader.toolBar != null && reader.toolBar.getVisibility() == View.VISIBLE) {
                // With the toolbar visible, a press outside its bounds is dropped; only presses
                // inside getBounds() go on.
                if(!reader.toolBar.getBounds().contains((int) e.getX(), (int) e.getY())) {
                    return;
                }
            }

            /* check if the word under the finger is valid */
            boolean valid = reader.displayView.hasSelectableAt(e);
            if(valid) {
                reader.setTouchMode(true);
                // touchPending and the press coordinates are recorded on the reader together with
                // entering touch mode.
                reader.touchPending = true;
                reader.pageFlipDeltaX = e.getX();
                reader.pageFlipDeltaY = e.getY();
                Toast.makeText(reader.mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean stopPropagation = false;

        // The center tap needs a loaded chapter, touch mode off and a non-null centerRect; it
        // always calls hide and never shows the toolbar.
        if (reader.currentChapter != null && !reader.touchModeOn && reader.centerRect != null && reader.centerRect.contains((int)e.getX(), (int)e.getY())) {
            reader.toolBar.hide();
            stopPropagation = true;
        } else if (reader.touchModeOn) {
            // In touch mode, a tap on selectable text outside the current selection exits touch
            // mode; a tap inside the selection or on non-selectable space is left unconsumed.
            if (!reader.displayView.isInSelection(e) && reader.displayView.hasSelectableAt(e)) {
                reader.setTouchMode(false);
                stopPropagation = true;
            }
        }
        return stopPropagation;
    }
}
