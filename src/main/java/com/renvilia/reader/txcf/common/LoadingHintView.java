/*
 * Wraps a LoadingHintCenterView found after XML inflation: stopLoading is forwarded to it,
 * startAnimation posts a LoadingHintTask to run later on the UI thread, and onTouchEvent returning
 * true consumes every touch that reaches this view.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.component.LoadingHintCenterView;

public class LoadingHintView extends LinearLayout {
    LoadingHintCenterView centerView;

    public LoadingHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        post(new LoadingHintTask(this));
    }

    public void stopLoading() {
        // centerView is assigned only in onFinishInflate.
        centerView.stopLoading();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        centerView = (LoadingHintCenterView) findViewById(R.id.loading_data_view_anim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
