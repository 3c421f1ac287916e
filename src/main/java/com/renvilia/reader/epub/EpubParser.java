/*
 * Reads an EPUB archive lazily through epublib and turns its chapters, table of contents and cover
 * into files the reader can open. The constructor opens the book and keeps its spine. getChapters
 * flattens the table of contents into Chapter entries keyed by resource id. addChapter uses those
 * ids to pick a run of spine resources, from the chosen chapter up to the next table-of-contents
 * entry, and passes each one to writeChapterToFile. That method keeps the body text, cleans it in
 * batches, copies referenced images into the images directory and points their tags at the local
 * copies. getCoverPath saves the cover image, downsampled when large.
 */
package com.renvilia.reader.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.reader.compose.TextPatterns;
import com.neusoft.reader.markup.HtmlTextParser;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.text.parser.Chapter;
import com.renvilia.reader.txcf.common.PriceFormatter;

import net.sf.jazzlib.ZipFile;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.LazyResource;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;
import nl.siegmann.epublib.service.MediatypeService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpubParser extends AbstractParser {
    private static Matcher imageMatcher;
    private static Pattern imgSrcPattern;
    private static Pattern imgTagPattern = Pattern.compile(TextPatterns.imgSrcPattern,
            Pattern.CASE_INSENSITIVE);
    /**
     * Side length in pixels at or above which the cover is downsampled before it is saved.
     */
    private static int maxImageSize = 400;
    private static Pattern newlinePattern;
    private static Pattern stripPattern;
    private static Pattern textPattern;
    private Book book;
    /**
     * True while extractBody is between a "<body>" line and its "</body>". It carries over between
     * lines and between writeChapterToFile calls, and no method here clears it.
     */
    boolean inBody = false;
    /**
     * Reused by parseChapterText to walk image tags in the current batch.
     */
    private Matcher matcher;
    private Spine spine;
    /**
     * Flattened table of contents, built by the first getChapters call that finds a book and
     * returned as is afterwards.
     */
    List tocList = null;

    static {
        // The patterns are compiled once per class and shared by every instance. stripPattern also
        // gets DOTALL because batches contain "\n", so a match can span lines.
        textPattern = Pattern.compile(TextPatterns.blockTagPattern, Pattern.CASE_INSENSITIVE);
        imgSrcPattern = Pattern.compile(TextPatterns.styleTag, Pattern.CASE_INSENSITIVE);
        stripPattern = Pattern.compile(TextPatterns.htmlTagPattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        newlinePattern = Pattern.compile(TextPatterns.lineBreakPattern, Pattern.CASE_INSENSITIVE);
    }

    public EpubParser(String str) {
        super(str);
        this.encoding = "UTF-8";
        this.cacheId = "epub";
        // Failures are only printed, so construction still succeeds. Afterwards book stays null,
        // getChapters returns null and getCoverPath returns "".
        try {
            openBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeScaledBitmap(InputStream in, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Example with maxSize 400 and a 1000x600 image: shift 1 gives 500x300, which is still too
        // wide, and shift 2 gives 250x150, so inSampleSize is 4. At exactly 400x400 the loop never
        // runs and inSampleSize stays 1.
        if (options.outWidth >= maxSize || options.outHeight >= maxSize) {
            int shift = 0;
            while ((options.outWidth >> shift) > maxSize || (options.outHeight >> shift) > maxSize) {
                shift++;
            }
            // This relies on the caller passing a ByteArrayInputStream: its close has no effect
            // and reset returns to the default mark at position 0, so the bytes can be decoded a
            // second time.
            in.reset();
            options.inSampleSize = (int) Math.pow(2.0d, (double) shift);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(in, null, options);
        }
        // Null means no scaling was needed. getCoverPath then writes the original bytes.
        return null;
    }

    private String writeChapterToFile(Resource src, boolean overwrite) {
        InputStream inputStream = null;
        File file = new File(getCachePath());
        // The writer below opens in append mode, so overwrite decides whether this resource starts
        // a fresh cache file or extends the one already there.
        if (file.exists() && overwrite) {
            file.delete();
        }
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            inputStream = src.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String pending = "";
            int lineCount = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // A line survives only if it lies inside the body and, once trimmed, is non-empty
                // and matches textPattern. Other lines are dropped before any cleaning.
                String nonBlankOrNull = nonBlankOrNull(extractBody(readLine));
                if (nonBlankOrNull != null) {
                    pending = pending + nonBlankOrNull + "\n";
                    lineCount++;
                    // write out in batches of 50 lines or once more than 512 chars are buffered
                    if (lineCount % 50 == 0 || pending.length() > 512) {
                        bufferedWriter.write(parseChapterText(pending, src));
                        pending = "";
                        lineCount = 0;
                    }
                }
            }
            // The final partial batch is followed by one extra newline, which separates this
            // resource from the next one appended to the file.
            if (pending.length() > 0) {
                bufferedWriter.write(parseChapterText(pending, src));
                bufferedWriter.write("\n");
            }
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Reopens the parser on the cache file after every resource, even when the write above
            // failed.
            open(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Order matters: tags are stripped and anchors removed before entities are unescaped, so
     * escaped markup like &lt;b&gt; becomes literal text that is not stripped afterwards.
     */
    private String parseChapterText(String str, Resource src) {
        boolean matched = false;
        String stripAnchors = stripAnchors(cleanTags(str));
        str = unescapeEntities(stripAnchors);
        str = decodeCharRefs(str);
        // Text that is empty once cleaned becomes "", so nothing is written for this batch.
        if (PriceFormatter.isEmpty(str)) {
            str = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String activeGroupPath = CM_Utility.getImagesDir();
            // Each image tag is copied with its href rewritten. The text between tags is copied
            // unchanged, and i marks the end of the last copied match.
            this.matcher = imgTagPattern.matcher(str);
            int i = 0;
            while (this.matcher.find()) {
                String group = this.matcher.group();
                String href = this.matcher.group(1).trim();
                int start = this.matcher.start();
                int end = this.matcher.end();
                if (i != start) {
                    stringBuilder.append(str.subSequence(i, start));
                }
                if (href != null) {
                    try {
                        // The local file name comes from bookId plus href. The archive entry is
                        // looked up by href's last segment only, e.g. "../images/a.png" gives
                        // "a.png".
                        String imageFileName = CM_Utility.getImageFileName(this.bookId + href);
                        NLog.debug("AbstractParser", "image URL: " + href);
                        int lastIndexOf = href.lastIndexOf("/");
                        if (lastIndexOf >= 0) {
                            NLog.debug("AbstractParser", "image href= " + href.substring(lastIndexOf));
                            cacheImage(activeGroupPath + imageFileName, href.substring(lastIndexOf + 1));
                        } else {
                            cacheImage(activeGroupPath + imageFileName, href);
                        }
                        // String.replace swaps every occurrence of href inside this tag for the
                        // local path.
                        group = group.replace(href, activeGroupPath + imageFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stringBuilder.append(group);
                matched = true;
                i = end;
            }
            // With no match the builder is ignored and str is returned as cleaned.
            if (matched) {
                if (i < str.length()) {
                    stringBuilder.append(str.substring(i));
                }
                str = stringBuilder.toString();
            }
        }
        return str;
    }

    private void cacheImage(String imgPath, String imgUrl) {
        NLog.info("AbstractParser", " cacheOfflineImages in, newFile path=" + imgPath + ", imageHref=" + imgUrl);
        File newFile = new File(imgPath);
        // An existing file is reused as is, so each image is extracted at most once per path.
        if (!newFile.exists()) {
            refresh(true);
            if (imgUrl != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(newFile, false);
                    // Loads the entry named imgUrl from the zip at bookId.
                    byte[] data = new LazyResource(this.bookId, 0L, imgUrl).getData();
                    NLog.info("AbstractParser", " src.length=" + data.length);
                    fileOutputStream.write(data);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens the nested table of contents depth first; each nesting level adds one leading "-"
     * to the title, e.g. depth 2 gives "--Title". Entries with no resource are skipped but their
     * children are still visited.
     */
    private void collectToc(List<TOCReference> tocItems, List<Chapter> out, int i) {
        if (tocItems != null && !tocItems.isEmpty()) {
            for (TOCReference tocItem : tocItems) {
                String str = "";
                for (int depth = 0; depth < i; depth++) {
                    str = new StringBuilder(String.valueOf(str)).append("-").toString();
                }
                str = new StringBuilder(String.valueOf(str)).
                        append(tocItem.getTitle()).toString();
                if (tocItem.getResource() != null) {
                    // The chapter id is the resource id, which addChapter later compares with
                    // spine resource ids.
                    out.add(new Chapter(str, tocItem.getResourceId()));
                }
                collectToc(tocItem.getChildren(), out, i + 1);
            }
        }
    }

    private String nonBlankOrNull(String html) {
        if (html != null) {
            html = html.trim();
            // A whitespace-only line, or one without a textPattern match, yields null.
            if (html.length() > 0 && textPattern.matcher(html).find()) {
                return html;
            }
        }
        return null;
    }

    private String extractBody(String str) {
        if (str == null) {
            return "";
        }
        int bodyEnd = str.indexOf("</body>");
        try {
            // Inside the body every line is returned whole until one contains "</body>". That line
            // contributes only its prefix and ends the body.
            if (this.inBody) {
                if (bodyEnd < 0) {
                    return str;
                }
                this.inBody = false;
                return str.substring(0, bodyEnd);
            }
            // Only the exact text "<body>" opens the body, so a body tag that carries attributes
            // is not recognised.
            int bodyStart = str.indexOf("<body>");
            if (bodyStart < 0 && bodyEnd < 0) {
                return "";
            }
            // When "<body>" opens on this line without closing, the rest of the line is kept and
            // the state switches to inBody.
            if (bodyStart >= 0 && bodyEnd < 0) {
                this.inBody = true;
                return str.substring(bodyStart + "<body>".length());
            } else if (bodyStart < 0 || bodyEnd < 0) {
                return "";
            } else {
                return str.substring(bodyStart + "<body>".length(), bodyEnd);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }


    private String cleanTags(String str) {
        // Deletes stripPattern matches first and only then turns newlinePattern matches into "\n".
        return newlinePattern.matcher(stripPattern.matcher(str).replaceAll("")).replaceAll("\n");
    }


    private String stripAnchors(String s) {
        // Removes anchor tags but keeps the link text, e.g. "<a href=\"x\">Next</a>" becomes
        // "Next". The lazy ".*?" stops at the first ">".
        return s.replaceAll("<a>", "").replaceAll("<a\\s+?.*?>", "").replaceAll("</a>", "");
    }


    private String unescapeEntities(String s) {
        // "&amp;" is decoded after the other entities, so "&amp;lt;" ends as the literal "&lt;"
        // rather than "<". A trailing run of newlines collapses to one.
        return s.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&").replace("&#xD;", "\n").replaceAll("\\n+$", "\n");
    }

    private String decodeCharRefs(String content) {
        Matcher m;
        if (HtmlTextParser.hasMarkup(content)) {
            // imageMatcher is static, so all instances share it. Each match is replaced in content
            // by its extracted tag content, and String.replace handles every repeat of that text
            // at once.
            imageMatcher = imgSrcPattern.matcher(content);
            for (m = imageMatcher; m.find(); m = imageMatcher) {
                String tag = m.group();
                content = content.replace(tag, HtmlTextParser.extractTagContent(tag));
            }
        }
        return content;
    }


    private void openBook() throws IOException {
        if (this.bookId == null) {
            throw new IOException("No file-name specified.");
        }
        EpubReader reader = new EpubReader();
        // Resources of the listed media types are loaded from the zip only when accessed, so
        // images, fonts and media are not read up front.
        this.book = reader.readEpubLazy(new ZipFile(this.bookId), "UTF-8", Arrays.asList(new MediaType[]{
                MediatypeService.JPG, MediatypeService.PNG, MediatypeService.GIF, MediatypeService.SVG,
                MediatypeService.TTF, MediatypeService.MP3, MediatypeService.MP4, MediatypeService.OGG}));
        this.spine = this.book.getSpine();
    }


    @Override
    public Chapter locateChapter(List chapters, Chapter lastChapter) {
        if (chapters == null || lastChapter == null) {
            return null;
        }
        int count = chapters.size();
        String chapterId = lastChapter.chapterId;
        int i = 0;
        while (i < count) {
            // Ids match case-insensitively. The list's own element is returned, so addChapter's
            // indexOf finds its position.
            if (chapterId.equalsIgnoreCase(((Chapter) chapters.get(i)).chapterId)) {
                return (Chapter) chapters.get(i);
            }
            i++;
        }
        return null;
    }


    @Override
    public void reset() {
        super.reset();
        this.book = null;
        this.bookId = null;
        this.spine = null;
    }

    @Override
    public void addChapter(Chapter chapter) {
        if (chapter != null && this.spine != null && !PriceFormatter.isEmpty(chapter.chapterId)) {
            int i;
            List chapters = getChapters();
            int indexOf;
            String str;
            // str becomes the id of the next table-of-contents entry, which is where the write
            // stops. It is null when the chapter is not found or is the last entry; the walk then
            // runs to the end of the spine.
            if (chapters == null || (indexOf = chapters.indexOf(locateChapter(chapters, chapter))) < 0 || indexOf >= chapters.size() - 1) {
                str = null;
            } else {
                indexOf++;
                str = ((Chapter) chapters.get(indexOf)).chapterId;
            }
            List spineRefs = this.spine.getSpineReferences();
            boolean found = false;
            for (i = 0; i < spineRefs.size(); i++) {
                SpineReference tocResource = (SpineReference) spineRefs.get(i);
                // The start resource must match the chapter id exactly. Example: TOC ids [c1, c3]
                // and spine [c1, c2, c3]; addChapter(c1) rewrites the file with c1, appends c2 and
                // stops at c3.
                if (!found && tocResource.getResource().getId().equals(chapter.chapterId)) {
                    NLog.debug("AbstractParser", "find section");
                    writeChapterToFile(tocResource.getResource(), true);
                    found = true;
                } else if (found) {
                    // The stop compares ids ignoring case, and the stop resource itself is not
                    // written.
                    if (tocResource.getResource().getId().equalsIgnoreCase(str)) {
                        break;
                    }
                    writeChapterToFile(tocResource.getResource(), false);
                }
            }
        }
    }

    @Override
    public String getCoverPath() {
        String coverFilePath = getCoverFilePath();
        if (this.book == null) {
            return "";
        }
        Resource cover = this.book.getCoverImage();
        if (cover == null) {
            NLog.debug("AbstractParser", "getCoverImage() is null");
            // Without a declared cover image, resources with id or href "cover" and then
            // "cover.jpg" are tried.
            cover = this.book.getResources().getByIdOrHref("cover");
            if (cover == null) {
                cover = this.book.getResources().getByIdOrHref("cover.jpg");
                if (cover == null) {
                    return "";
                }
            }
        } else {
            NLog.debug("AbstractParser", "getCoverImage() is not null");
        }
        // ".png" is always appended to the path, whatever format the cover actually has.
        coverFilePath = new StringBuilder(String.valueOf(coverFilePath)).append(".png").toString();
        NLog.debug("AbstractParser", "cover full path= " + coverFilePath);
        File file = new File(coverFilePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            byte[] data = cover.getData();
            Bitmap decodeScaledBitmap = decodeScaledBitmap(new ByteArrayInputStream(data), maxImageSize);
            if (decodeScaledBitmap != null) {
                // PNG is lossless, so Android ignores the quality argument of 0.
                decodeScaledBitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
            } else {
                // Used when the image is small or decoding failed, so the ".png" file holds the
                // original bytes in their original format.
                fileOutputStream.write(data);
            }
            fileOutputStream.flush();
            NLog.info("AbstractParser", " cover data length= " + data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even if writing failed and the file is missing or incomplete.
        return coverFilePath;
    }

    @Override
    public List getChapters() {
        NLog.info("AbstractParser", " EPubParser getTocList in!");
        if (this.book == null) {
            return null;
        }
        // The list is built once. Later calls return the same instance, which addChapter and
        // locateChapter search.
        if (this.tocList != null) {
            return this.tocList;
        }
        this.tocList = new ArrayList();
        collectToc(this.book.getTableOfContents().getTocReferences(), this.tocList, 0);
        return this.tocList;
    }
}
