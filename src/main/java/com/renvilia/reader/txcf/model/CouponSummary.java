/*
 * Carries the parsed coupon totals and per-coupon details. The float amounts arrive already
 * divided by 100, count does not, and couponDetails starts as an empty list so it is non-null even
 * when no details are parsed.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class CouponSummary {
    public int count;
    public float totalAmount;
    public String couponsInfoDesc;
    public String monthCouponInfoDesc;
    public float freeCoupon;
    public float purchaseCoupon;
    public float monthCouponInfo;
    public ArrayList couponDetails = new ArrayList();
}
