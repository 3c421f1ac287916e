/*
 * Highlights a text selection over a PageView and reports it through a ComposeCallback.
 * startSelection copies the page's metrics, character positions and content, takes the character
 * under a point as both ends, and records the view's screen location. handleTouch turns move
 * events into a new start or end character depending on the drag area set through setDragArea2,
 * with 0 moving the start and 1 the end. Every change rebuilds the highlight polygon in
 * updateSelectionPath, which invalidates and calls onSelect. setPageView must come before
 * startSelection, and startSelection before handleTouch or getSelectedText, since both read the
 * snapshot it takes.
 */
package com.neusoft.reader.compose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.service.util.NLog;

import java.util.Iterator;
import java.util.List;

/**
 * 用于页面中选中文字的控件
 */
public class SelectTextView extends View {

    /**
     * 触摸点横坐标
     */
    private float touchX;
    /**
     * 触摸点纵坐标
     */
    private float touchY;

    /**
     * 是否处于选择状态
     */
    private boolean selecting = false;

    /**
     * 开始选择的文字坐标信息
     */
    private CharPosition startChar;

    /**
     * 结束选择的文字坐标信息
     */
    private CharPosition endChar;

    /**
     * 开始选择的点
     */
    private PointF startPoint = new PointF(0, 0);

    /**
     * 结束选择的点
     */
    private PointF endPoint = new PointF();

    /**
     * 当前页
     */
    private PageView pageView;

    /**
     * 视图宽度
     */
    private int viewWidth;

    /**
     * 坐标信息
     */
    private List charPositions;

    /**
     * 当前页文字
     */
    private String text;

    /**
     * 回调接口
     */
    private ComposeCallback listener;

    /**
     * 画笔
     */
    private Paint p;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 纵向偏移
     */
    private float scrollOffset;

    /**
     * 行间距(行高)
     */
    private float lineHeight;

    /**
     * 字符坐标的数量
     */
    private int lineCount;

    /**
     * 高亮区域路径
     */
    private Path path;


    /**
     * 行与行之间的间距
     */
    private float lineSpacing;

    /**
     * 拖拽区
     */
    private int mDragArea = -1;

    /**
     * 用于存储位置的数组
     */
    private int[] location = {0, 0};
    public static int selectionMode = 0;


    /**
     * 构造函数
     *
     * @param context
     */
    public SelectTextView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 画笔初始化
     */
    private void initPaint() {
        // textSize is still 0 when the constructors call this, so only the fill style and colour
        // matter for drawing the highlight path.
        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(textSize);
        p.setAntiAlias(true);
        p.setColor(Color.rgb(174, 231, 232));
    }

    /**
     * 更新高亮区域<br>
     * 以矩形方式更新高亮区域
     */
    private void updateSelectionPath() {
        // The polygon spans from the start character to the view's right edge on the start row,
        // whole rows between, and from x 0 to the end character's right edge on the end row; a
        // row's top is its y minus the font height in scrollOffset and its height is lineHeight.
        // When start and end share a row, the edges out to viewWidth and 0 fold back on
        // themselves, leaving one rectangle from startX to endX + endChar.width.
        float startX = startChar.x;
        float startY = startChar.y - scrollOffset;
        float endX = (endChar.x);
        float endY = endChar.y - scrollOffset;

        Path localPath = new Path();
        localPath.moveTo(startX, startY);
        localPath.lineTo(viewWidth, startY);
        localPath.lineTo(viewWidth, endY);
        localPath.lineTo(endChar.width+endX, endY);
        localPath.lineTo(endChar.width+endX, lineHeight + endY);
        localPath.lineTo(0, endY + lineHeight);
        localPath.lineTo(0, startY + lineHeight);
        localPath.lineTo(startX, startY + lineHeight);
        localPath.lineTo(startX, startY);
        localPath.close();
        this.path = localPath;

        // startPoint and endPoint keep the unshifted character coordinates, which handleTouch uses
        // as clamp limits.
        startPoint.x = startChar.x;
        startPoint.y = startChar.y;
        endPoint.x = endChar.x;
        endPoint.y = endChar.y;

        invalidate();

        if (listener != null) {
            // The callback gets the start character's left edge and the end character's right
            // edge, both moved down by lineSpacing.
            listener.onSelect(new PointF(startChar.x, startChar.y + lineSpacing), new PointF(
                    endChar.x + endChar.width, endChar.y + lineSpacing));
        }
    }

