/*
 * Holds purchase details for one chapter as strings: id, name, price, charge mode, product id, fee
 * description and fascicle id. Values are stored exactly as passed, with no parsing or validation.
 * Every field starts null until its setter runs.
 */
package com.renvilia.reader.txcf.model;

public class ChapterPurchaseInfo {
    private String chapterId;
    /**
     * price is raw text, possibly null. Nothing here checks its format, so any numeric use must
     * parse it first.
     */
    private String price;
    private String chargeMode;
    private String productId;
    private String feeDescription;
    private String chapterName;
    private String fascicleId;

    public String getFeeDescription(){
        return feeDescription;
    }
    public void setChapterId(String chapterId){
        this.chapterId = chapterId;
    }
    public String getPrice(){
        return price;
    }
    public void setChargeMode(String chargeMode){
        this.chargeMode = chargeMode;
    }
    public String getProductId(){
        return productId;
    }
    public void setFeeDescription(String feeDescription){
        this.feeDescription = feeDescription;
    }
    public String getChapterName(){
        return chapterName;
    }
    public void setPrice(String price){
        this.price = price;
    }
    public void setProductId(String productId){
        this.productId = productId;
    }
    public void setFascicleId(String fascicleId){
        this.fascicleId = fascicleId;
    }
    public void setChapterName(String chapterName){
        this.chapterName = chapterName;
    }
    
}
