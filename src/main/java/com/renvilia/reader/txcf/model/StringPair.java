/*
 * Mutable key and value pair of strings with no equals, hashing or validation. Both start null
 * until set.
 */
package com.renvilia.reader.txcf.model;

public class StringPair {
    private String key;
    private String value;
    public String getKey(){
        return key;
    }
    public void setKey(String key){
        this.key = key;
    }
    public String getValue(){
        return value;
    }
    public void setValue(String value){
        this.value = value;
    }
}
