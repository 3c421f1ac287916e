/*
 * Serializable wrapper around a single string that starts null and is replaced by each setText
 * call.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

public class TextHolder implements Serializable {

    private String text = null;
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
}
