/*
 * Progress bar of the reader that maps a percentage to a position in a list of page ranges and
 * sizes itself to the screen. updateProgress turns progress into an offset within totalLength and
 * finds the PageInfo whose range holds it. It then updates the seek bar, the percent text and the
 * tip position, and reports the page order and the offset inside that page to
 * scrollChangeListener. onFinishInflate binds the chapter views and the previous and next buttons,
 * and setupSeekBar attaches the seek listener.
 */
package com.renvilia.reader.txcf.book;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.txcf.model.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar
{
	// 章节名称
	private TextView chapterNameView = null;
	// 上一页
	Button prevChapterButton;
	// 下一页
	private Button nextChapterButton;
	// 进度百分比格式化样式
	private DecimalFormat percentFormat = new DecimalFormat("0.0");
	// 页码范围，例如第一章：1-8；第二章：9-？
	private ArrayList pageRanges;
	private int totalLength;

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 代码调用的方法要进行属性更新
     * */
    final void updateProgress(int progress)
    {
        // With no ranges the method returns before touching the seek bar or the text.
        if (pageRanges == null || pageRanges.size() <= 0) {// 数据为空
            return;
        }

        // Example with totalLength 1000: progress 50 gives 499, progress 100 gives 999, and
        // progress 0 gives -1, which is raised to 0 below.
        float currFileOffset = ((totalLength * progress) / 100f) - 1;

        // Clamping keeps the offset between 0 and totalLength - 1.
        if (currFileOffset >= totalLength) {
            currFileOffset = totalLength - 1;
        } else if (currFileOffset < 0) {
            currFileOffset = 0;
        }

        PageInfo rspPage = null;
        for (Iterator it = pageRanges.iterator(); it.hasNext();) {
            PageInfo pageInfo = (PageInfo) it.next();
            // Each range runs from its offset up to but not including offset + count, and the
            // first match wins. A range with offset 400 and count 100 holds 499 but not 500.
            if ((currFileOffset >= pageInfo.getOffset())
                    && (currFileOffset < (pageInfo.getOffset() + pageInfo.getCount()))) {
                // 符合
                rspPage = pageInfo;
                break;
            }
        }

        if (rspPage == null) {// 无符合页，正常情况不会出现
            Logger.logError("BookReader", "BookScrollableIndicatorBar.setProgress(" + progress
                    + "), error in caculating data page");
            // With no match the last range is used, and offsetInPage is measured from its start.
            rspPage = (PageInfo) pageRanges.get(pageRanges.size() - 1);
        }
        // 在数据页中偏移量
        int offsetInPage = (int) (currFileOffset - rspPage.getOffset());
        Logger.logInfo("BookReader", "BookScrollableIndicatorBar.setProgress(), Notify percent: offsetInPage="
                + offsetInPage
                + // 在当前页的偏移量
                ", " + "minPercent=" + rspPage.getOffset() * 100f / totalLength + ", maxPercent"
                + (rspPage.getOffset() + rspPage.getCount()) * 100f / totalLength
                + ", rspPage.getCount()=" + rspPage.getCount());

        seekBar.setProgress(progress);// 设置进度
        currPageText.setText(progress + "%");// 设置显示进度信息
        
        updateTipsPosition(progress, prevChapterButton.getWidth());

        if (scrollChangeListener != null) {// 回调注册的事件对象
            scrollChangeListener.onPositionChanged(rspPage.getOrder(), offsetInPage);
        }
    }

    @Override
    protected void setupSeekBar()
    {
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }

    public void resizeForOrientation(int orientation)
    {
        ViewGroup.LayoutParams pageTextParams = currPageText.getLayoutParams();
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        ViewGroup.LayoutParams buttonParams = prevChapterButton.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        // this.context must be an Activity, or this cast throws.
        Activity host = (Activity)this.context;
        host.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;
        int sHeight = dm.heightPixels;
        int screenSide = sWidth;

        // Portrait takes the shorter screen side and landscape the longer, whichever way the
        // display reports them; any other value keeps the width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenSide = (sWidth <= sHeight) ? sWidth : sHeight;
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenSide = (sWidth <= sHeight) ? sHeight : sWidth;
        }

        // The seek bar and the page text both get that side minus two widths of the previous
        // button, e.g. 720 - 2 x 80 = 560.
        pageTextParams.width = screenSide - buttonParams.width * 2;
        lp.width = screenSide - buttonParams.width * 2;
        seekBar.setLayoutParams(lp);
        this.currPageText.setLayoutParams(pageTextParams);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        chapterNameView = (TextView) this.findViewById(R.id.chapter_name);
        this.prevChapterButton = (Button) this.findViewById(R.id.top_toolbar_prev_chapter);
        this.nextChapterButton = (Button) this.findViewById(R.id.top_toolbar_next_chapter);

        this.prevChapterButton.setOnClickListener(new PrevPageClickListener(this));
        this.nextChapterButton.setOnClickListener(new NextPageClickListener(this));
    }

}
