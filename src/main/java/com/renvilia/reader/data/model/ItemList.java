/*
 * Wraps an untyped list of BaseItem entries together with a label and a count. get and getItem
 * return the same element and cast it as they read it.
 */
package com.renvilia.reader.data.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

    /**
     * The list is raw, so only addItem enforces the BaseItem type; anything else added to items
     * directly fails the cast in getItem.
     */
    public List items = new ArrayList();
    public String label;
    /**
     * Nothing here updates count, so it is not kept in step with items.size().
     */
    public int count;

    public int itemCount() {
        return items.size();
    }

    public BaseItem getItem(int i) {
        return (BaseItem) items.get(i);
    }

    public BaseItem get(int i) {
        return getItem(i);
    }

    public boolean addItem(BaseItem item) {
        return items.add(item);
    }

}
