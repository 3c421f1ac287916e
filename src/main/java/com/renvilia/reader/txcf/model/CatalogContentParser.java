/*
 * Turns a GetCatalogContentRsp response into a CatalogContent. parse() reads the header fields
 * from the response node, then calls parseItems() for the ContentInfo entries. Both query the
 * response held since construction by full paths. Exceptions are printed and swallowed, so callers
 * receive null or a partly filled model rather than an error.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class CatalogContentParser {

    private ServerResponse response;
    
    public CatalogContentParser(ServerResponse response) {
        this.response = response;
    }
    
    /**
     * Returns null when no ContentInfo node exists; otherwise one CatalogItem2 per node in
     * response order, with each field taken from the first matching child and left null when that
     * child is absent.
     */
    private ArrayList parseItems() {
        ArrayList arr = null;
        
        try {
            if(response != null) {
                ArrayList contentList = response.getNodes("Response.GetCatalogContentRsp.ContentInfoList.ContentInfo");
                if(contentList != null) {
                    int ccount = contentList.size();
                    if(ccount > 0) {
                        arr = new ArrayList();
                        for(int i=0;i<ccount; i++) {
                            ResponseNode objNode = (ResponseNode)contentList.get(i);
                            
                            CatalogItem2 item = new CatalogItem2();
                            
                            // contentID
                            ArrayList ids = objNode.getChildren("contentID");
                            if(ids != null && ids.size() > 0) {
                                item.setContentId(((ResponseNode)ids.get(0)).getValue());
                            }
                            
                            // contentName
                            ArrayList names = objNode.getChildren("contentName");
                            if(names != null && names.size() > 0) {
                                item.setContentName(((ResponseNode)names.get(0)).getValue());
                            }
                            
                            // recommend
                            ArrayList recs = objNode.getChildren("recommend");
                            if(recs != null && recs.size() > 0) {
                                item.setRecommend(((ResponseNode)recs.get(0)).getValue());
                            }
                            
                            // image
                            ArrayList imgs = objNode.getChildren("image");
                            if(imgs != null && imgs.size() > 0) {
                                item.setImage(((ResponseNode)imgs.get(0)).getValue());
                            }
                            
                            // Items are added even when they lack an id or a name.
                            arr.add(item);
                        }
                    }
                }
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
    
    /**
     * Returns null for a null response or when no GetCatalogContentRsp node exists.
     */
    public CatalogContent parse() {
        CatalogContent model = null;
        
        try {
            if(response != null) {
                ArrayList objList = response.getNodes("Response.GetCatalogContentRsp");
                if(objList != null) {
                    int objCount = objList.size();
                    if(objCount > 0) {
                        model = new CatalogContent();
                        // If several response nodes match, each one overwrites the fields it
                        // carries, so the last one wins.
                        for(int i=0; i<objCount; i++) {
                            ResponseNode objNode = (ResponseNode) objList.get(i);
                            
                            // description
                            ArrayList des = objNode.getChildren("description");
                            if(des != null && des.size() > 0) {
                                model.setDescription(((ResponseNode) des.get(0)).getValue());
                            }
                            
                            // total count
                            ArrayList counts = objNode.getChildren("totalRecordCount");
                            if(counts != null && counts.size() > 0) {
                                String total = ((ResponseNode)counts.get(0)).getValue();
                                if(total != null) {
                                    // A non-numeric total such as "abc" throws
                                    // NumberFormatException to the outer catch, which returns the
                                    // model already created; the type, order flag and contents are
                                    // then left unset.
                                    model.setTotalCount(Integer.valueOf(total).intValue());
                                }
                            }
                            
                            // type
                            ArrayList types = objNode.getChildren("catalogType");
                            if(types != null && types.size() > 0) {
                                model.setType(((ResponseNode) types.get(0)).getValue());
                            }
                            
                            ArrayList isorder = objNode.getChildren("isOrder");
                            // Order defaults to true when isOrder is absent. When it is present,
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so "1", "yes" or a null value give false.
                            boolean order = true;
                            if(isorder != null && isorder.size() > 0) {
                                try {
                                    order = Boolean.parseBoolean(((ResponseNode)isorder.get(0)).getValue());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            model.setOrder(order);
                        }

                        // parse child items
                        ArrayList childs = parseItems();
                        model.setContents(childs);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
