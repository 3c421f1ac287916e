/*
 * Builds one ProductInfoGroup per CP rank entry in a server response, which must be set through
 * setResponse before parse. Each group holds a CouponInfo from the CP id and name, the entry's
 * rank types as KeyValueItems, and its rank standards as StringPairs. When the response has no
 * rank entries, parse returns whatever cpRanks already held, which is null before the first
 * successful parse. Any exception is logged and stops parsing, and the groups built so far are
 * returned.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class CpRankParser {
    private ServerResponse response;
    private ArrayList rankTypes;
    private ArrayList rankStandards;
    private ArrayList cpRanks;
    
    /**
     * Shared scratch field, overwritten for every rank type and rank standard node.
     */
    private ResponseNode currentNode;
    /**
     * Log tag for every message written by parse.
     */
    private String tag = "XMLDataParser";    
    /**
     * Replaced for each CP entry before it is filled.
     */
    private CouponInfo cpInfo;    
    
    public ArrayList parse(){
        ArrayList alNodes = null;
        try {
            alNodes = response.getNodes("Response.GetCpRankRsp.CpRankInfoList.CpRankInfo");
            if(null == alNodes) return cpRanks;
            int size = alNodes.size();
            // A fresh list per call, so groups from an earlier parse are not kept.
            cpRanks = new ArrayList();
            for (int i = 0; i < size; i++) {
                cpInfo = new CouponInfo();
                // Empty, not null: the rank screen reads size() of both lists for every CP.
                rankTypes = new ArrayList();
                rankStandards = new ArrayList();
                ResponseNode node = (ResponseNode) alNodes.get(i);
                ProductInfoGroup cpRank = new ProductInfoGroup();
                // Child paths are resolved relative to this CP entry node.
                ArrayList alSubNodes = node.getChildren("RankTypeList.RankType");
                
                ArrayList alRank = node.getChildren("RankStandardList.RankStandard");
                //cpid,cpname
                ArrayList alcp_id = node.getChildren("CpInfo.cpId");
                // The CP id is set only when the node exists and has a non-null value; otherwise
                // the coupon code stays unset.
                if(null != alcp_id 
                        && alcp_id.size() > 0 
                        && null != ((ResponseNode) alcp_id.get(0)).getValue()){
                    cpInfo.setCouponCode(((ResponseNode) alcp_id.get(0)).getValue());
                    Logger.logInfo(tag, "CpId: " + ((ResponseNode) alcp_id.get(0)).getValue());
                }               

                ArrayList alcp_name = node.getChildren("CpInfo.cpName");
                if(null != alcp_name 
                        && alcp_name.size() > 0
                        && null != ((ResponseNode) alcp_name.get(0)).getValue()){
                    cpInfo.setCouponName(((ResponseNode) alcp_name.get(0)).getValue());
                }
                //Rank Types
                if (alSubNodes != null && alSubNodes.size() > 0) {
                    // Each rank type becomes a KeyValueItem with the id as label and the name as
                    // value; a missing child leaves that field unset, but the item is still added.
                    rankTypes = new ArrayList();
                    for (int j = 0; j < alSubNodes.size(); j++) {
                        KeyValueItem item = new KeyValueItem();
                        currentNode = (ResponseNode) alSubNodes.get(j);
                        ArrayList rankTypeId =currentNode.getChildren("rankTypeId");
                        if(null != rankTypeId
                                && rankTypeId.size() > 0){
                            item.setLabel(((ResponseNode) rankTypeId.get(0)).getValue());
                            Logger.logInfo(tag, "RanktimeID: " + ((ResponseNode) rankTypeId.get(0)).getValue());
                        }
                        
                        ArrayList rankTypeName =currentNode.getChildren("rankTypeName");
                        if(null != rankTypeName
                                && rankTypeName.size() > 0){
                            item.setValue(((ResponseNode) rankTypeName.get(0)).getValue());               
                        }
                        
                        rankTypes.add(item);
                    }

                }
                //Rank Standards
                if (alRank != null && alRank.size() > 0) {
                    // Each rank standard becomes a StringPair with its id as key and its name as
                    // value, with the same partial-fill rule as rank types.
                    rankStandards = new ArrayList();
                    for (int j = 0; j < alRank.size(); j++) {
                        StringPair item = new StringPair();
                        currentNode = (ResponseNode) alRank.get(j);
                        ArrayList rankStandarId =currentNode.getChildren("rankStandarId");
                        if(null != rankStandarId
                                && rankStandarId.size() > 0){
                            item.setKey(((ResponseNode) rankStandarId.get(0)).getValue());
                            Logger.logInfo(tag, "StandarId: " + ((ResponseNode) rankStandarId.get(0)).getValue());
                        }
                        
                        ArrayList rankStandarName =currentNode.getChildren("rankStandarName");
                        if(null != rankStandarName
                                && rankStandarName.size() > 0){
                            item.setValue(((ResponseNode) rankStandarName.get(0)).getValue());             
                        }
                        
                        rankStandards.add(item);
                    }
                
                }
                // Rank types go into the product-info slot and rank standards into the
                // catalog-info slot of the group.
                cpRank.setCoupon(cpInfo);  
                cpRank.setProductInfos(rankTypes);
                cpRank.setCatalogInfos(rankStandards);
                this.cpRanks.add(cpRank);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo(tag,e.toString());
        }  
        return this.cpRanks;
    }
    
    public void setResponse(ServerResponse response){
        this.response = response;
    }
    
}
