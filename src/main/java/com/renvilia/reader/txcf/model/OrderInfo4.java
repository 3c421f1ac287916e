/*
 * Holds an order's number, status and product name as unparsed strings. All three start null, and
 * each setter stores the given reference without checks.
 */
package com.renvilia.reader.txcf.model;

public class OrderInfo4 {
    private String orderNo;
    private String status;
    private String productName;
    public String getProductName(){
        return productName;
    }
    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }
    public String getStatus(){
        return status;
    }
    public void setProductName(String productName){
        this.productName = productName;
    }
    public void setStatus(String status){
        this.status = status;
    }
    
}
