/*
 * Serializable holder for a single URL, filled by LinksParser from a links response.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

public class LinkInfo implements Serializable{
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }    
}
