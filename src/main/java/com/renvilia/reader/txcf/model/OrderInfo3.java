/*
 * One order read from a status block; cards starts empty and collects CardContent2 items.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class OrderInfo3 {

    public String cpId;
    public String cpName;
    public String orderId;
    public String cpOrderId;
    public ArrayList cards;

    public OrderInfo3() {
        cards = new ArrayList();
    }

}
