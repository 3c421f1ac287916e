/*
 * Provides a page indicator panel made of a seek bar, a current-page label, a title and a floating
 * tips label, all bound from the scrollable_indicatorbar layout. When built in code, the
 * constructor inflates that layout into the bar itself and binds the children at once; when
 * inflated from XML, binding waits for onFinishInflate. initViews caches the seek bar's maximum
 * before calling the subclass hook setupSeekBar, so the subclass can use every bound child there.
 * updateTipsPosition turns a progress value into a left margin for the tips label and posts a
 * TipLayoutUpdater to apply it.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public abstract class AbsScrollableIndicatorBar extends RelativeLayout {
    protected Context context;
    public TextView currPageText;
    protected SeekBar seekBar;
    protected int pageCount;
    protected int maxProgress = 0;
    protected TextView titleText;
    public TextView tipsText;
    public IndicatorListener scrollChangeListener;
    /**
     * Set only by setLayoutMetrics; updateTipsPosition uses viewWidth as the right edge the tips
     * label may not pass.
     */
    protected int viewWidth;
    protected float density;

    public AbsScrollableIndicatorBar(Context context) {
        super(context);
        this.context = context;

        // view params
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER | Gravity.BOTTOM);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scrollable_indicatorbar, this, true);

        this.setLayoutParams(viewParams);

        initViews();
    }

    public AbsScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        this.currPageText = (TextView) findViewById(R.id.seek_control_panel_curr_page);
        this.seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.tipsText = (TextView) findViewById(R.id.seekbar_tips_text);
        this.maxProgress = seekBar.getMax();
        
        setupSeekBar();

        // Only on API level 7 does the seek bar get explicit horizontal padding from dimension
        // resources, truncated from float pixels to int.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            int paddingLeft = (int)getResources().getDimension(R.dimen.seek_bar_padding_left);
            int paddingRight = (int)getResources().getDimension(R.dimen.seek_bar_padding_right);
            seekBar.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    /**
     * Called once the child views are bound, to hook up the seek bar.
     */
    protected abstract void setupSeekBar();

    public void setLayoutMetrics(int viewWidth, float density) {
        this.viewWidth = viewWidth;
        this.density = density;
    }
    
    public final void updateTipsPosition(int progress, int tipsOffset) {
        // The seek bar padding is already in pixels, and the same value is used for both edges.
        // The left padding therefore stands in for the right.
        int paddingLeft = seekBar.getPaddingLeft();
        int totalWidth = seekBar.getWidth() - paddingLeft * 2;
        int tipsWidth = tipsText.getWidth();
        // Example: padding 10 and seek bar width 420 give totalWidth 400; progress 50 of max 100
        // with a 60-pixel label gives 10 + 200 - 30 = 180 with offset 0, centring the label over
        // the thumb.
        int curPos = paddingLeft + totalWidth * progress / seekBar.getMax() - tipsWidth/2+tipsOffset;
        if(curPos <0){
        	curPos=0;
        }
        // The clamp keeps the label inside 0 to viewWidth - tipsWidth, so setLayoutMetrics has to
        // be called before this.
        if(curPos>(viewWidth - tipsWidth)){
        	curPos = viewWidth - tipsWidth;
        }
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams)tipsText.getLayoutParams();

        tipsParams.setMargins(curPos, tipsParams.topMargin, tipsParams.rightMargin, tipsParams.bottomMargin);

        // The new margin is applied through a posted runnable, so the label moves on a later
        // UI-thread message rather than during this call.
        post(new TipLayoutUpdater(this, tipsParams));
    }

    public void setScrollChangeListener(IndicatorListener listener) {
        scrollChangeListener = listener;
    }
    
    public void setTitle(String title){
    	if(titleText!=null){
    		titleText.setText(title);
    	}
    }
    
    public void setPageCount(int pageCount){
    	this.pageCount = pageCount;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
