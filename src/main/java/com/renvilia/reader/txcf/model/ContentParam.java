/*
 * Name/value pair from one ContentParam node of a block content; either field stays null when its
 * child node is missing.
 */
package com.renvilia.reader.txcf.model;

public class ContentParam {
    private String name;
    private String value;

    public ContentParam() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
