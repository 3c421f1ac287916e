/*
 * Turns SAX events into ResponseNodes in the parser's current ServerResponse. startElement derives
 * each node's path from the open parent and pushes that parent on a stack. characters adds text to
 * the open node, and endElement files the node under its path and pops the parent back.
 * startDocument must come first, since it creates the stack.
 */
package com.renvilia.reader.midlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills the parser's {@link ServerResponse}; extends {@link DefaultHandler}.
 */
class XmlHandler extends DefaultHandler {
    private Stack        stack = null;
    private ResponseNode current = null;
    final XmlParser parser;

    XmlHandler(XmlParser parser) {
        this.parser = parser;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // Text after a child element closes, including whitespace between tags, lands on the
        // parent, because current has been popped back to it.
        this.current.appendText(String.valueOf(chars, start, length));
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        this.stack = null;
        this.current = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String path = this.current.getPath();
        // Index 0 means no list existed when the element started, so a new list is stored; later
        // siblings append to it. Nodes are filed when they close, so a parent enters the map after
        // its children.
        if (this.current.getIndex() == 0) {
            ArrayList nodes = new ArrayList();
            nodes.add(this.current);
            this.parser.result.getMap().put(path, nodes);
        } else
            ((ArrayList)this.parser.result.getMap().get(path)).add(this.current);

        if (!this.stack.isEmpty()) this.current = (ResponseNode)this.stack.pop();

    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        super.error(exception);
        exception.printStackTrace();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.stack = new Stack();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String prefix = "";

        if (this.current != null) {
            // E.g. under the first ITEM at "ROOT.ITEM" a child NAME gets "ROOT.ITEM.NAME", and
            // under the second ITEM, index 1, it gets "ROOT.ITEM[1].NAME", the key
            // ResponseNode.getChildren builds.
            prefix = this.current.getPath();
            if (this.current.getIndex() == 0)
                prefix = prefix + ".";
            else
                prefix = prefix + "[" + String.valueOf(this.current.getIndex()) + "].";

            this.stack.push(this.current);
        }

        this.current = this.parser.result.newNode();
        this.current.setName(localName);
        this.current.setPath(prefix + localName.toUpperCase());
        String path = this.current.getPath();
        ArrayList siblings = (ArrayList)this.parser.result.getMap().get(path);
        if (siblings != null) this.current.setIndex(siblings.size());

        for (int i = 0; i < attributes.getLength(); ++i) {
            // Elements without attributes keep a null map; attribute names are upper-cased and
            // values kept as given.
            if (i == 0) this.current.setAttributes(new HashMap());

            String name = attributes.getLocalName(i).toUpperCase();
            String value = attributes.getValue(i);
            this.current.getAttributes().put(name, value);
        }

    }
}
