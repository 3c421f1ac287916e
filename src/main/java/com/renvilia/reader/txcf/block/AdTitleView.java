/*
 * Title bar over the ad pager: one single-line, end-ellipsized white TextView showing the current
 * ad's title. bind must come first, since it creates that TextView and sets item 0's title;
 * updateTitle then swaps the text for a position. next and previous move the index with wraparound
 * over count, the real ad count, which can be smaller than items.size().
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.List;

public class AdTitleView extends LinearLayout {
    public List items;
    private Context context;
    /**
     * Number of distinct ads; next and previous keep the index within 0 to count - 1.
     */
    private int count = 0;
    private int index = 0;
    private TextView titleView = null;
    
    public int getCount() {
        return count;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Each call adds another TextView to the layout, and titleView keeps only the newest.
     */
    public void bind(List items, int count) {
        this.count = count;
        this.items = items;
        titleView = new TextView(context);
        addView(titleView);
        
        LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.ListItem3_Text_shadow_x);
        titleView.setLayoutParams(titleViewLayoutParams);
        titleView.setText(((BlockItemInfo)items.get(0)).title);
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setTextColor(context.getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
        setGravity(Gravity.CENTER_VERTICAL);
    }
    
	public AdTitleView(Context context) {
        super(context);
        setContext(context);
	}
	
	private void setContext(Context context) {
        this.context = context;
    }

    public int getIndex() {
        return index;
    }

    public void showPage(int i) {
        updateTitle(i);
    }
	
	/**
	 * Example with count 3: index 0 goes to 2, and index 1 goes to 0.
	 */
	public void previous() {
        if (getIndex() == 0) {
            setIndex(getCount() - 1);
        } else {
            setIndex(getIndex() - 1);
        }
    }

	/**
	 * Text changes only when count is above 1, so a single ad keeps the title bind set. pos
	 * indexes items directly and must be below items.size(). The loop sets the same text count
	 * times, leaving the title of item pos.
	 */
	public void updateTitle(int pos) {
        if (count > 1)
        {
            int i = 0;
            while (i < getCount()) {
                if (titleView != null) {
                    titleView.setText(((BlockItemInfo)items.get(pos)).title);
                }
                invalidate();
                i++;
            }
        }
    }

    /**
     * Example with count 3: index 2 goes to 0, and index 0 goes to 1.
     */
    public void next() {
        if (getIndex() == getCount() - 1) {
            setIndex(0);
        } else {
            setIndex(getIndex() + 1);
        }
    }
}
