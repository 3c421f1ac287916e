/*
 * Abstract base for list items: public display fields with no behavior of their own.
 */
package com.renvilia.reader.data.model;

public abstract class BaseItem {
	
	public int type;
	public String title;
	public String subtitle;
	public String date;
	public String imageUrl;
	public String url;

}
