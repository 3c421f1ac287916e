/*
 * A TextView that draws text kept in its own field with its own TextPaint, adding an ellipsis and
 * coloured trailing text when the text is cut off. Measuring does the line breaking:
 * computeTextWidth asks primaryLayout to break freely when singleLayout is set, otherwise
 * secondaryLayout breaks with maxLines, the ellipsis and the trailing text, and each helper keeps
 * the resulting line ranges. onDraw only replays those ranges and offsets and uses the ascent
 * captured in measureHeight, so drawing depends on a preceding measure pass; setContent and
 * setPaintTextSize request a new layout for that reason.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvilia.reader.myspace.Logger;

import java.util.List;

public class TextViewMultilineEllipse extends TextView {

    private TextPaint paint;
    private String text;
    private String ellipsis;
    private String trailingText;
    private int trailingColor;
    private TextLayoutHelper primaryLayout;
    private TextLayoutHelper secondaryLayout;
    private int ascent;

    private boolean singleLayout;
    private boolean showTrailing;
    private boolean trailingRight;
    /**
     * -1 unless setMaxLines was called; passed unchanged to breakLinesWithEllipsis.
     */
    private int maxLines;
    // No initializer, so a value stored by the parent constructor survives field initialization.
    private boolean maxLinesSet;

    public TextViewMultilineEllipse(Context context) {
        super(context);
        initPaint();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * EXACTLY still runs the line breaking, because that fills the line list, but reports the
     * given size. AT_MOST reports the text width capped at the spec: text 180 wide plus 10 padding
     * on each side gives min(200, 300) = 200. UNSPECIFIED breaks against Integer.MAX_VALUE.
     */
    private int measureWidth(int measureSpec) {
        int result 		= 0;
        int specMode 	= MeasureSpec.getMode(measureSpec);
        int specSize 	= MeasureSpec.getSize(measureSpec);
        Logger.logError("dev", "specSize=" + specSize);
        if (specMode == MeasureSpec.EXACTLY) {
            computeTextWidth(specSize);
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = computeTextWidth(specSize);
            result = Math.min(result, specSize);
        } else {
            result = computeTextWidth(Integer.MAX_VALUE);
        }
        return result;
    }

    /**
     * Height is the line count times the line height plus vertical padding: 3 lines with ascent
     * -12 and descent 3 give 3 * 15 plus the paddings. The count comes from the list filled by
     * measureWidth.
     */
    private int measureHeight(int measureSpec) {
        int result 		= 0;
        int specMode 	= MeasureSpec.getMode(measureSpec);
        int specSize 	= MeasureSpec.getSize(measureSpec);
        ascent 			= (int) paint.ascent();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (singleLayout ? primaryLayout.getLines().size() : secondaryLayout.getLines()
                           .size()) * (int) (-ascent + paint.descent()) + getPaddingTop()
                     + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * The helpers receive the width left after horizontal padding, and the padding is added back
     * to the width they return.
     */
    private int computeTextWidth(int specSize) {
        return (singleLayout ? primaryLayout.breakLines(text,
                                               specSize - getPaddingLeft() - getPaddingRight(), paint)
                : secondaryLayout.breakLinesWithEllipsis(text, ellipsis, trailingText, maxLines, specSize
                                                    - getPaddingLeft() - getPaddingRight(), paint))
               + getPaddingLeft() + getPaddingRight();
    }

    /**
     * Run by every constructor to reset the defaults; the text size of 13 is in pixels, and
     * trailing text is drawn in blue.
     */
    public void initPaint() {
        singleLayout = false;
        showTrailing = true;
        trailingRight = false;
        if (!maxLinesSet) {
            maxLines = -1;
        }
        ellipsis = "...";
        trailingText = "";
        trailingColor = Color.BLUE;
        primaryLayout = new TextLayoutHelper();
        secondaryLayout = new TextLayoutHelper();
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(13);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void setPaintTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /**
     * A null argument leaves the previous text in place.
     */
    public void setContent(String text) {
        if (text == null)
            return;
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * No relayout is requested, so a new ellipsis takes effect at the next measure pass.
     */
    public void setEllipsisText(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setTrailingText(String trailingText) {
        this.trailingText = trailingText;
    }

    public void setEllipsis(String ellipsis) {
        setEllipsisText(ellipsis);
    }

    public void setEllipsisMore(String trailingText) {
        setTrailingText(trailingText);
    }

    public void setTextSizePx(int size) {
        setPaintTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextLayoutHelper lLayout = singleLayout ? primaryLayout : secondaryLayout;
        List<int[]> lines = singleLayout ? primaryLayout.getLines() : secondaryLayout.getLines();

        float fontWidth = 0, yLine = 0, startX = getPaddingLeft();

        yLine = getPaddingTop() + (-ascent);

        for (int i = 0; i < lines.size(); i++) {
            int[] range = (int[]) lines.get(i);
            // Line ranges hold an inclusive end index, hence the +1: a range {0, 9} draws
            // characters 0 to 9.
            canvas.drawText(text, range[0], range[1] + 1, startX, yLine, paint);
            // Only the last line of a truncated layout gets the ellipsis and trailing text, placed
            // at offsets the helper computed during measuring.
            if (i == (lines.size() - 1) && lLayout.isTruncated()) {

                fontWidth = lLayout.getEllipsisOffset();
                canvas.drawText(ellipsis, startX + fontWidth, yLine, paint);

                if (showTrailing) {
                    int oldColor = paint.getColor();
                    paint.setColor(trailingColor);

                    if (trailingRight) {
                        canvas.drawText(
                                trailingText,
                                canvas.getWidth()
                                        - (lLayout.getTrailingWidth()
                                                   + (getPaddingRight() + getPaddingLeft())),
                                yLine, paint);
                    } else {
                        fontWidth = lLayout.getTrailingOffset();
                        canvas.drawText(trailingText, startX + fontWidth, yLine,
                                        paint);
                    }
                    paint.setColor(oldColor);
                }

            }

            yLine += (-ascent + paint.descent());
            if (yLine > canvas.getHeight()) {
                break; // draw out of screen
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.logVerbose("dev", "widthMeasureSpec=" + widthMeasureSpec);
        Logger.logVerbose("dev", "heightMeasureSpec=" + heightMeasureSpec);
        // Width is measured first because it fills the line lists that measureHeight counts.
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only the local limit is stored; TextView's own limit is not changed and no relayout is
        // requested.
        this.maxLines = maxLines;
        this.maxLinesSet = true;
    }

    @Override
    public void setTextColor(int color) {
        // Colours only this view's paint, which the ellipsis also uses; the trailing text keeps
        // trailingColor.
        paint.setColor(color);
        invalidate();
    }
}
