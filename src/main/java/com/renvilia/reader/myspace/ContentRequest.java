/*
 * Value object for one read. The constructor stores its length parameter as size, and all four
 * fields stay public and mutable.
 */
package com.renvilia.reader.myspace;

/**
 * A byte range of a content file: type 0 is fetched from the server at uri, any other type is
 * read from a bundled resource.
 */
public class ContentRequest {
    public String uri;
    public int type;
    public int offset;
    public int size;

    public ContentRequest(String uri, int type, int offset, int length) {
        this.uri = uri;
        this.type = type;
        this.offset = offset;
        this.size = length;
    }
}
