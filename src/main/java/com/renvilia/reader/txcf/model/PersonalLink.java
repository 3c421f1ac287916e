/*
 * Serializable holder for one personal link: its type, description, target URL and amount, all
 * kept as strings from the response.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

public class PersonalLink implements Serializable{    
    private String type;
    private String description;
    private String url;
    /**
     * Holds "-1" when PersonalLinkListParser got a null child list for amount.
     */
    private String amount;
   
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    
    
}