    /**
     * 获取被选取的文本内容
     *
     * @return 选中的文字
     */
    public String getSelectedText() {
        // Returns null outside selection mode or without positions; each character is read from
        // text at the position's own index field, not at its list index.
        if (!selecting || charPositions == null || charPositions.size() == 0) {
            return null;
        }

        int startIndex = charPositions.indexOf(startChar);
        int endIndex = charPositions.indexOf(endChar);

        StringBuilder sb = new StringBuilder();
        for (int i = startIndex; i <= endIndex; i++) {
            CharPosition cp = (CharPosition) charPositions.get(i);
            sb.append(text.charAt(cp.index));
        }

        return sb.toString();
    }

    /**
     * 根据Y坐标查找所在行字符的索引
     *
     * @param y Y的坐标值
     * @return 字符坐标的索引
     */
    private int findLineIndex(float y) {
        // Walks positions in list order and stops at the first whose y plus lineSpacing lies below
        // the touch, taken as the row the touch is in. Example with rows at y 40 and 80,
        // scrollOffset 20 and lineSpacing 10: a touch at y 55 passes row 40 (50 is not above 55)
        // and stops at row 80, whose top 60 is below the touch, so the touch lies in the gap.
        int lineIndex = 0;
        Iterator it = charPositions.iterator();
        while (it.hasNext()) {
            CharPosition cp = (CharPosition) it.next();
            float cpY = cp.y;
            if (cpY + lineSpacing > y) {
                // In that gap the result is -1 with no handle dragged, the row's first position
                // for the start handle, and the position before it, the previous row's last
                // character, for the end handle.
                if (cpY - scrollOffset > y) {
                    if (mDragArea == -1) {
                        return -1;
                    } else if (mDragArea == 1) {
                        lineIndex--;
                    }
                }
                break;
            }
            lineIndex++;
        }

        // A touch below every row gives -1 with no handle and the last position otherwise.
        if (lineIndex == charPositions.size()) {
            lineIndex = mDragArea == -1 ? -1 : lineCount - 1;
        }

        return lineIndex;
    }

    /**
     * 根据坐标查找字符坐标的索引
     *
     * @param x X坐标值
     * @param y Y坐标值
     * @return 字符坐标的索引
     */
    private int findCharIndex(float x, float y) {
        // The row lookup yields the row's first position; -1 and the very last position are
        // returned without any x check.
        int index = findLineIndex(y);
        if (index == -1 || index == lineCount - 1) {
            return index;
        }
        CharPosition cp = (CharPosition) charPositions.get(index);
        float cpX = cp.x;
        float cpY = cp.y;

        // A touch left of the row's first character gives -1 with no handle, that character for
        // the start handle and the preceding position for the end handle.
        if (cpX > x) {
            if (mDragArea == -1) {
                return -1;
            } else if (mDragArea == 0) {
                return index;
            } else if (mDragArea == 1) {
                return index - 1;
            }
        }
        float cpW = cp.width;
        // Scans the row while y stays the same: a character starting right of the touch means the
        // touch is in a gap and the one before it is taken, and a touch within x to x + width
        // takes that character. Example with characters at x 0, 20 and 40, each 20 wide: a touch
        // at x 45 takes the third, since 40 + 20 >= 45.
        for (; index < lineCount; index++) {
            cp = (CharPosition) charPositions.get(index);

            if (cp.y != cpY) {
                break;
            }

            cpX = cp.x;
            cpW = cp.width;

            if (cpX > x) {
                return index - 1;
            }
            if (cpX + cpW >= x) {
                return index;
            }
        }

        // Running past the row's end gives -1 with no handle, otherwise the row's last position.
        if (mDragArea == -1) {
            return -1;
        } else if (mDragArea == 0 || mDragArea == 1) {
            return index - 1;
        }

        return -1;
    }

    /**
     * 设置拖拽区
     *
     * @param mDragArea
     */
    public void setDragArea2(int mDragArea) {
        // The hit tests and handleTouch act on -1 (no handle), 0 (start) and 1 (end); setSelecting
        // resets it to -1.
        this.mDragArea = mDragArea;
        NLog.info("SelectTextView", "setDragArea() dragArea = " + mDragArea);
    }

