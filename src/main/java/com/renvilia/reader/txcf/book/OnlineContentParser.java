/*
 * Turns one chapter's markup into a list of paragraph strings and serves slices of that text, by
 * character offset, to the page provider. setChapter resets the per-chapter lists, getTotalLength
 * parses the chapter, and readParagraphs cuts text from the parsed list. In mixed chapters each
 * image source is rewritten to a local cache path. Because that rewrite changes an image
 * paragraph's length, the two switchOffset methods translate between offsets in the stored text
 * and raw offsets, in which each image paragraph counts as its file-name length.
 */
package com.renvilia.reader.txcf.book;

import android.graphics.BitmapFactory;

import com.neusoft.reader.compose.ParagraphEntry;
import com.neusoft.reader.compose.TextPatterns;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.text.parser.Chapter;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineContentParser extends AbstractParser {
    protected static final String FILE_ENCODING = "UTF-8";
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so tags match in any letter case. Group 1 is taken as
     * the paragraph body here and as the image source in imagePattern.
     */
    private static Pattern paragraphPattern = Pattern.compile(TextPatterns.paragraphBody, 2);
    private static Pattern imagePattern = Pattern.compile(TextPatterns.imgSrcPattern, 2);
    /**
     * Static, so this one matcher field is shared by every parser instance and reassigned at each
     * parse.
     */
    private static Matcher paragraphMatcher = null;
    private int chapterIndex = 0;
    private int totalLength = 0;
    protected ChapterInfo bookData = null;
    private String chapterId = null;
    private String imageDir = "";
    BookReader reader = null;
    /**
     * Image sources found while offline, handed to ImageDownloader after the chapter is parsed.
     */
    private ArrayList pendingImages = new ArrayList();
    private ImageDownloader imageDownloader = null;
    /**
     * One entry per parsed paragraph of a mixed chapter: the file-name length of the last image in
     * that paragraph, or 0 if it has none. The list stays empty for chapters that are not mixed,
     * which makes both offset translations return their input unchanged.
     */
    private ArrayList imageNameLengths = new ArrayList();
    private ArrayList paragraphs = new ArrayList();
    private Matcher imageMatcher = null;

    public OnlineContentParser(BookReader reader) {
        super(null);
        this.reader = reader;
    }

    private String resolveImages(String paragraph) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        if (this.bookData.mixed == 1) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean findImages = false;
            int lastEnd = 0;
            String imageSrc = null;
            if (CM_Utility.isInternalStorage()) {
                imageSrc = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
            } else {
                imageSrc = "/sdcard/Reader_txcf/Images/";
            }
            int namelen = 0;
            this.imageMatcher = imagePattern.matcher(paragraph);
            while (this.imageMatcher.find()) {
                findImages = true;
                String imageTag = this.imageMatcher.group();
                String oldImage = this.imageMatcher.group(1).trim();
                int start = this.imageMatcher.start();
                int end = this.imageMatcher.end();
                if (lastEnd != start) {
                    stringBuilder.append(paragraph.subSequence(lastEnd, start));
                }
                // Overwritten on each match, so only the last image's name length in the paragraph
                // is recorded.
                namelen = fileNameLength(oldImage);
                if (oldImage != null) {
                    String newImage = null;
                    // Online, the cache name is the source's hash code plus .jpg, and the reader
                    // caches the image immediately. Offline, the chapter id is prefixed to the
                    // name and the source is queued for ImageDownloader.
                    if (this.reader.isOnLine()) {
                        newImage = String.valueOf(oldImage.hashCode()) + ".jpg";
                        this.reader.cacheChapterImage(oldImage, oldImage);
                    } else {
                        this.pendingImages.add(oldImage);
                        newImage = String.valueOf(this.bookData.getChapterId()) + oldImage.hashCode() + ".jpg";
                    }
                    // Replaces the source with the local path and makes the first closing >
                    // self-closing, so either > or /> becomes />.
                    imageTag = imageTag.replace(oldImage, String.valueOf(imageSrc) + newImage).replaceFirst("/?>", "/>");
                }
                stringBuilder.append(imageTag);
                lastEnd = end;
            }
            // In a mixed chapter one length is added per call whether or not images were found,
            // which keeps entry i aligned with paragraph i.
            if (findImages) {
                if (lastEnd < paragraph.length()) {
                    stringBuilder.append(paragraph.substring(lastEnd));
                }
                String rewrittenParagraph = stringBuilder.toString();
                this.imageNameLengths.add(Integer.valueOf(namelen));
                return rewrittenParagraph;
            }
            this.imageNameLengths.add(Integer.valueOf(namelen));
        }
        return paragraph;
    }

    /**
     * Counts the characters after the last slash. Example: a/b/pic.png has length 11 with its last
     * slash at index 3, giving 7. Without a slash, lastIndexOf returns -1 and the full length
     * comes back; null gives 0.
     */
    private int fileNameLength(String imgSrc) {
        if (imgSrc != null) {
            return (imgSrc.length() - imgSrc.lastIndexOf("/")) - 1;
        }
        return 0;
    }

    /**
     * Appends this chapter's paragraphs to the list and recomputes totalLength from scratch. It
     * starts the offline image download only for mixed chapters.
     */
    private void parseChapter() {
        String content = null;
        if (this.chapterIndex == this.bookData.pageOrder) {
            content = this.bookData.getContent();
        } else {
            content = this.bookData.getPageContent(this.chapterIndex);
        }
        // Only the length is reset here, so setChapter, which clears the lists, must come first. A
        // second call without it appends every paragraph again.
        this.totalLength = 0;
        paragraphMatcher = paragraphPattern.matcher(content);
        while (paragraphMatcher.find()) {
            String strPara = paragraphMatcher.group(1);
            if (this.bookData.mixed == 1) {
                strPara = resolveImages(strPara);
            }
            if (strPara != null) {
                this.paragraphs.add(strPara);
                this.totalLength += strPara.length();
            }
        }
        if (this.bookData.mixed == 1 && !this.reader.isOnLine()) {
            if (this.imageDownloader == null) {
                this.imageDownloader = new ImageDownloader(this);
            }
            this.imageDownloader.setTaskParams(this.imageDir, this.bookData.getChapterId(), this.chapterId, this.pendingImages);
            this.imageDownloader.startDownload();
        }
    }

    @Override // com.renvilia.reader.text.parser.AbstractParser
    public void addChapter(Chapter chapter) {
    }

    /**
     * Call this before getTotalLength for each chapter. It clears all three lists and picks the
     * image directory by storage location.
     */
    public void setChapter(ChapterInfo chapter, String id, int size, int index) {
        this.bookData = chapter;
        this.chapterIndex = index;
        this.chapterId = id;
        if (CM_Utility.isInternalStorage()) {
            this.imageDir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
        } else {
            this.imageDir = "/sdcard/Reader_txcf/Images/";
        }
        this.paragraphs.clear();
        this.pendingImages.clear();
        this.imageNameLengths.clear();
    }

    @Override // com.renvilia.reader.text.parser.AbstractParser
    public String getCachePath() {
        return null;
    }

    @Override // com.renvilia.reader.text.parser.AbstractParser
    public String getEncoding() {
        return FILE_ENCODING;
    }

    @Override // com.renvilia.reader.text.parser.AbstractParser
    public List getChapters() {
        return null;
    }

    /**
     * Parses the chapter on every call. It returns the summed length of the rewritten paragraphs,
     * which is the stored-text length the page provider pages through.
     */
    public int getTotalLength() {
        parseChapter();
        return this.totalLength;
    }

    /**
     * Positive nCount reads forward. The first entry starts at offset inside its paragraph, and
     * paragraphs are added until at least nCount characters past offset are covered. Negative
     * nCount reads backward from offset minus |nCount|, clamped to 0. Whole paragraphs are added
     * up to the one containing offset, which is cut to end there. Example with paragraph lengths
     * 10, 20, 30: forward (15, 25) gives paragraph 1 from index 5 plus paragraph 2. Backward (40,
     * -25) gives paragraph 1 whole plus the first 10 characters of paragraph 2.
     */
    @Override // com.renvilia.reader.text.parser.AbstractParser
    public ArrayList readParagraphs(int offset, int nCount) {
        ArrayList list = new ArrayList();
        int textOffset = 0;
        boolean headReached = false;
        boolean findHead = true;
        int absCount = Math.abs(nCount);
        int startOffset = offset;
        if (nCount < 0) {
            startOffset = offset - absCount;
            if (startOffset < 0) {
                startOffset = 0;
            }
        }
        int headOffset = 0;
        for (int i = 0; i < this.paragraphs.size(); i++) {
            String strPara = (String) this.paragraphs.get(i);
            int paralen = strPara.length();
            Logger.logInfo("BookReader", "MebAndOnlineContentPaser.getParagraphList() /n index=" + i + ", para Len=" + strPara.length() + ", offset=" + startOffset + ", absCount=" + absCount);
            textOffset += paralen;
            // skip paragraphs that end at or before the start offset
            if (!headReached && headOffset <= startOffset) {
                headOffset += paralen;
                if (headOffset <= startOffset) {
                    continue;
                }
                headReached = true;
                headOffset -= paralen;
            }
            ParagraphEntry ph = new ParagraphEntry();
            ph.setFromParaHead(true);
            ph.setToParaEnd(true);
            list.add(ph);
            // In backward mode, indent becomes minus the number of characters kept. An offset
            // exactly at a paragraph end keeps the whole paragraph, so indent equals -paralen and
            // toParaEnd stays true.
            if (nCount < 0) {
                if (textOffset >= offset) {
                    ph.setIndent((textOffset - offset) - paralen);
                    ph.setContent(strPara.substring(0, -ph.getIndent()));
                    if (ph.getIndent() != (-paralen)) {
                        ph.setToParaEnd(false);
                    }
                    return list;
                }
                ph.setContent(strPara);
            } else {
                // In forward mode only the first entry is cut at its head. Its indent is the
                // offset inside that paragraph, and an indent of 0 keeps fromParaHead true.
                if (findHead) {
                    ph.setIndent(startOffset - headOffset);
                    ph.setContent(strPara.substring(ph.getIndent()));
                    if (ph.getIndent() != 0) {
                        ph.setFromParaHead(false);
                    }
                    findHead = false;
                } else {
                    ph.setContent(strPara);
                }
                // Stops once this paragraph's end lies at least nCount characters past the start,
                // so the last entry can run beyond the requested count.
                if (textOffset - startOffset >= nCount) {
                    return list;
                }
            }
        }
        return list;
    }

    /**
     * Maps a raw offset, in which an image paragraph counts as its file-name length, to an offset
     * in the stored paragraphs. Plain paragraphs have the same length in both. An offset inside an
     * image paragraph snaps to the paragraph's start, and one at its exact end moves past the
     * whole paragraph. Example with lengths 5, an image paragraph of 40 with a name of 7, then 5:
     * raw 14 gives 5 + 40 + 2 = 47, and raw 10 gives 5. An offset beyond all paragraphs gives the
     * full stored length.
     */
    public int switchOffsetToDisplayData(int bufferOffset) {
        int dataOffset = bufferOffset;
        String paragraph = null;
        if (!this.imageNameLengths.isEmpty()) {
            int paralen = 0;
            int picnamelen = 0;
            dataOffset = 0;
            int i = 0;
            while (true) {
                if (i >= this.paragraphs.size()) {
                    break;
                }
                paragraph = (String) this.paragraphs.get(i);
                paralen = paragraph.length();
                if (paragraph.contains("<img")) {
                    picnamelen = ((Integer) this.imageNameLengths.get(i)).intValue();
                } else {
                    picnamelen = paralen;
                }
                if (bufferOffset > picnamelen) {
                    bufferOffset -= picnamelen;
                    dataOffset += paralen;
                    i++;
                } else if (paralen != picnamelen) {
                    if (bufferOffset == picnamelen) {
                        dataOffset += paralen;
                    }
                    break;
                } else {
                    dataOffset += bufferOffset;
                    break;
                }
            }
        }
        return dataOffset;
    }

    /**
     * Inverse of switchOffsetToDisplayData: it walks the stored paragraph lengths and adds
     * file-name lengths for image paragraphs. With the example above, stored 47 gives 5 + 7 + 2 =
     * 14, and any offset inside the image paragraph gives 5. The offset is returned unchanged
     * unless imageNameLengths is non-empty and has one entry per paragraph.
     */
    public int switchOffsetToRawData(int bufferOffset) {
        int dataOffset = bufferOffset;
        String paragraph = null;
        if (!this.imageNameLengths.isEmpty() && this.imageNameLengths.size() == this.paragraphs.size()) {
            int paralen = 0;
            int picnamelen = 0;
            dataOffset = 0;
            int i = 0;
            while (true) {
                if (i >= this.paragraphs.size()) {
                    break;
                }
                paragraph = (String) this.paragraphs.get(i);
                paralen = paragraph.length();
                if (paragraph.contains("<img")) {
                    picnamelen = ((Integer) this.imageNameLengths.get(i)).intValue();
                    Logger.logInfo("BookReader", "parser.switchOffsetToRawData(), image file name len=" + picnamelen);
                } else {
                    picnamelen = paralen;
                }
                if (bufferOffset > paralen) {
                    bufferOffset -= paralen;
                    dataOffset += picnamelen;
                    i++;
                } else if (paralen != picnamelen) {
                    if (bufferOffset == paralen) {
                        dataOffset += picnamelen;
                    }
                    break;
                } else {
                    dataOffset += bufferOffset;
                    break;
                }
            }
        }
        return dataOffset;
    }

    @Override // com.renvilia.reader.text.parser.AbstractParser
    public void reset() {
        super.reset();
        this.pendingImages.clear();
        this.imageNameLengths.clear();
        this.paragraphs.clear();
    }
}
