/*
 * Plain holder for one order's id, time, title, price and discount.
 */
package com.renvilia.reader.myspace;

public class ConsumeItem {

    public String orderId;

    public String orderTime;

    public double discount;

    public String title;

    public double price;
}
