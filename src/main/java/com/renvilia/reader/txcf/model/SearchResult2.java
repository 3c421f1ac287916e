/*
 * Holds one search result: a total count plus three lists, of CpNode entries, category counts and
 * content items. Each list is created on its first non-null add, and null arguments are ignored.
 * So a getter returns null, not an empty list, when nothing was added. The getters hand out the
 * lists themselves, so callers see and can change the stored contents.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult2 implements Serializable {
    private int totalCount;
    private ArrayList cpNodes;
    private ArrayList categoryCounts;
    private ArrayList contents;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void addCategoryCount(CategoryCount count) {
        if (count != null) {
            if (categoryCounts == null) {
                categoryCounts = new ArrayList();
            }
            categoryCounts.add(count);
        }
    }

    public void addContent(ContentInfo c) {
        if (c != null) {
            if (contents == null) {
                contents = new ArrayList();
            }
            contents.add(c);
        }
    }

    public void addCpNode(CpNode cpNode) {
        if (cpNode != null) {
            if (cpNodes == null) {
                cpNodes = new ArrayList();
            }
            cpNodes.add(cpNode);
        }
    }

    public ArrayList getCategoryCounts() {
        return categoryCounts;
    }

    public ArrayList getCpNodes() {
        return cpNodes;
    }

    public ArrayList getContents() {
        return contents;
    }
}
