/*
 * Breaks text into display lines measured with an Android Paint, then turns each line into
 * per-character x positions. breakLineMaxIndented2 finds how many characters fit by summing
 * measured widths. breakLineWithPunctuation then moves that break back so runs matched by
 * isLetterOrDigit are not split and punctuation does not start or end a line badly.
 * parseLinesForward repeats this over a string, stacking lines downward with a spacing gap.
 * justifyLine spreads leftover width across segment gaps, and buildCharactersFor emits one
 * CharPosition per character. The indent flag, indent width and split matcher are static, so every
 * instance shares them; initPaint or setTextSize sets lineHeight and the indent width that layout
 * reads.
 */
package com.neusoft.reader.compose;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.renvilia.reader.service.util.NLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 排版计算类
 */
public class ComposeText {
    
    /**
     * 排版计算使用的画笔实例
     */
    protected Paint paint;
    
    /**
     * 上下文
     */
    protected Context context;
    
    /**
     * Splits a line into segments for justification; the number of segments decides how many gaps
     * receive extra space.
     */
    private static final Pattern splitPattern = Pattern.compile(TextPatterns.paragraphRegex);
    /**
     * Reassigned on each splitByPattern call and held statically, so all instances share it.
     */
    private static Matcher matcher;
    /**
     * 创建计算类
     * @param context 上下文
     */
    public ComposeText(Context context) {
        super();
        this.context = context;
        initPaint();
    }
    /**
     * 题头空格
     */
    protected static String HEADSPACE = "　　";	//默认为两个全角空格
    
    /** 是否段首缩进 */
    protected static boolean mIsIndent = false;
    
    /**
     * Indent width for the first line of a block when indentation is on: text size times
     * lineSpacingScale, e.g. 54 × 2 = 108. Static, so the last instance to set its text size
     * decides it for all.
     */
    protected static float lineHeightBase = 0;
    
    protected boolean hasSpacingSet = false;
    protected float headSpacing = 0;
    protected float bodySpacing = 0;
    protected float tailSpacing = 0;
    
    /**
     * Gap added between consecutive lines and between blocks, derived by setHeadTailSpacing as the
     * part of the requested spacing beyond one lineHeight.
     */
    protected float extraSpacing;
    
    /**
     * Same derivation as extraSpacing, but from the values given to setBodySpacing.
     */
    protected float extraSpacingTail;
    
    /** 段落区域高度 */
    protected float bodyHeight = 0;
    
    protected float textSize;
    
    /**
     * Layout area size set by setTextArea; the page composer uses textWidth as the right edge and
     * textHeight as the height limit.
     */
    protected float textWidth;
    protected float textHeight;
    
    /**
     * Font height (descent minus ascent) for the current text size; each laid-out line takes this
     * much vertical space.
     */
    protected float lineHeight;
    
    /** 是否超出范围 */
    protected boolean overflowed = false;
    
    protected int lineSpacingScale = 2;
    
