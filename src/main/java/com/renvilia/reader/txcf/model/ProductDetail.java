package com.renvilia.reader.txcf.model;

/**
 * Twelve string fields, each set by a setter named after the field. Some are read through
 * differently named getters: getCpName returns name, getOrderId returns label, getConfirmType
 * returns title and getReceiverType returns text. Pair getters with setters by field, not by name.
 */
public class ProductDetail {
    private String key;
    private String kind;
    private String name;
    private String label;
    private String state;
    private String title;
    private String text;
    private String note;
    private String caption;
    private String detail;
    private String remark;
    private String extra;

    public String getCpName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOrderId() {
        return label;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getConfirmType() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiverType() {
        return text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * getDeliverFee, getReceiptFlag, getReceiptName and getTotalFee read caption, detail, remark
     * and extra. Every value stays an unparsed string, so fees arrive as text.
     */
    public String getDeliverFee() {
        return caption;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReceiptFlag() {
        return detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceiptName() {
        return remark;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTotalFee() {
        return extra;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
