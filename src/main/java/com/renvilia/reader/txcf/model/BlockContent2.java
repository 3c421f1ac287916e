/*
 * Holds one content entry of a block: an id plus the name/value parameters that BlockContentParser
 * attaches in document order.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class BlockContent2 {
    private String id;
    private ArrayList params;

    public BlockContent2() {

    }

    public void clear() {
        this.id = null;
        if (this.params != null) {
            this.params.clear();
        }
    }

    /**
     * Null params are ignored, and the list is created on the first add, so getParams stays null
     * for an entry that has no parameters.
     */
    public void addParam(ContentParam param) {
        if (param != null) {
            if (this.params == null) {
                this.params = new ArrayList();
            }
            this.params.add(param);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArrayList getParams() {
        return params;
    }
}
