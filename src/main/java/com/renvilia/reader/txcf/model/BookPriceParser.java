/*
 * Reads fields of a book-price response: each method takes the parsed ServerResponse, looks up
 * elements by dotted path under Response.GetBookPriceRsp and turns the first match, or the
 * repeated CpPrice entries, into Java values. The methods share no state, so they can be called in
 * any order on the same response. Each one catches its own exceptions, prints the stack trace and
 * falls back to a default, so callers see an empty string or null instead of an error.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class BookPriceParser {
    
    /**
     * Returns the text of the first realPrice element, or an empty string when the response is
     * null, the element is absent or the lookup throws.
     */
    public String parseRealPrice(ServerResponse returnMessage){
        String realPrice = "";
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetBookPriceRsp.realPrice");
                if(elementList != null && elementList.size()> 0){
                    realPrice = ((ResponseNode) elementList.get(0)).getText();                    
                    return realPrice;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        return "";
    }
    
    /**
     * Same first-match lookup as parseRealPrice, for contentId, with the same empty-string
     * fallback.
     */
    public String parseContentId(ServerResponse returnMessage){
        
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetBookPriceRsp.contentId");
                if(elementList != null && elementList.size()> 0){
                    String contentId = ((ResponseNode) elementList.get(0)).getText();
                    
                    return contentId;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        
        return "";
    }

    /**
     * Returns the first contentName text, or an empty string on null input, no match or an
     * exception.
     */
    public String parseContentName(ServerResponse returnMessage){
        
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetBookPriceRsp.contentName");
                if(elementList != null && elementList.size()> 0){
                    String contentName = ((ResponseNode) elementList.get(0)).getText();
                    
                    return contentName;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        
        return "";
    }
    
    /**
     * Returns the first lowestPrice text as a string; no number parsing happens here, so the
     * format is whatever the server sends.
     */
    public String parseLowestPrice(ServerResponse returnMessage){
        
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetBookPriceRsp.lowestPrice");
                if(elementList != null && elementList.size()> 0){
                    String lowestPrice = ((ResponseNode) elementList.get(0)).getText();
                    
                    return lowestPrice;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        
        return "";
    }
    
    /**
     * Builds BlockItemInfo entries from CpPriceList.CpPrice. Returns null when the response is
     * null, the CpPriceList container is missing or anything throws; returns an empty list when
     * the container exists but holds no CpPrice.
     */
    public ArrayList parseCpPrices(ServerResponse returnMessage){
        if(returnMessage != null){
         try {
             ArrayList cpPriceList = returnMessage.getElements("Response.GetBookPriceRsp.CpPriceList");
             if(cpPriceList != null && cpPriceList.size() > 0){
                 ArrayList cpPriceListResponse = new ArrayList();
                 ArrayList elementList = returnMessage.getElements("Response.GetBookPriceRsp.CpPriceList.CpPrice");
                 if(elementList != null && elementList.size() > 0){
                 for (int i = 0; i< elementList.size(); i++){
                      BlockItemInfo cpPrice = new BlockItemInfo();
                      ResponseNode subNode = (ResponseNode)elementList.get(i);
                      // cpId, cpName, cpPrice and cpDiscount must all be present: get(0) on an
                      // empty child list throws, which discards the whole list, e.g. three entries
                      // where the second lacks cpDiscount give null, not one entry.
                      ResponseNode textNode = (ResponseNode) ((ArrayList) subNode.getChildren("cpId")).get(0);
                      cpPrice.id = textNode.getText();
                      textNode = (ResponseNode) ((ArrayList) subNode.getChildren("cpName")).get(0);
                      cpPrice.cpName = textNode.getText();
                      textNode = (ResponseNode) ((ArrayList) subNode.getChildren("cpPrice")).get(0);
                      cpPrice.cpPrice = textNode.getText();
                      textNode = (ResponseNode) ((ArrayList) subNode.getChildren("cpDiscount")).get(0);
                      cpPrice.cpDiscount = textNode.getText();
                      // Entries whose id or name text is null are dropped; price and discount may
                      // be null and are kept.
                      if(cpPrice.id != null && cpPrice.cpName != null){
                          cpPriceListResponse.add(cpPrice);
                      }
                  
                 }
                 }
                 return cpPriceListResponse;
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
