/*
 * Holds a parsed logistics response: the provider name, the provider order ID and the list of
 * LogisticsEntry steps.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class LogisticsInfo2 {

    private String cpName;
    private String cpOrderId;
    /**
     * Set and returned as the same list reference; null when the response had no LogisticsInfo
     * entries.
     */
    private ArrayList logistics;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
    
    public void setLogistics(ArrayList logis) {
        this.logistics = logis ;
    }
    

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public ArrayList getLogistics(){
        return this.logistics;
    }
}
