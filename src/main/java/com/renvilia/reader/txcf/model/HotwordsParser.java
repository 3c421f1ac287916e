/*
 * Reads a hotwords response: each method looks up its own dotted path under
 * Response.GetHotwordsInfoRsp, so they share no state and can run in any order. The record count
 * is parsed as an int, the hotwords string is passed through, the description becomes a
 * one-element list of Description and the ContentInfo entries become BlockItemInfo items with id
 * and name. Every method catches its own exceptions and returns a default.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class HotwordsParser {
    
    /**
     * Returns the parsed totalRecordCount, or 0 on null input, no element or text that is not an
     * integer; e.g. "25" gives 25 and "25 items" gives 0 because Integer.parseInt throws.
     */
    public int parseTotalRecordCount(ServerResponse returnMessage){
        int totalRecordCount = 0;
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetHotwordsInfoRsp.totalRecordCount");
                if(elementList != null && elementList.size()> 0){
                    String strCount  = ((ResponseNode) elementList.get(0)).getText();
                    totalRecordCount = Integer.parseInt(strCount);
                    return totalRecordCount;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        return totalRecordCount;
    }
    
    /**
     * Returns the first hotwords text unsplit, or an empty string on null input, no element or an
     * exception.
     */
    public String parseHotwords(ServerResponse returnMessage){
        
        if(returnMessage != null){
            try {
                ArrayList elementList = returnMessage.getElements("Response.GetHotwordsInfoRsp.hotwords");
                if(elementList != null && elementList.size()> 0){
                    String hotwords = ((ResponseNode) elementList.get(0)).getText();
                    
                    return hotwords;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
             }
        }
        
        return "";
    }
    
    /**
     * Returns an empty list when there is no description element, a one-element list otherwise,
     * and null only for a null response or an exception.
     */
    public ArrayList parseDescriptions(ServerResponse returnMessage){
        if(returnMessage != null){
            try {
                ArrayList descriptionList = new ArrayList();
                ArrayList elementList = returnMessage.getElements("Response.GetHotwordsInfoRsp.description");
                if(elementList != null && elementList.size()> 0){
                    Description description = new Description();
                    description.text = ((ResponseNode) elementList.get(0)).getText();
                    // A null text becomes an empty string so callers can use the text without a
                    // null check.
                    if(description.text == null){
                        description.text = "";
                    }
                    descriptionList.add(description);
                }
                return descriptionList;
            }catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Null when the response is null, the ContentInfoList container is missing or parsing throws;
     * empty when the container has no ContentInfo. An entry missing contentID or contentName makes
     * get(0) throw, which discards all entries and returns null.
     */
    public ArrayList parseContentInfos(ServerResponse returnMessage){
        if(returnMessage != null){
         try {
             ArrayList contentInfoList = returnMessage.getElements("Response.GetHotwordsInfoRsp.ContentInfoList");
             if(contentInfoList != null && contentInfoList.size() > 0){
                 ArrayList contentInfoListResponse = new ArrayList();
                 ArrayList elementList = returnMessage.getElements("Response.GetHotwordsInfoRsp.ContentInfoList.ContentInfo");
                 if(elementList != null && elementList.size() > 0){
                 for (int i = 0; i< elementList.size(); i++){
                     BlockItemInfo contentInfo = new BlockItemInfo();
                     ResponseNode subNode = (ResponseNode)elementList.get(i);
                     ResponseNode textNode = (ResponseNode) ((ArrayList) subNode.getChildren("contentID")).get(0);
                     contentInfo.id = textNode.getText();
                     textNode = (ResponseNode) ((ArrayList) subNode.getChildren("contentName")).get(0);
                     contentInfo.name = textNode.getText();
                      if(contentInfo.id != null && contentInfo.name != null){
                          contentInfoListResponse.add(contentInfo);
                      }
                 }
                 }
                 return contentInfoListResponse;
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
