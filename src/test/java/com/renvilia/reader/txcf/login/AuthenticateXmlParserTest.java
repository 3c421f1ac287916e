/*
 * Writes a sign-in answer holding one user and one reading record to a temporary file, has
 * AuthenticateXmlParser read it by path with the Robolectric application as context, and checks
 * the user ID and the first record. The parser takes a file path rather than a stream, so the XML
 * has to be on disk before the parser is built.
 */
package com.renvilia.reader.txcf.login;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;

/** The sign-in answer as the sign-in screen reads it: the user, and the reading records it hands on. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateXmlParserTest {

    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so the
     * written answer never outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheUserAndItsReadingRecords() throws Exception {
        File answer = folder.newFile("authenticate4.xml");
        // The bytes are encoded as UTF-8 to agree with the XML declaration, because the content
        // and chapter names are not ASCII.
        Files.write(answer.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Authenticate4Rsp>"
                + "<UserInfo><userID>10001</userID><msisdn>13800000001</msisdn></UserInfo>"
                + "<GetSystemBookmarkRsp><totalRecordCount>1</totalRecordCount><ContentInfoList><ContentInfo>"
                + "<contentID>1001</contentID><contentName>山城夜雨</contentName><bookmarkID>k1</bookmarkID>"
                + "<chapterID>1001_2</chapterID><chapterName>第二章 旧友</chapterName><position>120</position>"
                + "<contentType>1</contentType><time>20261213120000</time></ContentInfo></ContentInfoList>"
                + "</GetSystemBookmarkRsp></Authenticate4Rsp></Response>").getBytes(StandardCharsets.UTF_8));

        // The getters below are called only after the answer file has been fully written and the
        // parser built from its path.
        AuthenticateXmlParser parser = new AuthenticateXmlParser(RuntimeEnvironment.getApplication(), answer.getPath());

        assertEquals("10001", parser.getUserId());
        ItemList records = parser.getBookmarks();
        // count is 1 here, and so is the number of ContentInfo elements, so this check cannot tell
        // the reported total from the records actually read.
        assertEquals(1, records.count);
        ExtendedItem record = (ExtendedItem) records.getItem(0);
        // The record's title holds the content ID, not the content name.
        assertEquals("1001", record.title);
        assertEquals("1001_2", record.info.chapterId);
        assertEquals("第二章 旧友", record.info.chapterName);
    }
}
