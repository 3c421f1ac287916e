/*
 * Plain data holder that pairs a title with its content text.
 */
package com.renvilia.reader.txcf.bookabstract;

public class BookAbstractItem {
    public String content;
    public String title;
}
