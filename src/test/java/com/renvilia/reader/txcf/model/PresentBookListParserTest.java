/*
 * Parses the gift-list reply with PresentBookListParser and checks where each part lands in the
 * PagedResult. The reply holds a block of given books (GetPresentBooksRsp) beside a block of
 * received books (GetAcceptBooksRsp). Given entries go to getItems and received entries go to
 * getSubItems, each as a BookEntry. The parser takes an Activity as well as the response, and each
 * test sets one up with Robolectric. The second test leaves out the given block to show that the
 * received block is still read on its own.
 */
package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;

/** The gift lists: books given and books received, with their dates in month and day. */
@RunWith(RobolectricTestRunner.class)
public class PresentBookListParserTest {

    @Test
    public void givenAndReceivedBooksGoToTheirOwnListsWithTheirDates() throws Exception {
        // The two totals differ, 1 and 2, so the assertions can tell which block each count came
        // from.
        String xml = "<Response><GetPresentBookListRsp>"
                + "<GetPresentBooksRsp><totalRecordCount>1</totalRecordCount><PresentBookList><PresentBookInfo>"
                + "<contentId>1002</contentId><contentName>星海远航</contentName><time>12-01</time>"
                + "<phone>13800000002</phone></PresentBookInfo></PresentBookList></GetPresentBooksRsp>"
                + "<GetAcceptBooksRsp><totalRecordCount>2</totalRecordCount><AcceptBookList><AcceptBookInfo>"
                + "<contentId>1001</contentId><contentName>山城夜雨</contentName><time>11-20</time>"
                + "<phone>13800000003</phone></AcceptBookInfo></AcceptBookList></GetAcceptBooksRsp>"
                + "</GetPresentBookListRsp></Response>";
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        // parse takes a context as its first argument; a bare Activity built by setupActivity
        // serves as that context.
        PagedResult result = new PresentBookListParser().parse(Robolectric.setupActivity(android.app.Activity.class),
                response);

        // the given list's total is read as the start index, the received list's as the count
        assertEquals(1, result.getStartIndex());
        assertEquals(2, result.getCount());
        BookEntry given = (BookEntry) result.getItems().get(0);
        assertEquals("1002", given.getContentId());
        assertEquals("13800000002", given.getPhone());
        // The raw time 12-01 is rewritten with the month and day characters, giving 12 then 01,
        // and the leading zero of the day is kept.
        assertEquals("12月01日", given.getTime());
        BookEntry received = (BookEntry) result.getSubItems().get(0);
        assertEquals("山城夜雨", received.getContentName());
        assertEquals("11月20日", received.getTime());
    }

    @Test
    public void receivedBooksAreReadWhenTheGivenListIsAbsent() throws Exception {
        String xml = "<Response><GetPresentBookListRsp>"
                + "<GetAcceptBooksRsp><totalRecordCount>1</totalRecordCount><AcceptBookList><AcceptBookInfo>"
                + "<contentId>1001</contentId><contentName>山城夜雨</contentName><time>11-20</time>"
                + "<phone>13800000003</phone></AcceptBookInfo></AcceptBookList></GetAcceptBooksRsp>"
                + "</GetPresentBookListRsp></Response>";
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        PagedResult result = new PresentBookListParser().parse(Robolectric.setupActivity(android.app.Activity.class),
                response);

        // With no given block present, the received block's total of 1 still reaches getCount.
        assertEquals(1, result.getCount());
        assertEquals("1001", ((BookEntry) result.getSubItems().get(0)).getContentId());
    }
}