    /**
     * 设置当前页
     *
     * @param pageView 当前页
     */
    public void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    /**
     * 设置回调接口
     *
     * @param listener 回调接口
     */
    public void setListener(ComposeCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置选择状态
     *
     * @param status 是否处于选中状态
     */
    public void setSelecting(boolean status) {
        // Drops the highlight path, so onDraw shows nothing until the next updateSelectionPath,
        // whatever status is.
        this.mDragArea = -1;
        path = null;
        this.selecting = status;
        invalidate();
    }

    /**
     * 开始选择
     *
     * @return 是否开始选择
     */
    public boolean startSelection(PointF point) {
        if (pageView == null) {
            return false;
        }

        // These values are snapshots: later changes to the page's size, positions or content are
        // seen only after startSelection runs again.
        textSize = this.pageView.getTextSize();
        scrollOffset = this.pageView.getFontHeight();
        lineHeight = this.pageView.getLineTotalHeight();
        lineSpacing = this.pageView.getExtraSpacing();
        charPositions = this.pageView.getCharPositions();

        if (charPositions == null || charPositions.size() == 0) {
            return false;
        }

        text = this.pageView.getContent();
        lineCount = charPositions.size();

        // mDragArea is normally -1 here after setSelecting, so a point outside every character
        // makes the selection fail.
        int charIndex = findCharIndex(point.x, point.y);
        if (charIndex == -1) {
            return false;
        }
        path = null;
        selecting = true;
        startChar = (CharPosition) charPositions.get(charIndex);
        endChar = startChar;

        startPoint.x = startChar.x;
        startPoint.y = startChar.y;
        endPoint.x = endChar.x;
        endPoint.y = endChar.y;

        updateSelectionPath();

        // The stored location is subtracted from raw event coordinates in handleTouch; if the view
        // moves afterwards, the converted touches are off by the same amount.
        SelectTextView.this.getLocationOnScreen(location);

        if (listener != null) {
            listener.onEnd();
        }

        return true;
    }

    /**
     * 处理拖拽选择的触屏事件
     *
     * @return boolean
     */
    public boolean handleTouch(MotionEvent event) {
        // Returns false only when no selection is active; every event during a selection is
        // consumed.
        if (!selecting) {
            return false;
        }

        // 相对于本视图左上角为原点
        touchX = event.getRawX() - location[0];
        touchY = event.getRawY() - location[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index;
                // With no handle (-1) neither end changes, but the path is still rebuilt and the
                // callback fired.
                switch (mDragArea) {
                    case 0:
                        // The touch is shifted by fixed offsets and its y capped at the end row's
                        // top, so the start cannot land on a row below the end.
                        touchX += 19;
                        touchY += 47;
                        float maxY = endPoint.y - scrollOffset;
                        if (touchY >= maxY) {
                            touchY = maxY;
                        }
                        index = findCharIndex(touchX, touchY);

                        // Keeps the start at or before the end char's position in the list.
                        if (index > charPositions.indexOf(endChar)) {
                            index = charPositions.indexOf(endChar);
                        }

                        CharPosition startCharNew = (CharPosition) charPositions
                                .get(index);
                        startPoint.x = startCharNew.x;
                        startPoint.y = startCharNew.y;
                        startChar = startCharNew;

                        break;
                    case 1:
                        // For the end handle the offsets are subtracted, and a touch above the
                        // start row's y plus lineSpacing is moved to the start row's top so the
                        // lookup lands on that row; the index is then kept no earlier than
                        // startChar.
                        touchX -= 19;
                        touchY -= 47;
                        float minY = startPoint.y + lineSpacing;
                        float maxY1 = startPoint.y - scrollOffset;
                        if (touchY < minY) {
                            touchY = maxY1;
                        }
                        index = findCharIndex(touchX, touchY);
                        if (index < charPositions.indexOf(startChar)) {
                            index = charPositions.indexOf(startChar);
                        }

                        CharPosition endCharNew = (CharPosition) charPositions
                                .get(index);
                        endPoint.x = endCharNew.x;
                        endPoint.y = endCharNew.y;
                        endChar = endCharNew;
                        break;
                    default:
                        break;
                }

                updateSelectionPath();

                break;
            default:
                break;
        }

        return true;
    }

    public boolean isSelecting() {
        return selecting;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (selecting) {

            if (path != null) {
                canvas.drawPath(this.path, this.p);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // viewWidth is the right edge of multi-row highlights and stays 0 until the first size
        // change.
        viewWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
