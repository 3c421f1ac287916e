/*
 * Name/value pair read from one Parameter node of a block's parameterList.
 */
package com.renvilia.reader.txcf.model;

public class BlockParameter {
    private String name;
    
    private String value;
    
    public BlockParameter() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
