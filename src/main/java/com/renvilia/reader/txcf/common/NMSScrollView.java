package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NMSScrollView extends ScrollView {

    private int savedScrollY = 0;
    
    public NMSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NMSScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // this is called after onMeasure thus the layout size and visible area
        // should be available
        scrollTo(0, savedScrollY);
    }

    /**
     * Only records the offset. The scroll happens on the next layout pass.
     */
    @Override
    public void setScrollY(int value) {
        savedScrollY = value;
    }
}
