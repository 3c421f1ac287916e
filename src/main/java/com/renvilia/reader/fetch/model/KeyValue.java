/*
 * Mutable pair of a string key and value, both initially null.
 */
package com.renvilia.reader.fetch.model;

public class KeyValue {
    public String key;
    
    public String value;
}
