/*
 * Flattens a small XML fragment into one map. parse feeds the string to a namespace-aware pull
 * parser, and parseEvents walks every start tag, storing each attribute as name to value and each
 * element's text as tag name to text. Attributes and elements share the map, so a later key with
 * the same name overwrites an earlier one. Parsing errors are printed and swallowed, which keeps
 * whatever was stored before the failure.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.util.NLog;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <b>功能描述：</b>读客Widget数据的XML解析器<br>
 */
public class ReaderWidgetXMLParser {
    /**
     * Filled by parse and read through getValues. It is never cleared, so calling parse twice on
     * one instance merges both results.
     */
    private Map values;

    /**
     * 构造方法
     */
    public ReaderWidgetXMLParser() {
        values = new HashMap();
    }

    /**
     * 获取解析后的数据
     * 
     * @return 解析后的数据
     */
    public Map getValues() {
        return values;
    }

    /**
     * 解析
     * 
     * @param xml 被解析的XML
     */
    public void parse(String xml) {
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            if (xml != null) {
                parser.setInput(new StringReader(xml));
                parseEvents(parser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析事件
     * 
     * @param parser XmlPullParser
     */
    public void parseEvents(XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        NLog.info("ReaderWidgetXMLParser", "name=" + name);
                        int attributeCount = parser.getAttributeCount();
                        for (int i = 0; i < attributeCount; i++) {
                            values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            NLog.info("ReaderWidgetXMLParser",
                                    parser.getAttributeName(i) + "=" + parser.getAttributeValue(i));
                        }
                        int depth = parser.getDepth();
                        try {
                            // nextText returns the text of an element that holds only text, or ""
                            // for an empty element; it throws when a child element follows.
                            String value = parser.nextText();
                            NLog.info("ReaderWidgetXMLParser", "value=" + value);
                            values.put(name, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When nextText fails on a nested child, the parser already sits on
                            // that child's start tag. The loop therefore resumes at that child
                            // without calling nextToken, which would skip it.
                            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() > depth) {
                                eventType = XmlPullParser.START_TAG;
                                continue;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.nextToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
