/*
 * Holds one named page range read from the format-0 JSON, filled only through its setters.
 */
package com.cyrolin.p2f.p2fplayer;

public class PageGroup {
    private String name=null; 
    private int rangeFrom=0;
    private int rangeTo=0;
    public void setRangeFrom(int rangeFrom) {
        this.rangeFrom = rangeFrom;
    }    
    
    public void setName(String name) {
        this.name = name;
    }
    public void setRangeTo(int rangeTo) {
        this.rangeTo = rangeTo;
    }
    
}
