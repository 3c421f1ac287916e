/*
 * One catalog entry: content id, name, recommend text and image value, copied as strings from a
 * ContentInfo node by CatalogContentParser.
 */
package com.renvilia.reader.txcf.model;

public class CatalogItem2 {
    private String contentId;
    private String contentName;
    private String recommend;
    private String image;
    
    public CatalogItem2() {
        
    }

    public String getContentId() {
        return contentId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public String getContentName() {
        return contentName;
    }
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
    /**
     * recommend and image have setters only, so nothing in this class reads them back.
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
