/*
 * Parses a string into a DOM Document: parse and parseXml encode the text as UTF-8 bytes, and
 * parseStream reads them with a DocumentBuilder from a factory that has external entities,
 * external DTD loading and entity-reference expansion turned off. Any failure yields null. The
 * last stream and document stay in fields until the next parse.
 */
package com.renvilia.reader.midlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StatsCollector {
    private Document     document;
    private InputStream  stream;
    private static StatsCollector instance;

    /**
     * The constructor's reset sets this static field to null, so the assignment here must follow
     * construction; building another instance with new clears the shared one until the next call.
     */
    public static StatsCollector getInstance() {

        if (null == StatsCollector.instance) {

            StatsCollector.instance = new StatsCollector();
        }

        return StatsCollector.instance;
    }

    public StatsCollector() {
        this.reset();
    }

    private Document parseStream(InputStream stream) {
        this.stream = stream;
        Document document = null;

        try {
            document = newFactory().newDocumentBuilder().parse(this.stream);
            this.document = document;
        } catch (Exception exception) {
            this.document = null;
        }

        return document;
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory;
    }

    /**
     * Each feature is set on its own and a rejected one is ignored, so a parser lacking one
     * feature still gets the others.
     */
    private static void setFeature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (Exception exception) {
            // feature not supported by this parser implementation
        }
    }

    private Document parseString(String text) {
        Document document = null;

        try {
            document = this.parseStream(new ByteArrayInputStream(text.getBytes("utf-8")));
        } catch (Exception exception) {
            document = null;
        }

        return document;
    }

    private boolean reset() {
        this.stream = null;
        this.document = null;
        StatsCollector.instance = null;
        return true;
    }

    public Document parse(String text) {
        return this.parseString(text);
    }

    public Document parseXml(String text) {
        return parse(text);
    }
}
