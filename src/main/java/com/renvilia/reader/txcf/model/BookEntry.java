/*
 * Plain holder for one book record: content id, content name, a time string and a phone string,
 * all null until set.
 */
package com.renvilia.reader.txcf.model;

public class BookEntry {

	private String contentId;
	
	private String contentName;
	
	/**
	 * time stores whatever text is passed; PresentBookListParser passes it already rebuilt with
	 * month and day words.
	 */
	private String time;
	
	private String phone;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
