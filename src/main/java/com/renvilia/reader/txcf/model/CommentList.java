/*
 * Collects parsed comments together with the total count reported by the server. That count is set
 * separately and need not match the number of comments held.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentList implements Serializable {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private ArrayList comments;

    /**
     * Add a comment to this list
     * 
     * @param comment
     */
    public void addComment(Comment comment) {
        if (null == comment) {
            return;
        }

        // The list is created on the first non-null add, so getComments returns null until then.
        // Null comments are ignored.
        if (null == comments) {
            comments = new ArrayList();
        }

        comments.add(comment);
    }

    /**
     * Returns the internal list itself, so changes the caller makes affect this object.
     */
    public ArrayList getComments() {
        return comments;
    }
}