    /**
     * 一个换行计算函数
     * 为请求显示的文本计算断行方式，尝试断行位置保证标点符号不等于首个字符。
     * @param text 原始文本，不要超过最大行字符数
     * @param lineX 行左边x起点
     * @param lineRight 行右边x起点
     * @param scrollWidth 滚动宽度
     * @param paint 画笔
     * @param isHeadBlock 是否段首
     * @return LineEntry 行对象
     */
    public static LineEntry breakLineWithPunctuation(String text, float lineX, float lineRight, float scrollWidth, Paint paint, boolean isHeadBlock) {
        
        LineEntry lineEntry = null;
        
        // Null or empty text yields null, not an empty entry.
        if (text == null || text.length() <= 0) {
            return lineEntry;
        }
        
        //得到默认断行位置
        final int len = text.length();
        // Starts from the widest break that fits; lineHeightBase is passed as the indent width,
        // which is used only when indentation is on and this is a head line.
        lineEntry = breakLineMaxIndented2(text, lineX, lineRight, lineHeightBase, isHeadBlock, paint);
        
        int lineCharCount = lineEntry.charCount;

        float[] cw = lineEntry.charWidths;
        // charCount is at least 1, so charCount - 1 is a valid index. A line that ends at a
        // newline is a hard break and is kept unchanged.
        char currChar = text.charAt(lineCharCount - 1);
        if (currChar == '\n' || currChar == '\r') {
            return lineEntry;
        }
       
        float width;
        int count = 0;
        int index;
        //以下实现断行位置的尽量避免短结尾处理
        
        //避免字母及数字被断开的处理
        if (lineCharCount < len && isLetterOrDigit(text.charAt(lineCharCount)) && lineCharCount > 0) {
            // The break would split a run matched by isLetterOrDigit, so walk back to the start of
            // that run and sum the widths of the characters pushed to the next line. Example: a
            // break at 8 with characters 5 to 7 in the run leaves index at 5 and count at 3.
            index = lineCharCount;
            width = 0f;
            while (isLetterOrDigit(text.charAt(index - 1)) && index - 1 > 0) {
                index--;
                count++;
                width += cw[index];
            }
            // If the run to move is wider than scrollWidth (twice the text size when called from
            // parseLinesForward), the word is treated as too long to move and the original break
            // is kept. A new break of 1 or less is ignored.
            if (count > 0 && width > scrollWidth) {
                lineEntry.setCharCount(lineCharCount);
                return lineEntry;
            } else {
                if (index > 1) {
                    lineCharCount = index;
                }
            }
        } else {
            // No letter run at the break: the later checks start from the measured break with
            // nothing moved.
            index = lineCharCount;
            width = 0f;
        }

        //避免行头字符为非字母数字可打印字符的处理
        if (index < len && isSymbolChar(text.charAt(index)) && index > 0) {
            // Same walk-back when the next line would start with a character matched by
            // isSymbolChar. width keeps accumulating from the previous step, so the scrollWidth
            // limit applies to everything moved so far.
            count = 0;
            while (isSymbolChar(text.charAt(index - 1)) && index - 1 > 0) {
                index--;
                count++;
                width += cw[index];
            }
            if (count > 0 && width > scrollWidth) {
                lineEntry.setCharCount(lineCharCount);
                return lineEntry;
            } else {
                if (index > 1) {
                    lineCharCount = index;
                }
            }
        }
        
        //避免行头字符为标点的处理
        count = 0;
        // Each closing mark at the head of the next line pulls one more preceding character down
        // with it. This step does not update lineCharCount, so only the final assignment picks up
        // its index.
        while (index < len && isClosingPunct(text.charAt(index))) {
            if (index > 0) {
                index--;
                count++;
                width += cw[index];
            } else {
                break;
            }
        }
        if (count > 0 && width > scrollWidth) {
            lineEntry.setCharCount(lineCharCount);
            return lineEntry;
        }
        
        //再次避免字母及数字被断开
        if (index < len && isLetterOrDigit(text.charAt(index)) && index > 0) {
            // The character pulled back may itself end a letter or digit run, so the run check is
            // repeated from the new index.
            count = 0;
            while (isLetterOrDigit(text.charAt(index - 1)) && index - 1 > 0) {
                index--;
                count++;
                width += cw[index];
            }
            if (count > 0 && width > scrollWidth) {
                lineEntry.setCharCount(lineCharCount);
                return lineEntry;
            } else {
                if (index > 1) {
                    lineCharCount = index;
                }
            }
        }
        
        //避免行尾出现失成对的标点字符
        count = 0;
        // Characters matched by isOpeningPunct must not end a line, so they also move to the next
        // line, subject to the same width limit.
        while (index > 0 && index < len && isOpeningPunct(text.charAt(index - 1))) {
            index--;
            width += cw[index];
            count++;
        }
        if (count > 0 && width > scrollWidth) {
            lineEntry.setCharCount(lineCharCount);
            return lineEntry;
        }
        // The final break is the adjusted index when it is above 1, otherwise the break chosen
        // before the punctuation steps. setCharCount truncates the width array and recomputes
        // lineWidth.
        lineEntry.setCharCount(index > 1 ? index : lineCharCount);
        return lineEntry;
    }
    
