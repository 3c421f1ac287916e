/*
 * Groups three separate book lists under present, accept and pending. Each getter returns the
 * stored list object itself, so a caller that changes it changes the group.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class BookListGroup {
    public ArrayList getPresentList(){
        return presentList;
    }
    public void setPresentList(ArrayList presentList){
        this.presentList = presentList;
    }
    
    /**
     * Raw lists: the element type is unchecked, and each list stays null until its setter runs.
     */
    private ArrayList presentList;
    public ArrayList getAcceptList(){
        return acceptList;
    }
    public void setAcceptList(ArrayList acceptList){
        this.acceptList = acceptList;
    }
    
    private ArrayList acceptList;
    public ArrayList getPendingList(){
        return pendingList;
    }
    public void setPendingList(ArrayList pendingList){
        this.pendingList = pendingList;
    }
    
    private ArrayList pendingList;
}
