/*
 * Accumulates text in a StringBuilder that starts with capacity 2000; appendXmlHeader writes a
 * UTF-8 XML declaration followed by CRLF, and toString returns everything appended since the last
 * reset.
 */
package com.renvilia.reader.midlayer;

/**
 * Builds XML text.
 */
class ResultPayload {
    private static ResultPayload instance;
    private StringBuilder        builder;

    public ResultPayload() {
        reset();
    }

    /**
     * Starts over with an empty builder, so the payload can be filled again.
     */
    public boolean reset() {
        // Also clears the shared static field before replacing the builder with a new empty one.
        ResultPayload.instance = null;
        return createBuilder();
    }

    private boolean createBuilder() {
        this.builder = new StringBuilder(2000);
        return true;
    }

    private boolean appendNewLine() {
        return this.append("\r\n");
    }

    public boolean appendXmlHeader() {
        this.builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        this.appendNewLine();
        return true;
    }

    public boolean append(String text) {
        // Always returns true; the result carries no status.
        this.builder.append(text);
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.builder.toString();
    }
}
