/*
 * Minimal book reference holding name, id and cover as strings, each null until its setter runs.
 */
package com.renvilia.reader.txcf.model;

public class BookSummary {

	private String bookName;
	
	private String bookId;
	
	private String cover;
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
}
