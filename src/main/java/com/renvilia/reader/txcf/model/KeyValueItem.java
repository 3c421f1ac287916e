/*
 * Simple label and value pair of strings, both null until set. Neither is trimmed or validated.
 */
package com.renvilia.reader.txcf.model;

public class KeyValueItem
{
    private String label;
    private String value;
    
    public String getLabel()
    {
        return label;
    }
    public void setLabel(String label)
    {
        this.label = label;
    }
    public String getValue()
    {
        return value;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
}
