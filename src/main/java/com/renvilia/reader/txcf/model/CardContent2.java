/*
 * Content id and name of one card listed in an order.
 */
package com.renvilia.reader.txcf.model;

public class CardContent2 {
    public String contentId;
    public String contentName;
}
