/*
 * Holds one order's fields. The list adapters show a null orderNumber, contentName or cpName as
 * blank text.
 */
package com.renvilia.reader.myspace;

public final class OrderItem {
    public String orderId;
    public String orderNumber;
    public String contentName;
    public String cpName;
}
