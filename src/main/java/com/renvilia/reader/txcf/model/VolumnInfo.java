/*
 * Holds one volumn's name and its chapter list. The list can be filled one chapter at a time or
 * replaced as a whole.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class VolumnInfo {

    private String volumnName;

    private ArrayList chapters;

    public String getVolumnName() {
        return volumnName;
    }

    /**
     * Add a chapter to the volumn
     * 
     * @param chapter
     */
    public void addChapter(FileInfo2 chapter) {
        if (null == chapter) {
            return;
        }

        // The list is created on the first non-null add, so getChapters returns null until then.
        // Null chapters are ignored.
        if (null == chapters) {
            chapters = new ArrayList();
        }

        chapters.add(chapter);
    }

    public void setVolumnName(String volumnName) {
        this.volumnName = volumnName;
    }

    /**
     * Stores the given list itself, which may be null, replacing any chapters added before.
     */
    public void setChapters(ArrayList chapters) {
        this.chapters = chapters;
    }

    public ArrayList getChapters() {
        return chapters;
    }
}
