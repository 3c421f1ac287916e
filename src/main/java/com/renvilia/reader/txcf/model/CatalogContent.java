/*
 * Holds a parsed catalog page: total count, description, type, order flag and the list of
 * CatalogItem2 entries set by CatalogContentParser.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class CatalogContent {
    private int totalCount;
    private String description;
    private String type;
    private ArrayList contents;
    private boolean order;
    
    public CatalogContent() {
    }
    
    /**
     * Resets the strings, then empties and drops the content list; totalCount and order keep their
     * values. Because setContents keeps the caller's list, that list is emptied too.
     */
    public void clear() {
        this.description = null;
        this.type = null;
        if(this.contents != null) {
            this.contents.clear();
        }
        this.contents = null;
    }
    
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setContents(ArrayList contents) {
        this.contents = contents;
    }
    
    public void setOrder(boolean order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList getContents() {
        return contents;
    }
}
