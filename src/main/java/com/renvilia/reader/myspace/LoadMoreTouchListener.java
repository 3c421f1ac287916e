/*
 * Loads the next page of consumption records when the user drags upward after scrolling to the
 * bottom. A touch down at the bottom records its Y position in touchDownY, and a value of 0 means
 * the gesture is not armed. On release, an upward drag longer than one twentieth of the screen
 * height requests the next page. This happens only when fewer items are held than totalCount and a
 * network is available.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.txcf.common.NetworkUtil;

class LoadMoreTouchListener implements View.OnTouchListener {
    final MySpaceConsume consume;

    LoadMoreTouchListener(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout consumeLayout = (LinearLayout) consume.contentView.findViewById(R.id.consume_layout);
            if (consume.footerView != null && consumeLayout != null) {
                int pulledHeight = consume.scrollView.getHeight() + consume.scrollView.getScrollY();
                int footHeight = consume.footerView.getHeight();
                // At the bottom when viewport plus offset reaches content plus footer: with a
                // scroll view of 800, scrollY 1300, layout 2000 and footer 100, 2100 >= 2100 arms
                // the gesture.
                if (pulledHeight >= (consumeLayout.getHeight() + footHeight)) {
                    consume.touchDownY = event.getY();
                } else {
                    consume.touchDownY = 0;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (consume.touchDownY != 0.0f) {
                float upDistance = consume.touchDownY - event.getY();
                // On a screen 1920 pixels high the limit is 96 pixels, so a shorter upward drag
                // loads nothing.
                float limitDistance = MySpaceConsume.instance.getResources().getDisplayMetrics().heightPixels / 20.0f;
                if (upDistance > limitDistance && consume.summary != null
                        && consume.summary.getItems().size() < consume.totalCount
                        && NetworkUtil.isNetworkAvailable(consume)) {
                    consume.loadingMore = true;
                    consume.pageIndex = consume.pageIndex + 1;
                    consume.isPaging = true;
                    consume.requestConsume(consume.currentId, consume.currentName);
                }
            } else {
                consume.touchDownY = 0;
            }
        }
        // Returning false leaves the touch to the scroll view, so normal scrolling continues.
        return false;
    }
}
