/*
 * Parses a GetUserCouponsInfoDetail response into a CouponSummary as soon as the parser is
 * constructed, so getSummary only returns the result already built. parseResponse reads the
 * top-level totals in a fixed order, then hands the CouponInfoDetailList node to
 * parseCouponDetails, which builds one CouponDetail per entry. Money values are read as numbers
 * and divided by 100f. Failures are logged under the tag given to the constructor rather than
 * thrown, and anything not reached keeps its default.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

public class CouponInfoParser {

    private ServerResponse response;
    private final String logTag;
    /**
     * Created before parsing, so getSummary returns an object even if parsing fails at the first
     * field.
     */
    private CouponSummary summary;

    public CouponInfoParser(ServerResponse response, String tag) {
        this.response = response;
        logTag = tag;
        summary = new CouponSummary();
        // Runs during construction and uses response and logTag, so both must be assigned first.
        parseResponse();
    }

    private void parseResponse() {
        try {
            ArrayList node = null;
            ResponseNode item = null;

            // totalAmout
            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.totalAmout");
            // Each lookup takes get(0) without a size check. A missing node throws, and the single
            // catch below skips every later field, which keeps its CouponSummary default.
            item = (ResponseNode) node.get(0);
            if (item != null) {
                // Amounts are divided by 100f, so a value of 1250 becomes 12.5.
                summary.totalAmount = PriceFormatter.parseInt(item.getValue()) / 100f;
            }

            // totalRecordCount
            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.totalRecordCount");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                // count is taken as read, without the division by 100.
                summary.count = PriceFormatter.parseInt(item.getValue());
            }

            // couponsInfoDesc

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.couponsInfoDesc");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                summary.couponsInfoDesc = item.getValue();
            }

            // monthCouponInfoDesc

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.monthCouponInfoDesc");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                summary.monthCouponInfoDesc = item.getValue();
            }

            // freeCoupon

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.freeCoupon");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                summary.freeCoupon = PriceFormatter.parseInt(item.getValue()) / 100f;
            }

            // purchaseCoupon

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.purchaseCoupon");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                summary.purchaseCoupon = PriceFormatter.parseInt(item.getValue()) / 100f;
            }

            // monthCouponInfo

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.monthCouponInfo");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                summary.monthCouponInfo = PriceFormatter.parseInt(item.getValue()) / 100f;
            }

            // CouponInfoDetailList

            node = response.getNodes("Response.GetUserCouponsInfoDetailRsp.CouponInfoDetailList");
            item = (ResponseNode) node.get(0);
            if (item != null) {
                // Replaces the empty default list with the parsed one.
                summary.couponDetails = parseCouponDetails(item);
            }
        } catch (Exception ex) {
            // Only a debug log line is written; the exception itself is not kept or rethrown.
            NLog.d(logTag, "Something is wrong in parseXML()");
        }

    }

    private ArrayList parseCouponDetails(ResponseNode data) {
        // Returns an empty list, never null, for a null node or for a node without
        // CouponInfoDetail children.
        ArrayList ret = new ArrayList();
        if (null == data) {
            return ret;
        }
        ArrayList infoList = data.getChildren("CouponInfoDetail");
        if (null != infoList) {
            if (infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    ResponseNode info = (ResponseNode) infoList.get(i);
                    CouponDetail detail = new CouponDetail();
                    // Each entry has its own try, so a missing child ends only that entry. The
                    // CouponDetail is still added, holding the fields read before the failure.
                    try {
                        ArrayList nodeList = null;

                        // couponType
                        nodeList = info.getChildren("couponType");
                        ResponseNode item = (ResponseNode) nodeList.get(0);
                        if (item != null) {
                            detail.couponType = item.getValue();
                        }

                        // getTime
                        nodeList = info.getChildren("getTime");
                        item = (ResponseNode) nodeList.get(0);
                        if (item != null) {
                            detail.obtainTime = item.getValue();
                        }

                        // beginTime
                        nodeList = info.getChildren("beginTime");
                        item = (ResponseNode) nodeList.get(0);
                        if (item != null) {
                            detail.beginTime = item.getValue();
                        }

                        // endTime
                        nodeList = info.getChildren("endTime");
                        item = (ResponseNode) nodeList.get(0);
                        if (item != null) {
                            detail.endTime = item.getValue();
                        }

                        // price
                        nodeList = info.getChildren("price");
                        item = (ResponseNode) nodeList.get(0);
                        if (item != null) {
                            // price uses parseFloat and is stored as a Float, so 1999 becomes
                            // about 19.99. It stays null if this line is not reached.
                            detail.price = PriceFormatter.parseFloat(item.getValue()) / 100f;
                        }

                    } catch (Exception ex) {
                        NLog.d(logTag, "Something is wrong in parserCouponInfoDetailList()");
                    }
                    ret.add(detail);
                }
            }

        }
        return ret;
    }

    public CouponSummary getSummary() {
        return summary;
    }

}
