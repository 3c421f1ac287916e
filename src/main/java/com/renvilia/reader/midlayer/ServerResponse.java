/*
 * Holds the result of one XML parse as a map from an upper-cased dotted element path to the
 * ResponseNodes at that path, in the order the elements closed. XmlHandler fills it through getMap
 * and newNode. Callers read it with getList or its aliases, and clear, release, close and recycle
 * empty it.
 */
package com.renvilia.reader.midlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ServerResponse {
    HashMap map;

    public ServerResponse() {
        this.map = null;
        this.map = new HashMap();
    }

    final HashMap getMap() {
        return this.map;
    }

    final ResponseNode newNode() {
        return new ResponseNode(this);
    }

    public ArrayList getList(String path) {
        // Upper-casing makes lookups ignore case; a path below a repeated element needs its index,
        // e.g. "root.item[1].name"; an absent path gives null.
        return (ArrayList) this.map.get(path.toUpperCase());
    }

    public void clear() {
        if (this.map != null) {
            // Each list is emptied before the map is, so lists already returned to callers end up
            // empty too.
            Iterator iterator = this.map.values().iterator();

            while (iterator.hasNext()) {
                ArrayList nodes = (ArrayList) iterator.next();
                if (nodes != null) {
                    nodes.clear();
                }
            }

            this.map.clear();
        }

    }

    public ArrayList getNodes(String path) {
        return getList(path);
    }

    public ArrayList findNodes(String path) {
        return getList(path);
    }

    public ArrayList getElements(String path) {
        return getList(path);
    }

    public ArrayList getNodeList(String path) {
        return getList(path);
    }

    public ArrayList select(String path) {
        return getList(path);
    }

    public ArrayList selectNodes(String path) {
        return getList(path);
    }

    public void release() {
        clear();
    }

    public void close() {
        clear();
    }

    public void recycle() {
        clear();
    }
}
