/*
 * Reads an order-creation response into generic holders: parseOrder copies the top-level
 * CreateOrderRsp fields into a ProductDetail, parseRecipient copies the RecepterInfo fields into a
 * ProductAttributes, and parseCardContents builds CardContent items from CardContentList. The
 * holders' setter names do not match the response fields, so the mappings noted below record which
 * value sits where. The three methods share no state and can be called in any order on the same
 * response.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class OrderResponseParser {
    
    /**
     * Returns null for a null response; otherwise the ProductDetail is returned even if a later
     * lookup throws, keeping the fields set before the failure. Every field is optional: a missing
     * element just skips its setter.
     */
    public ProductDetail parseOrder(ServerResponse returnMessage){
        ProductDetail productDetail = null;
        if(returnMessage != null){
            try {
                // Created before any lookup so that a failure part-way still returns the fields
                // already read.
                productDetail = new ProductDetail();
                // Field mapping: msisdn to key, cpId to kind, cpName to name, orderId to label,
                // status to state, needAfirm to title, receiverType to text, sendType to note,
                // deliverFee to caption, isNeedReceipt to detail, receiptName to remark, totalFee
                // to extra.
                ArrayList elementList = returnMessage.getElements("Response.CreateOrderRsp.msisdn");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setKey(((ResponseNode) elementList.get(0)).getText());
                }
                
                elementList = returnMessage.getElements("Response.CreateOrderRsp.cpId");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setKind(((ResponseNode) elementList.get(0)).getText());
                }
                
                elementList = returnMessage.getElements("Response.CreateOrderRsp.cpName");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setName(((ResponseNode) elementList.get(0)).getText());
                }
                
                elementList = returnMessage.getElements("Response.CreateOrderRsp.orderId");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setLabel(((ResponseNode) elementList.get(0)).getText());
                }
                
                elementList = returnMessage.getElements("Response.CreateOrderRsp.status");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setState(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.needAfirm");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setTitle(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.receiverType");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setText(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.sendType");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setNote(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.deliverFee");
                if(elementList != null && elementList.size()> 0){
                  // deliverFee and totalFee are stored as raw text with no number parsing, so
                  // their format is whatever the server sends.
                  productDetail.setCaption(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.isNeedReceipt");
                if(elementList != null && elementList.size()> 0){
                 
                  // isNeedReceipt is kept as text, not converted to a boolean.
                  productDetail.setDetail(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.receiptName");
                if(elementList != null && elementList.size()> 0){
                  productDetail.setRemark(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.totalFee");
                if(elementList != null && elementList.size() > 0){
                    productDetail.setExtra(((ResponseNode) elementList.get(0)).getText());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        return productDetail;
    }
    
    /**
     * Same pattern as parseOrder for the RecepterInfo block: null for a null response, otherwise a
     * ProductAttributes with whatever fields were found before any failure.
     */
    public ProductAttributes parseRecipient(ServerResponse returnMessage){
        ProductAttributes productAttributes = null;
        if(returnMessage != null){
            try {
                // Created before any lookup so that a failure part-way still returns the fields
                // already read.
                productAttributes = new ProductAttributes();
                // Field mapping: name to name, phone to id, provinceId to kind, provinceName to
                // title, cityId to state, cityName to label, areaId to note, areaName to text,
                // zipCode to caption, address to remark.
                ArrayList elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.name");
                if(elementList != null && elementList.size()> 0){
                  productAttributes.setName(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.phone");
                if(elementList != null && elementList.size()> 0){
                  productAttributes.setId(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.provinceId");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setKind(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.provinceName");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setTitle(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.cityId");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setState(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.cityName");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setLabel(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.areaId");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setNote(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.areaName");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setText(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.zipCode");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setCaption(((ResponseNode) elementList.get(0)).getText());
                }
                elementList = returnMessage.getElements("Response.CreateOrderRsp.RecepterInfo.address");
                if(elementList != null && elementList.size()> 0){
                    productAttributes.setRemark(((ResponseNode) elementList.get(0)).getText());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        return productAttributes;
    }
    
    /**
     * Null when the response is null, the CardContentList container is missing or any entry fails;
     * empty when the container has no CardContent entries.
     */
    public ArrayList parseCardContents(ServerResponse returnMessage){
        if(returnMessage != null){
         try {
             ArrayList cardContentList = returnMessage.getElements("Response.CreateOrderRsp.CardContentList");
             if(cardContentList != null && cardContentList.size() > 0){
                 ArrayList proResponseList = new ArrayList();
                 ArrayList elementList = returnMessage.getElements("Response.CreateOrderRsp.CardContentList.CardContent");
                 if(elementList != null && elementList.size() > 0){
                     for (int i = 0; i < elementList.size(); i++){
                         CardContent cardContent = new CardContent();
                         ResponseNode subNode = (ResponseNode)elementList.get(i);
                         // All four children must exist, since get(0) on an empty child list
                         // throws and discards every card parsed so far.
                         ResponseNode textNode = (ResponseNode) ((ArrayList) subNode.getChildren("singlePrice")).get(0);
                         cardContent.setSinglePrice(textNode.getText());
                         textNode = (ResponseNode) ((ArrayList) subNode.getChildren("count")).get(0);
                         // count is parsed as an int: "3" gives 3, while "3 pcs" or an empty text
                         // throws NumberFormatException and the method returns null.
                         cardContent.setCount(Integer.parseInt(textNode.getText()));
                         textNode = (ResponseNode) ((ArrayList) subNode.getChildren("contentId")).get(0);
                         cardContent.setContentId(textNode.getText());
                         textNode = (ResponseNode) ((ArrayList) subNode.getChildren("contentName")).get(0);
                         cardContent.setContentName(textNode.getText());
                         // Only cards whose content name is non-null are kept; price and ID are
                         // not checked.
                         if(cardContent.getContentName() != null){
                             proResponseList.add(cardContent);
                         }
                     }
                 }
                 // Returned as soon as the container exists, even when no CardContent entries were
                 // found.
                 return proResponseList;
             }else{
                 return null;
             }
         }catch (Exception exception){
                exception.printStackTrace();
             }
         }
        return null;
    }
    
}
