package com.renvilia.reader.txcf.model;

/**
 * Coupon code and name as plain strings, with no validation applied.
 */
public class CouponInfo {
    private String couponCode;
    private String couponName;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    // CpRankParser stores a CP's id and name here; the rank screens read them as id and name.
    public String getId() {
        return couponCode;
    }

    public String getName() {
        return couponName;
    }
}
