/*
 * Describes one file by title, downloaded flag, path and md5 text. Its fields are package-private,
 * so other classes in this package can read them directly.
 */
package com.renvilia.reader.txcf.model;

public class FileInfo {
	
	String title;
	
	boolean downloaded;
	
	String path;
	
	public String getPath() {
		return path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	
	String md5;
	
	public String getMd5() {
		return md5;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
