/*
 * Holds one coupon entry: its type, the obtain, begin and end times as text, and a price the
 * parser has already divided by 100.
 */
package com.renvilia.reader.txcf.model;

public class CouponDetail {
    public String couponType;
    public String obtainTime;
    public String beginTime;
    public String endTime;
    public Float price;
}
