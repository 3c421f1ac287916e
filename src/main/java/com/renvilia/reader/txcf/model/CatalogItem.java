/*
 * Public, mutable data holder with no behaviour: every string starts null and count starts at 0
 * until a parser fills them in.
 */
package com.renvilia.reader.txcf.model;

/**
 * One subscribed catalog (brand) of a subscription list, as SubscriptionParser reads it: its id,
 * name, type, local image path, update flag and latest content.
 */
public class CatalogItem {
    public String contentId;
    public String title;
    public String author;
    public String coverUrl;
    public String typeString;
    public String subtitle;
    public String status;
    public String flag;
    public int count;
    public String isShowed;
    public String prepayDescription;
    public String latestContentId;
}
