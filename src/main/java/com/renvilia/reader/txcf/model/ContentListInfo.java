/*
 * Titled and subtitled list of content entries. items is a raw ArrayList whose element type is
 * fixed only by whoever fills it. getItems returns that same list object, not a copy.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class ContentListInfo {
    
    private ArrayList items;
    private String title;
    private String subtitle;
    
    public ArrayList getItems()
    {
        return items;
    }
    public void setItems(ArrayList items)
    {
        this.items = items;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public String getTitle()
    {
        return title;
    }
    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }
    public String getSubtitle()
    {
        return subtitle;
    }
}
