package com.renvilia.reader.txcf.model;

import java.io.Serializable;

/**
 * One category with its number of matching items; count defaults to 0 when not set.
 */
public class CategoryCount implements Serializable {
    private String id;
    private String name;
    private int count;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
