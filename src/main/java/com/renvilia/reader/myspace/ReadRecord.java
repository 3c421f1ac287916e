/*
 * One pending reading position for a book, kept by ReaderDisplaySettings; recordRead updates its
 * page and chapter in place, and flushPendingReads writes them out.
 */
package com.renvilia.reader.myspace;

class ReadRecord {
    
    final ReaderDisplaySettings owner;
    
    public ReadRecord(ReaderDisplaySettings owner,
            String bookId,
            String bookName, 
            String chapter, 
            int page) {
        this.owner = owner;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapter = chapter;
        this.page = page;

    }

    public String bookId;
    public String bookName;
    public String chapter;
    public int page;
}
