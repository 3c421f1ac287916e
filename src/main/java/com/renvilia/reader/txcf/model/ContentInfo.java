package com.renvilia.reader.txcf.model;

import java.io.Serializable;

/**
 * One search hit; all fields are strings as read from the response, and the logo fields hold local
 * cache paths.
 */
public class ContentInfo implements Serializable {

    private String contentId;
    private String contentName;
    private String authorName;
    /**
     * Set by the parser but has no getter; it is only visible through toString().
     */
    private String description;
    private String lowestPrice;
    private String discount;
    private String starRank;
    private String available;
    /**
     * Filled with a cache path, not the remote URL.
     */
    private String bigLogo;
    private String smallLogo;
    private String originalPrice;

    /**
     * @return the contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * @param contentId
     *            the contentId to set
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * @return the contentName
     */
    public String getContentName() {
        return contentName;
    }

    /**
     * @param contentName
     *            the contentName to set
     */
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * @return the authorName
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * @param authorName
     *            the authorName to set
     */
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * @return the lowestPrice
     */
    public String getLowestPrice() {
        return lowestPrice;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the discount
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * @param lowestPrice
     *            the lowestPrice to set
     */
    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    /**
     * @return the starRank
     */
    public String getStarRank() {
        return starRank;
    }

    /**
     * @param discount
     *            the discount to set
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * @return the available
     */
    public String getAvailable() {
        return available;
    }

    /**
     * @param starRank
     *            the starRank to set
     */
    public void setStarRank(String starRank) {
        this.starRank = starRank;
    }

    /**
     * @return the bigLogo
     */
    public String getBigLogo() {
        return bigLogo;
    }

    /**
     * @param available
     *            the available to set
     */
    public void setAvailable(String available) {
        this.available = available;
    }

    /**
     * @return the originalPrice
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * @param bigLogo
     *            the bigLogo to set
     */
    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    /**
     * @return the smallLogo
     */
    public String getSmallLogo() {
        return smallLogo;
    }

    /**
     * @param originalPrice
     *            the originalPrice to set
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * @param smallLogo
     *            the smallLogo to set
     */
    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    /**
     * The label in the output text differs from the class name; keep this in mind when searching
     * logs.
     */
    @Override
    public String toString() {
        return "PhySearch_ContentInfo [authorName=" + authorName + ", available=" + available + ", bigLogo=" + bigLogo + ", contentID=" + contentId
                + ", contentName=" + contentName + ", description=" + description + ", discount=" + discount + ", lowestPrice=" + lowestPrice
                + ", originalPrice=" + originalPrice + ", smallLogo=" + smallLogo + ", starRank=" + starRank + "]";
    }

}
