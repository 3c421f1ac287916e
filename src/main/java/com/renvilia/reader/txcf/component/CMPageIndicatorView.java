/*
 * Draws a row of pageCount indicator icons centred in the view. The icon at selectedIndex uses the
 * selected image and all others use the unselected image.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvilia.reader.myspace.R;

public class CMPageIndicatorView extends ImageView {

    // 当前选择的页面序号
    private int selectedIndex = -1;

    // 需要表示的总页面数
    private int pageCount = 0;

    public CMPageIndicatorView(Context context) {
        super(context);
    }

    public CMPageIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect();
        getDrawingRect(rect);
        int pageW = (int) getResources().getDimension(R.dimen.indicator_icon_width);
        int pageH = (int) getResources().getDimension(R.dimen.indicator_icon_height);
        int pageSpace = (int) getResources().getDimension(R.dimen.indicator_icon_space);

        // This centres the whole row. For example, a 200-wide view with 3 icons 10 wide and 5
        // apart gives a row of 3*10 + 2*5 = 40 and a first left of (200 - 40) / 2 = 80. With
        // pageCount 0 the loop draws nothing.
        int left = (rect.width() - (pageCount * pageW + (pageCount - 1) * pageSpace)) / 2;
        int top = (rect.height() - pageH) / 2;
        for (int i = 0; i < pageCount; ++i) {
            int pageResID = R.drawable.page_unselected;
            if (i == selectedIndex) {
                pageResID = R.drawable.page_selected;
            }
            Rect r = new Rect();
            r.left = left;
            r.top = top;
            r.right = left + pageW;
            r.bottom = top + pageH;
            // Each icon is decoded from resources and recycled right after drawing, on every draw.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), pageResID);
            canvas.drawBitmap(bm, null, r, null);
            bm.recycle();

            left += (pageW + pageSpace);
        }
    }
}
