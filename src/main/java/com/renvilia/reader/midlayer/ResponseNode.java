/*
 * One parsed XML element: its upper-cased dotted path, its position among same-path siblings, its
 * attributes and its text. XmlHandler fills these while parsing. Callers read the text or get
 * child lists through getChildren and its aliases, which build the same map key the handler used
 * and look it up in the owning ServerResponse.
 */
package com.renvilia.reader.midlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseNode {
    private String             path;
    final ServerResponse response;
    /**
     * Zero for the first element at a path; later siblings get 1, 2 and so on, and their
     * children's keys carry "[index]".
     */
    private int                index;
    private HashMap            attributes;
    private String             text;
    private String             name;

    public ResponseNode(ServerResponse owner) {
        this.response = owner;
        this.name = null;
        this.attributes = null;
        this.text = null;
        this.path = null;
        this.index = 0;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setAttributes(HashMap attributes) {
        this.attributes = attributes;
    }

    final HashMap getAttributes() {
        return this.attributes;
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * SAX may deliver an element's text in several chunks, so they are concatenated; text stays
     * null until the first chunk arrives.
     */
    final void appendText(String chunk) {
        if (this.text == null) {
            this.text = "";
        }

        this.text += chunk;
    }

    final String getPath() {
        return this.path;
    }

    final int getIndex() {
        return this.index;
    }

    final void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return this.text;
    }

    public ArrayList getChildren(String childName) {
        // E.g. path "ROOT.ITEM", index 2 and child "name" give "ROOT.ITEM[2].NAME", while index 0
        // gives "ROOT.ITEM.NAME"; a missing key returns null.
        String childPath = this.path;
        if (this.index > 0) {
            childPath = childPath + "[" + String.valueOf(this.index) + "]";
        }

        childPath = childPath + "." + childName.toUpperCase();
        return (ArrayList) this.response.map.get(childPath);
    }

    public String getValue() {
        return getText();
    }

    public ArrayList getNodes(String childName) {
        return getChildren(childName);
    }

    public ArrayList findNodes(String childName) {
        return getChildren(childName);
    }

    public ArrayList getChildNodes(String childName) {
        return getChildren(childName);
    }

    public ArrayList getChildList(String childName) {
        return getChildren(childName);
    }

    public ArrayList selectChildren(String childName) {
        return getChildren(childName);
    }
}
