/*
 * Plain holder for the latest chapter's ID, name, update time, volumn name and one extra text
 * field. All fields are public and start null.
 */
package com.renvilia.reader.txcf.model;

public class LatestChapter {
    public String chapterId;
    public String chapterName;
    public String updateTime;
    public String volumnName;
    public String extraInfo;
}
