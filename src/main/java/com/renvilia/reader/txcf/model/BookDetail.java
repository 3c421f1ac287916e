/*
 * Mutable holder for a book's cover, intro, author, status, category, word count, last-update text
 * and chapter list. Every field starts null and changes only through its setter. Each getter
 * returns the stored reference itself, with no copying or parsing.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class BookDetail {
    private String cover;
    private String intro;
    public String getCover(){
        return cover;
    }
    public void setCover(String cover){
        this.cover = cover;
    }
    public String getIntro(){
        return intro;
    }
    public void setIntro(String intro){
        this.intro = intro;
    }
    /**
     * chapters is a raw ArrayList, so its element type is not checked and callers must cast what
     * they read back.
     */
    private ArrayList chapters;
    public void setWordCount(String wordCount){
        this.wordCount = wordCount;
    }
    public void setChapters(ArrayList chapters){
        this.chapters = chapters;
    }
    public ArrayList getChapters(){
        return chapters;
    }
    public String getLastUpdate(){
        return lastUpdate;
    }
    public void setLastUpdate(String lastUpdate){
        this.lastUpdate = lastUpdate;
    }
    private String status;
    private String author;
    private String lastUpdate;
    private String category;
    public String getCategory(){
        return category;
    }
    public void setCategory(String category){
        this.category = category;
    }
    public String getStatus(){
        return status;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public String getAuthor(){
        return author;
    }
    public void setAuthor(String author){
        this.author = author;
    }
    private String wordCount;

    // RankParser stores the contentID in author.
    public String getContentId(){
        // This returns the same field as getAuthor, so a call to setAuthor changes both results.
        return author;
    }
}
