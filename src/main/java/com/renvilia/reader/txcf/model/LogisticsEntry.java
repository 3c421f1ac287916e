/*
 * One logistics status step, a time stamp and a status description kept as the strings the server
 * sent; LogisticsParser fills it and leaves either field null when its child element is absent.
 */
package com.renvilia.reader.txcf.model;

public class LogisticsEntry {
    String timeStamp;
    String statusDesc;
    
    public String getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    public String getStatusDesc() {
        return statusDesc;
    }
    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
    
    
}
