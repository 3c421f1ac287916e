/*
 * Parses UTF-8 XML from a stream into a ServerResponse with a namespace-aware SAX reader. External
 * entities and external DTD loading are off, and a single XmlHandler acts as its content, DTD,
 * entity and error handler. XmlHandler writes into result, which parse replaces before each run.
 * If the SAX parse fails and a file path is given, parse rebuilds the reader and rewrites the file
 * with preprocessFile, fixCdata and sanitize, which turn stray '<', unknown '&' and stray "]]>" in
 * element text into '?'. It then parses the rewritten text once more.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.myspace.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class XmlParser {
    /**
     * Entity prefixes that sanitize leaves alone after an '&'; any other '&' becomes '?'.
     */
    private String[]     escapes = new String[]{"&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;"};
    /**
     * Cleared before the first retry and never set back, so each XmlParser retries at most once in
     * its lifetime.
     */
    private boolean      canRetry;
    private XMLReader    reader;
    ServerResponse       result;

    public XmlParser() {
        this.reader = null;
        this.result = null;
        this.canRetry = true;

        XmlHandler handler = new XmlHandler(this);

        try {
            SAXParser parser = newSaxParser();
            this.reader = parser.getXMLReader();
            disableExternalEntities(this.reader);
            this.reader.setDTDHandler(handler);
            this.reader.setContentHandler(handler);
            this.reader.setEntityResolver(handler);
            this.reader.setErrorHandler(handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Element names are read as local names, which a parser reports only when it is namespace
     * aware, as Android's is by default.
     */
    private static SAXParser newSaxParser() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser();
    }

    /**
     * Each feature has its own try, so a reader that rejects one still gets the rest.
     */
    private static void disableExternalEntities(XMLReader reader) {
        String[] features = new String[]{
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (int i = 0; i < features.length; ++i) {
            try {
                reader.setFeature(features[i], false);
            } catch (Exception e) {
                // feature not supported by this parser implementation
            }
        }
    }

    // Reads the file and sanitizes the element content of each line for a second parse attempt.
    private InputStream preprocessFile(String path) {
        ByteArrayInputStream result = null;

        FileInputStream finCheck = null;
        BufferedReader brCheck = null;

        try {
            int lineCount = 0;
            finCheck = new FileInputStream(new File(path));
            brCheck = new BufferedReader(new InputStreamReader(finCheck, "UTF-8"));
            StringBuffer buffer = new StringBuffer();

            while (true) {
                String line = brCheck.readLine();
                if (line == null) {
                    result = new ByteArrayInputStream(buffer.toString().getBytes("UTF-8"));
                    break;
                }
                // Only lines with something after their first '>' are rewritten, so blank lines,
                // declarations and lines holding a single tag such as "<root>" pass through
                // unchanged.
                if (line.trim().length() > 0 && line.length() > line.indexOf(">") + 1) {
                    // The content end assumes a closing tag of (indexOf('>') - indexOf('<')) + 2
                    // characters, which matches an opening tag without attributes; e.g.
                    // "<name>a&b</name>" has '<' at 0 and '>' at 5, so content spans 6 to 16 - 7 =
                    // 9, giving "a&b".
                    String content = line.substring(line.indexOf(">") + 1, line.length() - (line.indexOf(">") - line.indexOf("<")) - 2);
                    String fixedContent = this.fixCdata(content);
                    String head = line.substring(0, line.indexOf(">") + 1);
                    // fixCdata keeps the content's length, so the tail starts right after it; the
                    // example line becomes "<name>a?b</name>".
                    String tail = line.substring(line.indexOf(">") + 1 + fixedContent.length(), line.length());
                    line = head + fixedContent + tail;
                }
                ++lineCount;
                buffer.append(line + "\n");
            }

            brCheck.close();
        } catch (Exception e) {
            // Any exception while reading or reshaping a line, such as an index error on a line of
            // another shape, yields null, so parse makes no retry.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    // Sanitizes the text outside CDATA sections; the result keeps the input's length.
    private String fixCdata(String text) {
        StringBuffer buffer = new StringBuffer();
        String result = null;
        String[] parts = text.split("]]>");
        int consumed = 0;

        for (int index = 0; index < parts.length; ++index) {
            String separator = "]]>";
            // Marks where this part and the "]]>" after it end in the input, capped at length - 1
            // when it runs past the end.
            consumed += parts[index].length() + 3;

            if (consumed > text.length()) {
                consumed = text.length() - 1;
            }

            String fixedPart;

            if (parts[index].indexOf("<![CDATA[") == -1) {
                // A "]]>" that follows a part without "<![CDATA[" closes no section, so it is
                // written as "???"; e.g. "a]]>b" becomes "a???b".
                if (consumed > 0 && text.substring(0, consumed).endsWith("]]>")) {
                    separator = "???";
                }

                fixedPart = this.sanitize(parts[index]);
            } else {
                // Only the text before "<![CDATA[" is sanitized and the section body is copied as
                // is; e.g. "x<<![CDATA[a<b" becomes "x?<![CDATA[a<b".
                int cdataStart = parts[index].indexOf("<![CDATA[");
                String beforeCdata = parts[index].substring(0, cdataStart);
                String sanitizedBefore = this.sanitize(beforeCdata);
                String joined = sanitizedBefore + parts[index].substring(parts[index].indexOf("<![CDATA["), parts[index].length());
                fixedPart = joined;
            }

            buffer.append(fixedPart);
            buffer.append(separator);
        }

        // split drops trailing empty parts and a separator follows even the last part, so the
        // output is cut or padded with '?' to the input's length; e.g. "a]]>]]>" splits to "a",
        // builds "a???" and is padded to "a??????".
        if (buffer.toString().length() > text.length()) {
            result = buffer.toString().substring(0, text.length());
        } else {
            int missing = text.length() - buffer.toString().length();
            for (int i = 0; i < missing; ++i) {
                buffer.append("?");
            }

            result = buffer.toString();
        }

        return result;
    }

    private void resetReader(InputStream stream) {
        // The failed stream is closed, and a fresh handler is built so the stack and open node
        // left by the aborted parse are not reused.
        this.reader = null;
        XmlHandler handler = new XmlHandler(this);

        try {
            stream.close();
            SAXParser parser = newSaxParser();
            this.reader = parser.getXMLReader();
            disableExternalEntities(this.reader);
            this.reader.setDTDHandler(handler);
            this.reader.setContentHandler(handler);
            this.reader.setEntityResolver(handler);
            this.reader.setErrorHandler(handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Replaces '<' and every '&' that does not start a known entity with '?'.
    private String sanitize(String text) {
        StringBuffer result = new StringBuffer();
        boolean unknownEntity = true;
        String cleaned = text;

        if (text != null && text.indexOf("<") != -1) {
            cleaned = text.replaceAll("<", "?");
        }

        if (cleaned != null && cleaned.indexOf("&") != -1) {

            char[] chars = cleaned.toCharArray();
            int length = chars.length;

            for (int i = 0; i < length; ++i) {

                if ('&' == chars[i]) {

                    // Each '&' is checked against the text from that point on; e.g. "a & b &amp;"
                    // becomes "a ? b &amp;".
                    String rest = cleaned.substring(i, length);

                    for (int j = 0; j < this.escapes.length; ++j) {
                        if (rest.startsWith(this.escapes[j])) {
                            unknownEntity = false;
                            break;
                        }
                    }

                    // The flag goes back to true after a known entity, so the next '&' is checked
                    // afresh.
                    if (unknownEntity) {
                        chars[i] = '?';
                    } else unknownEntity = true;
                }

                result.append(chars[i]);
            }

            cleaned = result.toString();
        }

        return cleaned;
    }

    public ServerResponse parse(InputStream stream) {
        return this.parse(stream, (String) null);
    }

    public ServerResponse parse(InputStream stream, String filePath) {
        this.result = new ServerResponse();

        try {
            InputSource source = new InputSource(stream);
            source.setEncoding("UTF-8");
            this.reader.parse(source);
        } catch (SAXParseException exception) {
            Logger.logInfo("checkXml", "SAXParseException");
            exception.printStackTrace();
            this.result = null;
            // The reader is rebuilt whether or not a retry follows, so the next parse call starts
            // with a fresh handler.
            this.resetReader(stream);
            if (this.canRetry && filePath != null && filePath.length() > 0) {
                this.canRetry = false;
                InputStream retryStream = this.preprocessFile(filePath);
                if (retryStream != null) {
                    // The retry runs with canRetry already false, so a second failure returns null
                    // instead of retrying again; its result replaces this.result.
                    this.result = this.parse(retryStream, filePath);
                } else {
                    Logger.logInfo("checkXml", "finCheck is null");
                }
            }
        } catch (Exception exception) {
            // Other failures, such as I/O errors, return null without rebuilding the reader or
            // retrying.
            Logger.logInfo("checkXml", "Exception");
            exception.printStackTrace();
            this.result = null;
        }

        return this.result;
    }
}
