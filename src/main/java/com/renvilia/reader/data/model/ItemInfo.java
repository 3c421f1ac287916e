package com.renvilia.reader.data.model;

public class ItemInfo {
	
	public String name;
	public int version;
	public String author;	
	public String cover;
	public String description;

}
