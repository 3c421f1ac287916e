/*
 * Plain holder for a file's name, size, URL and hash, set and read through accessors with no
 * checks; size is an int, so it cannot exceed Integer.MAX_VALUE.
 */
package com.renvilia.reader.txcf.model;

public class FileInfo2 {
	private String name; // 名称
	private int size; // 大小
	private String url; // URL
	private String hash; // HASH
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getSize() {
		return size;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getHash() {
		return hash;
	}
	

}
