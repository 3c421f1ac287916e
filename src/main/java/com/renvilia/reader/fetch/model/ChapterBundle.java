/*
 * Mutable holder for one chapter's location, count and first/last ContentRange, with downloaded
 * and cached starting false and status 0.
 */
package com.renvilia.reader.fetch.model;

public class ChapterBundle
{
    public String url;
    
    public String key;
    
    public String path;
    
    public String name;
    
    public int count;
    
    public ContentRange first;
	
	public ContentRange last;	
	
	public boolean downloaded = false;
	
	public boolean cached = false;
	
	public int status = 0;
}
