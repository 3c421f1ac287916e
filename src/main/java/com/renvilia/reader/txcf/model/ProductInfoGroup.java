package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * Groups a CouponInfo with two raw lists of product and catalog entries. The setters keep the
 * caller's list references, so later changes to those lists show through the getters.
 */
public class ProductInfoGroup {

    private CouponInfo coupon;
    /**
     * Raw ArrayLists do not check element types, so readers must cast each element they take out.
     */
    private ArrayList productInfos;
    private ArrayList catalogInfos;

    public CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        this.coupon = coupon;
    }

    public void setProductInfos(ArrayList productInfos) {
        this.productInfos = productInfos;
    }

    public ArrayList getProductInfos() {
        return productInfos;
    }

    public void setCatalogInfos(ArrayList catalogInfos) {
        this.catalogInfos = catalogInfos;
    }

    public ArrayList getCatalogInfos() {
        return catalogInfos;
    }

}
