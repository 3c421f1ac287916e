/*
 * Parses a table-of-contents XML document into an ordered Vector of ChapterInfo. Only events
 * between navMap's start and end tags are handled, and the names of open elements are kept on
 * tagStack with navMap at the bottom. A navPoint directly under navMap acts as a volume that
 * supplies the volume id and title. Each navPoint nested inside it becomes a chapter whose content
 * elements become pages. After parsing, linkChapters fills each chapter's previous and next ids
 * and names. Per-call state lives in fields, so one instance must not parse two documents at once.
 */
package com.renvilia.reader.fetch;

import android.util.Xml;

import com.renvilia.reader.fetch.model.ChapterInfo;
import com.renvilia.reader.fetch.model.PageInfo;
import com.renvilia.reader.myspace.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class ChapterParser
{
    private Vector chapters;
    /**
     * Names of open elements inside navMap; it is set to null once parsing finishes.
     */
    private Stack tagStack;
    /**
     * True while a chapter navPoint is open and its ChapterInfo has not yet been added.
     */
    private boolean readyForAdd;
    /**
     * Text of the current volume's title; it is copied into each chapter created under that
     * volume.
     */
    private String docTitle;
    /**
     * Running order number shared by all volumes, so numbering does not restart per volume.
     */
    private int chapterCount;
    private ChapterInfo currentChapter;
    /**
     * id of the current top-level navPoint, used as the volume id of its chapters.
     */
    private String navId;

    private String peekTag()
    {
        return (tagStack.size() > 0) ? (String) tagStack.elementAt(tagStack.size() - 1) : null;
    }

    private String peekParentTag()
    {
        return (tagStack.size() > 1) ? (String) tagStack.elementAt(tagStack.size() - 2) : null;
    }

    /**
     * Looks four entries down, three levels above the top. For navMap, navPoint, navLabel, text it
     * gives navMap, which marks a volume title. One level deeper it gives navPoint, which marks a
     * chapter title.
     */
    private String peekGrandTag()
    {
        return (tagStack.size() > 3) ? (String) tagStack.elementAt(tagStack.size() - 4) : null;
    }

    /**
     * link chapter part info
     * 
     */
    private void linkChapters()
    {
        if (chapters != null)
        {
            // Links each pair i and i+1, so the first chapter gets no previous and the last gets
            // no next. For an empty vector, size()-1 is -1 and the loop does not run.
            for (int i = 0; i < chapters.size() - 1; i++)
            {
                ChapterInfo current = (ChapterInfo) chapters.elementAt(i);
                ChapterInfo next = (ChapterInfo) chapters.elementAt(i + 1);

                current.nextChapterId = next.chapterId;
                current.nextChapterName = next.chapterName;

                next.previousChapterId = current.chapterId;
                next.previousChapterName = current.chapterName;
            }
        }
    }

    public Vector parseChapters(byte[] data)
    {
        // Resets per-parse state; docTitle and navId are not reset here.
        this.chapters = new Vector();
        this.tagStack = new Stack();
        this.readyForAdd = false;
        this.chapterCount = 0;
        this.currentChapter = null;

        ByteArrayInputStream is = new ByteArrayInputStream(data);
        XmlPullParser xmlParser = Xml.newPullParser();

        // True only between navMap's start and end tags. Elements outside it are neither pushed
        // nor passed to the handlers.
        boolean bnavMap = false;
        try
        {
            xmlParser.setInput(new InputStreamReader(is, "utf-8"));
            boolean finished = false;
            // The loop stops at the end of the document or right after navMap closes, so only the
            // first navMap is read.
            for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT && !finished; eventType = xmlParser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        // navMap is pushed but not passed to onStartTag, so it sits as the base of
                        // the stack for the parent and grandparent lookups.
                        if (tag.equals("navMap"))
                        {
                            tagStack.push(tag);
                            bnavMap = true;
                            break;
                        }

                        if (bnavMap)
                        {
                            tagStack.push(tag);
                            onStartTag(xmlParser, tag);
                            break;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (bnavMap)
                        {
                            onText(xmlParser, xmlParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlParser.getName();
                        // Closing navMap clears the stack and ends the loop without calling
                        // onEndTag.
                        if (endTag.equals("navMap"))
                        {
                            tagStack.clear();
                            bnavMap = false;
                            finished = true;
                            break;
                        }

                        if (bnavMap)
                        {
                            onEndTag(xmlParser, endTag);
                            // onEndTag runs before the pop, so peekParentTag still sees the parent
                            // of the element being closed.
                            tagStack.pop();
                        }
                        break;
                    case XmlPullParser.CDSECT:
                    case XmlPullParser.COMMENT:
                    case XmlPullParser.DOCDECL:
                    case XmlPullParser.END_DOCUMENT:
                    case XmlPullParser.ENTITY_REF:
                    case XmlPullParser.IGNORABLE_WHITESPACE:
                    case XmlPullParser.PROCESSING_INSTRUCTION:
                    case XmlPullParser.START_DOCUMENT:
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // A parse error stops the loop; chapters collected so far are still linked and
            // returned.
            e.printStackTrace();
        }

        // reset varibles
        this.tagStack = null;

        linkChapters();

        return chapters;
    }

    /**
     * A navPoint whose parent is navMap only records its id as the volume id. A navPoint whose
     * parent is another navPoint starts a new chapter. A content element appends a page to the
     * current chapter. If no chapter is open at that point, the null access is caught and printed
     * here.
     */
    protected void onStartTag(XmlPullParser parser, String tagName)
    {
        try
        {
            if (tagName.equals("navPoint"))
            {
                String parentTag = this.peekParentTag();
                String id = parser.getAttributeValue(null, "id");

                if (parentTag.equals("navMap"))
                {
                    this.navId = id;
                }
                else if (parentTag.equals("navPoint"))
                {
                    this.currentChapter = new ChapterInfo();
                    this.currentChapter.volumeName = this.docTitle;
                    this.currentChapter.volumeId = this.navId;
                    this.currentChapter.chapterId = id;
                    // Post-increment, so the first chapter gets order 0.
                    this.currentChapter.orderNum = this.chapterCount++;

                    this.readyForAdd = true;
                }
            }
            else if (tagName.equals("content"))
            {
                PageInfo pageInfo = new PageInfo();
                pageInfo.src = parser.getAttributeValue(null, "src");
                String value = parser.getAttributeValue(null, "offset");
                // Blank or missing offset and len leave the PageInfo defaults. A non-numeric value
                // throws before addElement, so that page is dropped.
                if (value != null && value.trim().length() != 0)
                    pageInfo.offset = Integer.parseInt(value);
                value = parser.getAttributeValue(null, "len");
                if (value != null && value.trim().length() != 0)
                    pageInfo.count = Integer.parseInt(value);
                currentChapter.pages.addElement(pageInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closing a volume navPoint clears its title and id. Closing a chapter navPoint adds the
     * pending chapter, or logs a mismatch if none is pending.
     */
    protected void onEndTag(XmlPullParser parser, String tagName)
    {
        if (tagName.equals("navPoint"))
        {
            String parentTag = this.peekParentTag();
            if (parentTag.equals("navMap"))
            {
                this.docTitle = null;
                this.navId = null;
            }
            else if (parentTag.equals("navPoint"))
            {
                if (this.readyForAdd)
                {
                    this.chapters.addElement(this.currentChapter);
                    this.readyForAdd = false;
                    this.currentChapter = null;
                }
                else
                {
                    Logger.logDebug("ChapterParser", "Error not matched,  readyForAddToArray=" + Boolean.toString(this.readyForAdd));
                }
            }
        }
    }

    protected void onText(XmlPullParser parser, String text)
    {
        String curTag = this.peekTag();
        String grandTag = this.peekGrandTag();

        // Text inside navMap/navPoint/navLabel/text is taken as the volume title, even when no
        // chapter is open.
        if (curTag != null && grandTag != null && curTag.equals("text") && grandTag.equals("navMap"))
        {
            this.docTitle = text;
        }

        // With a chapter open, text one level deeper, with navPoint as the grandparent, becomes
        // the chapter's name.
        if (this.currentChapter != null && curTag != null && grandTag != null)
        {
            if (curTag.equals("text") && grandTag.equals("navMap"))
            {
                this.docTitle = text;
            }
            else if (curTag.equals("text") && grandTag.equals("navPoint"))
            {
                this.currentChapter.chapterName = text;
            }
        }
    }
}