    /**
     * 为请求显示的文本计算默认断行方式
     * @param text 原始文本，不要超过最大行字符数
     * @param lineX 行左边x起点
     * @param lineRight 行右边x起点
     * @param lineIndent 行缩进宽度
     * @param isHeadBlock  是否段首
     * @param paint 画笔
     * @return LineEntry 行对象
     */
    public static LineEntry breakLineMaxIndented2(String text, float lineX, float lineRight, float lineIndent, boolean isHeadBlock, Paint paint) {
        LineEntry lineEntry = new LineEntry();
        int len = text.length();
        float width = lineRight - lineX;
        float mWidth;
        float mLineWidth = 0f;
        // With indentation on for a head line, the usable width shrinks by lineIndent and the line
        // starts that far to the right; e.g. width 600 and indent 108 leave 492.
        if (mIsIndent && isHeadBlock) {
            mWidth = lineRight - lineX - lineIndent;
            mLineWidth = 0f;
            lineX += lineIndent;
            lineEntry.lineX = lineX;
        } else {
            lineEntry.lineX = lineX;
            mWidth = width;
        }

        
        lineEntry.lineRight = lineRight;
        
        // One slot past the text length holds the width of a forced single character; slots for
        // characters that do not fit stay 0.
        float[] cw = new float[len + 1];
        int lineCharCount = 0;

        // Whitespace at the very start of the text is given zero width so it does not push the
        // break.
        boolean skipFlag = true;
        float dx = 0f;
        
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            lineCharCount++;
            String chstr = String.valueOf(ch);
            //段首的空格不计算宽度
            if (skipFlag && chstr.matches(TextPatterns.whitespace)) {
                dx = 0;
            } else {
                skipFlag = false;
                // A tab is drawn as HEADSPACE, so its width is that string's measured width.
                if (ch == '\t') {
                    dx = paint.measureText(HEADSPACE);
                } else if (chstr.matches(TextPatterns.controlChar)) {
                    dx = 0;
                } else {
                    dx = paint.measureText(chstr);
                }
                // Float.compare treats NaN as equal to NaN, so a NaN measurement is replaced by
                // the text size.
                if (Float.compare(dx, Float.NaN) == 0) {
                    dx = paint.getTextSize();
                }
            }
            
            // The character is counted before the check, so an overflowing character is counted
            // and then removed. Example: width 100 and characters 30 wide give sums 30, 60, 90 and
            // then 120 > 100, so 3 characters fit.
            if (mLineWidth + dx > mWidth) {
                lineCharCount--;
                break;
            }
            cw[i] = dx;
            mLineWidth += dx;
        }
        // When even the first character is too wide, one character is still taken, so callers
        // always advance through the text.
        if (lineCharCount < 1) {
            lineCharCount = 1;
            cw[len] = dx;
        }
        
        
        lineEntry.charCount = lineCharCount;
        // setCharWidths sums the whole array into lineWidth, including the extra last slot.
        lineEntry.setCharWidths(cw);
            
