/*
 * Public, mutable data holder with no behaviour. Fields the parser does not set stay null, or
 * false for isSerial.
 */
package com.renvilia.reader.txcf.model;

/**
 * One subscribed content of a subscription list, as SubscriptionParser reads it. The order
 * screen also reads categoryName, price, orderTime, description, chargeMode, status and
 * expireTime, which this response leaves null.
 */
public class ContentItem {
    public String contentId;
    public String chapterId;
    public String contentType;
    public String contentName;
    public String authorName;
    public String bigLogo;
    public String smallLogo;
    /** Local path the small logo is downloaded to. */
    public String logoUrl;
    /**
     * Being primitive, it has no unset state: it is false both when the value is absent and when
     * the content is not serial.
     */
    public boolean isSerial;
    public String lastChapterId;
    public String lastChapterName;
    public String categoryName;
    public String price;
    public String orderTime;
    public String description;
    public String chargeMode;
    public String status;
    public String expireTime;
}
