/*
 * Ten string properties, each with a setter named after its field, plus six getters that return
 * differently named fields; for example, getPhone returns what setId stored. Match each getter to
 * its setter by the field it returns.
 */
package com.renvilia.reader.txcf.model;

public class ProductAttributes {
    private String id;
    private String name;
    private String kind;
    private String title;
    private String state;
    private String label;
    private String note;
    private String text;
    private String caption;
    private String remark;

    public String getPhone() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored through setTitle.
     */
    public String getProvinceName() {
        return title;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Returns the value stored through setLabel.
     */
    public String getCityName() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the value stored through setText.
     */
    public String getAreaName() {
        return text;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the value stored through setCaption, and getAddress below returns what setRemark
     * stored.
     */
    public String getZipCode() {
        return caption;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAddress() {
        return remark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
