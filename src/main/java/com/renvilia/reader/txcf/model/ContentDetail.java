package com.renvilia.reader.txcf.model;

/**
 * Content details held as strings; PhysicalBookDescParser fills them and BookPublish reads
 * them under the names of the elements they come from.
 */
public class ContentDetail {

    private String id;
    private String name;
    private String author;
    private String description;
    private String lowestPrice;
    private String discount;
    private String starRank;
    private String available;
    private String bigLogo;
    private String smallLogo;
    private String originalPrice;
    private String price;
    /**
     * -1 means no status has been set.
     */
    private int status = -1;

    /**
     * @return the id
     */
    public String getIsbn() {
        return id;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the author
     */
    public String getPublisher() {
        return author;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getAuthor() {
        return description;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @return the lowestPrice
     */
    public String getEdition() {
        return lowestPrice;
    }

    /**
     * @param description the description to set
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
     * @param lowestPrice the lowestPrice to set
     */
    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    /**
     * @return the starRank
     */
    public String getPrintOrder() {
        return starRank;
    }

    /**
     * @param discount the discount to set
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * @return the available
     */
    public String getPageCount() {
        return available;
    }

    /**
     * @param starRank the starRank to set
     */
    public void setStarRank(String starRank) {
        this.starRank = starRank;
    }

    /**
     * @return the bigLogo
     */
    public String getFormat() {
        return bigLogo;
    }

    /**
     * @param available the available to set
     */
    public void setAvailable(String available) {
        this.available = available;
    }

    /**
     * @return the status
     */
    public int getCharCount() {
        return status;
    }

    /**
     * @param bigLogo the bigLogo to set
     */
    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    /**
     * @return the smallLogo
     */
    public String getPaper() {
        return smallLogo;
    }

    /**
     * @param smallLogo the smallLogo to set
     */
    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    /**
     * @return the originalPrice
     */
    public String getPackaging() {
        return originalPrice;
    }

    /**
     * @param originalPrice the originalPrice to set
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * @return the price
     */
    public String getLanguage() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the name, which holds the publish date
     */
    public String getPublishDate() {
        return name;
    }
}