        NLog.info("ComposeText", "breakLineMaxIndented() lineCharCount = " + lineCharCount);
        return lineEntry;
    }
    
    /**
     * 根据给定的正则对象分隔字符串，将分割结果置入ArrayList中
     * @param content 要分隔的字符串
     * @return 分隔的结果
     */
    public static ArrayList splitByPattern(String content) {
        // Collects every match of paragraphRegex in order, then drops the last one. The content
        // must yield at least one match, or remove(-1) throws.
        ArrayList stringList = new ArrayList();
        matcher = splitPattern.matcher(content);
        while (matcher.find()) {
            stringList.add(matcher.group());
        }
        //移除最后一个匹配结果
        stringList.remove(stringList.size() - 1);
        return stringList;
    }
    
    /**
     * 判断给定字符是否为标准后标点
     * @param ch 字符
     * @return 是否后标点
     */
    public static boolean isClosingPunct(char ch) {
        
        // Each of these tests wraps the character in a one-character string and matches it against
        // a TextPatterns expression; String.matches compiles the expression on every call.
        return String.valueOf(ch).matches(TextPatterns.trailingPunctuation);
    }
    /**
     * 判断给定字符是否为标准前标点
     * @param ch 字符
     * @return 是否前标点
     */
    public static boolean isOpeningPunct(char ch) {
        
        return String.valueOf(ch).matches(TextPatterns.leadingPunctuation);
    }
    
    /**
     * 判断给定字符是否为标准可显示标点
     * @param ch 字符
     * @return 是否可显标点
     */
    public static boolean isSymbolChar(char ch) {
        
        return String.valueOf(ch).matches(TextPatterns.visibleChar);
    }
    
    /**
     * 判断给定字符是否为标准字母数字
     * @param ch 字符
     * @return 是否字母数字
     */
    public static boolean isLetterOrDigit(char ch) {
        
        return String.valueOf(ch).matches(TextPatterns.letter);
    }
    
    /**
     * Takes the paint from a fresh TextView and sets size 54, white colour and anti-aliasing, then
     * derives lineHeight and the indent width. The size is set first so the font metrics reflect
     * it. Spacing stays zero until setHeadTailSpacing or setBodySpacing is called.
     */
    private void initPaint() {
        textWidth = 0f;
        paint = new TextView(context).getPaint();
        extraSpacing = 0f;
        extraSpacingTail = 0f;
        textSize = 54f;
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(0xFFFFFFFF);
        hasSpacingSet = false;
        lineHeight = getFontHeight();
        lineHeightBase = paint.getTextSize() * lineSpacingScale;
    }
    
    public float getTextSize() {
        return textSize;
    }
    
    /**
     * 字符排版处理
     * @param lineEntry
     * @param justifyAdjustMaxSpacing
     * @param paint
     * @return
     */
    public LineEntry justifyLine(LineEntry lineEntry, float justifyAdjustMaxSpacing, Paint paint) {
        // A null entry returns null; an entry with no text is returned unchanged and gets no
        // charPositions.
        if (lineEntry == null) {
            return null;
        }
        
        String line = lineEntry.text;
        float bytesum = 0;
        int index = 0;
        float lineX = lineEntry.lineX;
        float lineRight = lineEntry.lineRight;
        
        if (line == null || line.length() <= 0) {
            return lineEntry;
        }
        float endSpace = 0f;
        float[] cw = lineEntry.charWidths;
        
        String text = lineEntry.text;

        

        // Each segment contributes its length in characters to the position walk below.
        ArrayList stringList = splitByPattern(text);
        int totalWordCount = stringList.size();
        
        boolean isTrailBlank = false;   //标志是否有尾部空格
        //标号为totalWord的部分，即是尾部空格
        if (lineEntry.isTrailingBlank((String) stringList.get(totalWordCount - 1))) {
            isTrailBlank = true;
            totalWordCount =  totalWordCount - 1;
        }
        
        char lastCh = line.charAt(line.length() - 1);
        
        // Only lines that end neither in a newline nor at a paragraph end are stretched, and only
        // when there are at least two words. The leftover width is shared among the gaps: width
        // 600, lineWidth 540 and 4 words give 60 / 3 = 20 per gap.
        if (lastCh != '\n' && lastCh != '\r'
            && !lineEntry.endsParagraph) {
            if (totalWordCount > 1) {
                endSpace = (lineRight - lineX) - lineEntry.lineWidth;
                // On lines flagged startsParagraph, a gap larger than justifyAdjustMaxSpacing
                // cancels the stretching instead of being capped.
                if (lineEntry.startsParagraph) {
                    if ((endSpace / (totalWordCount - 1)) > justifyAdjustMaxSpacing) {
                        endSpace = 0f;
                    }
                }
                // A line wider than the area, with negative leftover, gets no extra gap.
                if (endSpace >= 0) {
                    endSpace = endSpace / (totalWordCount - 1);
    
                } else {
                    endSpace = 0;
                }
            }
        }
        
        // Each character's x is the previous x plus the previous character's width, plus any gap
        // before its segment; posi.add at an index equal to its size appends.
        ArrayList posi = new ArrayList();
        for (int i = 0; i < stringList.size(); i++) {
            
            int wordIndex = 0;
            int wordCount = ((String) stringList.get(i)).length();
            
            //词与词之间加入调整间距，尾部空格除外
            if (i != 0 && (i != totalWordCount || !isTrailBlank)) {
                lineX += endSpace;
            }

            // bytesum lags by one character, so the first character of the line sits exactly at
            // lineX.
            while (wordIndex < wordCount) {
                lineX += bytesum;
                bytesum = cw[index];

                //把文字或符号的x坐标累计起来
                posi.add(index, Float.valueOf(lineX));
                wordIndex++;
                index++;
            }
        }
        
        // Copied into a primitive array, with a null entry becoming NaN.
        float[] charPositions = new float[posi.size()];
        
        for (int i = 0; i < posi.size(); i++) {
            Float f = (Float) posi.get(i);
            float tempX = f != null ? (f.floatValue()) : Float.NaN;
            charPositions[i] = tempX;
        }
        lineEntry.charPositions = charPositions;
        
        return lineEntry;
    }
    
    /**
     * 以默认字体调整参数构造位置信息 
     * @param file 行对象
     * @param startOffset 起始字符位置
     * @return
     */
    public ArrayList buildCharacters(LineEntry file, int startOffset) {
        // Uses the current text size as the largest gap justification may add on flagged lines.
        return buildCharactersFor(file, startOffset, textSize, paint);
    }
    
    /**
     * 构造字符位置信息
     * @param file 行对象
     * @param totalCharCount 起始字符位置
     * @param textSize 两端对齐的最大调整间距
     * @param paint 画笔
     * @return
     */
    public ArrayList buildCharactersFor(LineEntry file, int totalCharCount, float textSize, Paint paint) {
        ArrayList characters = new ArrayList();
        int lineCharCount = file.charCount;
        int lineCharIndex = 0;
        
        // Justifies first, then emits one CharPosition per character. Its offset is totalCharCount
        // plus the character's index in the line, its x comes from charPositions, its width from
        // charWidths, and its y from the line's lineY.
        LineEntry justifiedLine = justifyLine(file, textSize, paint);
        
        
        float[] charPositions = justifiedLine.charPositions;
        float[] cw = justifiedLine.charWidths;
        float baseY = justifiedLine.lineY;
        for (int i = lineCharIndex; i < lineCharCount; i++) {
            
            CharPosition mCharPosition = new CharPosition(lineCharIndex
                + totalCharCount, charPositions[i], baseY, cw[i]);
            
            characters.add(mCharPosition);
            lineCharIndex++;
        }
        
        
        return characters;
    }
    
    /**
     * 默认标准的行排开始，可以在指定位置排版一段文字，解决流式滑屏排版一段的起始位置问题
     * @param text 原始文本
     * @param lineX 左起点位置
     * @param lineRight 右 起点位置
     * @param lineY y 起点位置
     * @param height 区域高度
     * @param isLimited  是否限定高度
     * @param isHeadBlock 是否段首
     * @param isLastParagraph 是否段尾
     * @return
     */
    public ArrayList parseLinesAt(String text, float lineX, float lineRight, float lineY, float height, boolean isLimited, boolean isHeadBlock, boolean isLastParagraph) {
        // Lays out downward from lineY with extraSpacing between lines, stopping at height because
        // the limit is on.
        return parseLinesForward(text, lineX, lineRight, lineY, height, extraSpacing, textSize, lineHeight, paint, isLimited, isHeadBlock, isLastParagraph);
    }
    
    /**
     * 默认标准的行排开始，始终从y轴0位置开始排版一段文字，不能有额外的行距产生，必须无条件输出排版结果
     * @param text 原始文本
     * @param lineX 左起点位置
     * @param lineRight 右 起点位置
     * @param lineY y 起点位置
     * @param isHeadBlock 是否段首
     * @param isLastParagraph 是否段尾
     * @return
     */
    public ArrayList parseLinesFromTop(String text, float lineX, float lineRight, float lineY, boolean isHeadBlock, boolean isLastParagraph) {
        return parseLines(text, lineX, lineRight, lineY, extraSpacing, textSize, lineHeight, paint, isHeadBlock, isLastParagraph);
    }
    
    public ArrayList parseLines(String text, float lineX, float lineRight,
        float lineY, float spacing, float textSize, float lineHeight, Paint paint, boolean isHeadBlock, boolean isLastParagraph) {
        // Lays out with no height limit, then shifts every line by the same amount so the last
        // line's lineY equals the given lineY, which places a block ending at that coordinate.
        // Example: lineY values 70, 160, 250 with lineY 500 become 320, 410, 500.
        ArrayList list = parseLinesForward(text, lineX, lineRight, lineY, textHeight, spacing, textSize, lineHeight, paint, false, isHeadBlock, isLastParagraph);
        
        int size = list.size();
        LineEntry l;
        if (size > 0) {
            
            
            l = (LineEntry) list.get(size - 1);
            
            float lastLineY = l.lineY;
            float delta = lineY - lastLineY;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                l = (LineEntry) iterator.next();
                
                l.lineY += delta;
            }
        }
        return list;
    }
    
    /**
     * 行排开始，可以在指定位置开始向下排版文字
     * @param text 原始文本
     * @param lineX 左起点位置
     * @param lineRight 右 起点位置
     * @param lineY y 起点位置
     * @param height 区域高度
     * @param spacing 行与行之间的空格
     * @param textSize 字体大小
     * @param lineHeight 行高
     * @param isLimited  是否限定高度
     * @param isHeadBlock 是否段首
     * @param isLastParagraph 是否段尾
     * @return
     */
    public ArrayList parseLinesForward(String text, float lineX, float lineRight,
        float lineY, float height, float spacing, float textSize, float lineHeight, Paint paint, boolean isLimited, boolean isHeadBlock, boolean isLastParagraph) {
        boolean isDivideLine = false;
        // Reset on each call and set when a line would cross height, so callers can tell the text
        // did not all fit.
        overflowed = false;
        ArrayList list = new ArrayList();
        if (text == null || text.length() <= 0) {
            
            return list;
        }
        int totalCharCount = 0;
        String source = text;
        while (source.length() > 0) {
            // The lineY stored in each entry is this bottom edge, not the top.
            float lineBottom = lineY + lineHeight;
            //已经达到区域高度的时候，不再获取行文本
            if (lineBottom > height && isLimited) {
                //位置已经超出了区域
                overflowed = true;
                break;
            }
            
            // Only the first line of a head block is indented, because a freshly broken entry has
            // endsParagraph false, which clears the flag for the next line.
            if (isHeadBlock && mIsIndent) {
                isHeadBlock = false;
                isDivideLine = true;
            }
            
            // A scrollWidth of twice the text size caps how much width the punctuation rules may
            // move to the next line.
            LineEntry lineEntry = breakLineWithPunctuation(source, lineX, lineRight, textSize * 2, paint, isDivideLine);
            NLog.info("ComposeText", "parsingToLinesForward() lineEntry = " + lineEntry.text);
            isDivideLine = lineEntry.endsParagraph;
            int lineCharCount = lineEntry.charCount;
            String line = source.substring(0, lineCharCount);
            
            source = source.substring(lineCharCount);
            // Offsets are relative to text and count the characters already consumed by earlier
            // lines.
            lineEntry.setLineInfo(line, totalCharCount, lineBottom);
            
            //清除行尾空白字符的宽度
            lineEntry.trimUnusedWidths();
            
            list.add(lineEntry);

            lineY = lineBottom + spacing;
            totalCharCount = totalCharCount + lineCharCount;
        }
        int listSize = list.size();
        if (listSize > 0) {
            LineEntry l = (LineEntry) list.get(listSize - 1);
            
            // The last line takes isLastParagraph only if the whole text was laid out; a line cut
            // by overflow keeps false.
            if (l.startOffset + l.charCount == text.length()) {
                ((LineEntry) list.get(listSize - 1)).endsParagraph = isLastParagraph;
            }
        }
        return list;
        
    }
    
    public void setFirstLineIndent(boolean isIndent) {
        mIsIndent = isIndent;
    }
    
    public float getExtraSpacing() {
        return extraSpacing;
    }
    
    /**
     * 设置文件头尾两部分间距
     * @param tail 尾部距离，不是倍率
     * @param head  头部距离
     */
    public void setHeadTailSpacing(float tail, float head) {
        // head multiplies lineHeight and tail is an absolute distance; the gap is the larger of
        // the two minus one lineHeight, and never negative. Example: lineHeight 70, head 1.5 and
        // tail 80 give max(105, 80) − 70 = 35.
        headSpacing = head;
        tailSpacing = tail;
        float tailValue = lineHeight * head;

        if (tailValue >= lineHeight && tailValue >= tail) {
            extraSpacing = tailValue - lineHeight;
        } else {
            if (tail > lineHeight) {
                extraSpacing = tail - lineHeight;
            } else {
                extraSpacing = 0f;
            }
        }
    }
    
    public float getTextWidth() {
        return textWidth;
    }
    
    /**
     * 设置内容的行距
     * @param fileTail 区域高度
     * @param contentSpacing 内容的行距
     */
    public void setBodySpacing(float fileTail, float contentSpacing) {
        // Same rule as setHeadTailSpacing, applied to the body values and stored in
        // extraSpacingTail. Also records that spacing has been set.
        bodySpacing = contentSpacing;
        bodyHeight = fileTail;
        float contentValue = lineHeight * bodySpacing;
        
        hasSpacingSet = true;

        if (contentValue > lineHeight && contentValue >= fileTail) {
            extraSpacingTail = contentValue - lineHeight;
        } else {
            if (fileTail > lineHeight) {
                extraSpacingTail = fileTail - lineHeight;
            } else {
                extraSpacingTail = 0f;
            }
        }
    }
    
    public float getTextHeight() {
        return textHeight;
    }
    
    public Paint getPaint2() {
        return paint;
    }

    public float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
    
    /**
     * This is the vertical step from one line to the next in parseLinesAt.
     */
    public float getLineTotalHeight() {
        return getFontHeight() + extraSpacing;
    }
    
    /**
     * Updates the paint first, then lineHeight and the indent width, then reapplies the stored
     * spacing values so the gaps follow the new lineHeight.
     */
    public void setTextSize(float ts) {
        paint.setTextSize(ts);
        
        this.textSize = ts;
        lineHeight = getFontHeight();
        lineHeightBase = paint.getTextSize() * lineSpacingScale;
        setHeadTailSpacing(tailSpacing, headSpacing);
        setBodySpacing(bodyHeight, bodySpacing);
        
    }
    
    /**
     * PageComposeText reads these values as the page width and height for every placement.
     */
    public void setTextArea(float width, float height) {
        textWidth = width;
        textHeight = height;
    }
    
}
