/*
 * Mutable record of one chapter: its id, name, type, order and page total; the ids and names of
 * its volume, book and neighbouring chapters; the packed content bytes; and a Vector of pages.
 */
package com.renvilia.reader.fetch.model;

import java.util.Vector;

/**
 * 章节信息
 * 
 */
public class ChapterInfo
{
    public String chapterId; // 章节Id

    public String chapterName; // 章节名称

    public byte content[]; // 章节打包内容

    public String volumeId; // 卷ID

    public String volumeName; // 卷名称

    public String bookId; // 书本ID

    public String bookName; // 书名

    public String previousChapterId; // 上一章节ID

    public String previousChapterName; // 上一章名称

    public String nextChapterId; // 下一章节ID

    public String nextChapterName; // 下一章名称

    /**
     * Created per instance, so pages can be added without a null check; the raw Vector accepts any
     * element type.
     */
    public Vector pages = new Vector(); //章节中文章

    public boolean isLatest = false;//该章节是否是最新的。

    public String chapterType = null;//章节类型

    public int totalPages;//章节总页数

    public int orderNum;

    @Override
    public String toString()
    {
        // Prints every field, writing content's length instead of its bytes and 0 when content is
        // null; pages is printed through the Vector's own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("Chapter [").append("chapterId=").append(chapterId).append(", chapterName=").append(chapterName)
          .append(", content lent=").append(content != null?content.length:0).append(", volumnID=").append(volumeId)
          .append(", volumnName=").append(volumeName).append(", bookId=").append(bookId).append(", bookName=").append(bookName)
          .append(", previousChapterId=").append(previousChapterId).append(", previousChapterName=").append(previousChapterName)
          .append(", nextChapterId=").append(nextChapterId).append(", nextChapterName=").append(nextChapterName)
          .append(", pages=").append(pages).append(", isLatest=").append(isLatest).append(", chapterType=").append(chapterType)
          .append(", totalPages=").append(totalPages).append(", orderNum=").append(orderNum).append("]");
        return sb.toString();
    }
}
