/*
 * Turns a GetContentProductInfoRsp server response into one BookInfo. It copies node text into
 * BookInfo setters named differently from the nodes: isOrdered goes to setVip, chargeMode to
 * setAuthor, couponInfo to setTitle, and so on through the nested groups. parse walks each
 * response node's own children, then its ProductInfo, CatalogInfo, BatchProductInfoList and
 * FascicleInfo children, and calls parseBatchProductInfos to build the chapter list. Inside each
 * repeated group every iteration calls the same setters, so the last node carrying a child decides
 * the value. An exception, such as a non-numeric buttonType, stops parsing and returns the
 * BookInfo as filled so far, or null if none was created yet.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

public class ContentProductInfoParser {
    /**
     * Fixed at construction and read by both parse methods. A null response makes each of them
     * return null without any lookup.
     */
    private ServerResponse response = null;
    
    public ContentProductInfoParser(ServerResponse response) {
        this.response = response;
    }

    /**
     * Builds one BatchProductInfo for each node at the BatchProductInfoList.BatchProductInfo path,
     * in response order. It returns null rather than an empty list when the response is null or no
     * such node exists. An exception part way through returns the items built so far: if the third
     * of three nodes throws, the list holds two items.
     */
    private ArrayList parseBatchProductInfos()
    {
    	ArrayList batchProductInfos = null;
		try
		{
			if (response != null)
			{
				// The path starts at the response root, not at the GetContentProductInfoRsp node
				// parse is visiting, so every call yields the same list for the same response.
				ArrayList rspNodes = response.findNodes("Response.GetContentProductInfoRsp.BatchProductInfoList.BatchProductInfo");
				if (rspNodes != null) {
					int size = rspNodes.size();
					if (size > 0) {
						batchProductInfos = new ArrayList();
						for (int i = 0; i < size; i++) {
							BatchProductInfo bpi = new BatchProductInfo();
							ResponseNode rn = (ResponseNode)rspNodes.get(i);
							
							ArrayList serialCountNodes = rn.getChildren("serialCount");
							// Only the first serialCount child is read, and a missing one leaves
							// the field null.
							if (serialCountNodes != null && serialCountNodes.size() > 0) {
								bpi.setSerialCount(((ResponseNode)serialCountNodes.get(0)).getValue());
							}
							
							ArrayList feeDescriptionNodes = rn.getChildren("feeDescription");
							if (feeDescriptionNodes != null && feeDescriptionNodes.size() > 0) {
								bpi.setFeeDescription(((ResponseNode)feeDescriptionNodes.get(0)).getValue());
							}

							// The item is added even when both children were missing, so the list
							// length equals the node count.
							batchProductInfos.add(bpi);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        return batchProductInfos;
    }
    
    /**
     * Returns null when the response is null or has no GetContentProductInfoRsp node. Otherwise it
     * returns a single BookInfo that accumulates values from every such node, with later nodes
     * overwriting earlier ones.
     */
    public BookInfo parse() {
    	BookInfo bookInfo = null;
        try {
            if (response != null) {
                ArrayList rspNodes = response.findNodes("Response.GetContentProductInfoRsp");
                if (rspNodes != null) {
                    int size = rspNodes.size();
                    if (size > 0) {
                    	// Created once before the loop, so several GetContentProductInfoRsp nodes
                    	// merge into the same object instead of producing several books.
                    	bookInfo = new BookInfo();
                        for (int i = 0; i < size; i++) {
                            ResponseNode rn = (ResponseNode)rspNodes.get(i);
                            
                            ArrayList vipNodes = rn.getChildren("isOrdered");
                            if (vipNodes != null && vipNodes.size() > 0) {
                                String vip = ((ResponseNode)vipNodes.get(0)).getValue();
                                if (vip != null) {
									// Boolean.parseBoolean gives true only for "true" in any
									// letter case; text such as "1", "yes" or "Y" gives false.
									bookInfo.setVip(Boolean.parseBoolean(vip));
                                }
                            }
                            
                            ArrayList authorNodes = rn.getChildren("chargeMode");
                            if (authorNodes != null && authorNodes.size() > 0) {
                            	// On this path chargeMode text is held by the author property, and
                            	// couponInfo text by the title property below.
                            	bookInfo.setAuthor(((ResponseNode)authorNodes.get(0)).getValue());
                            }
                            
                            ArrayList couponNodes = rn.getChildren("couponInfo");
                            if (couponNodes != null && couponNodes.size() > 0) {
                            	bookInfo.setTitle(((ResponseNode)couponNodes.get(0)).getValue());
                            }

							ArrayList productInfoNodes = rn.getChildren("ProductInfo");
                            if (productInfoNodes != null) {
                                int pisize = productInfoNodes.size();
                                if (pisize > 0) {
                                    // Each ProductInfo entry overwrites the same BookInfo
                                    // properties. With two entries priced "200" and then "300",
                                    // nickname ends as "300".
                                    for (int j = 0; j < pisize; j++) {

                                        ResponseNode pn = (ResponseNode)productInfoNodes.get(j);

                                        ArrayList pinNodes = pn.getChildren("productID");
                                        if (pinNodes != null && pinNodes.size() > 0) {
                                        	bookInfo.setCover(((ResponseNode)pinNodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList sumNodes = pn.getChildren("feeDescription");
                                        if (sumNodes != null && sumNodes.size() > 0) {
                                        	bookInfo.setSummary(((ResponseNode)sumNodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList tagNodes = pn.getChildren("chargeDesc");
                                        if (tagNodes != null && tagNodes.size() > 0) {
                                        	bookInfo.setTagline(((ResponseNode)tagNodes.get(0)).getValue());
                                        }
                                        
										ArrayList pageSizeNodes = pn.getChildren("buttonType");
										if (pageSizeNodes != null && pageSizeNodes.size() > 0) 
										{
											String pageSize = ((ResponseNode) pageSizeNodes.get(0)).getValue();
											if (pageSize != null) {
												// Integer.valueOf throws NumberFormatException on
												// text such as "" or "2a". The outer catch then
												// skips every remaining field, including
												// CatalogInfo, the chapter list and the fascicles.
												bookInfo.setPageSize(Integer.valueOf(pageSize).intValue());
											}
                                        }
                                        
                                        ArrayList nicknameNodes = pn.getChildren("price");
                                        if (nicknameNodes != null && nicknameNodes.size() > 0) 
                                        {
                                        	// nickname is assigned directly as a field and holds
                                        	// the price text unconverted.
                                        	bookInfo.nickname = ((ResponseNode) nicknameNodes.get(0)).getValue();
                                        }                                        
                                    }
                                }
                            }
                            
                            
                            ArrayList catalogInfoNodes = rn.getChildren("CatalogInfo");
                            if (catalogInfoNodes != null) {
                                int pisize = catalogInfoNodes.size();
                                if (pisize > 0) {
                                    // As with ProductInfo, each CatalogInfo entry overwrites the
                                    // same properties, so only the last entry's values remain when
                                    // several are present.
                                    for (int j = 0; j < pisize; j++) {

                                        ResponseNode pn = (ResponseNode)catalogInfoNodes.get(j);

                                        ArrayList sumNodes = pn
                                                .getChildren("catalogID");
                                        if (sumNodes != null
                                                && sumNodes.size() > 0) {
                                        	bookInfo.setPublisher(((ResponseNode) sumNodes
                                                    .get(0)).getValue());
                                        }
                                        ArrayList s2Nodes = pn
                                                .getChildren("catalogType");

                                        if (s2Nodes != null && s2Nodes.size() > 0) {
                                        	bookInfo.setUrl(((ResponseNode) s2Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s3Nodes = pn
                                                .getChildren("catalogName");

                                        if (s3Nodes != null && s3Nodes.size() > 0) {
                                        	bookInfo.setDate(((ResponseNode) s3Nodes.get(0)).getValue());
                                        }

                                        ArrayList s4Nodes = pn.getChildren("feeDescription");
                                        if (s4Nodes != null && s4Nodes.size() > 0) {
                                        	bookInfo.setPrice(((ResponseNode) s4Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s5Nodes = pn.getChildren("chargeDesc");
                                        if (s5Nodes != null && s5Nodes.size() > 0) {
                                        	bookInfo.setRating(((ResponseNode) s5Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s6Nodes = pn.getChildren("buttonType");
                                        if (s6Nodes != null && s6Nodes.size() > 0) 
                                        {
                                        	String downloads = ((ResponseNode) s6Nodes.get(0)).getValue();
                                        	// Logs the raw buttonType before conversion, so a
                                        	// value that later fails Integer.valueOf still appears
                                        	// in the log.
                                        	NLog.log("ContentProductInfo_XMLDataParser", "ContentProductInfo_XMLDataParser CatalogInfo.buttonType=" + ((ResponseNode) s6Nodes.get(0)).getValue());
                                        	
                                        	if (downloads != null) {
                                            	// A non-numeric value aborts the rest of parse here
                                            	// too, leaving later catalog, batch and fascicle
                                            	// values unset.
                                            	bookInfo.setDownloads(Integer.valueOf(downloads).intValue());
											}
                                        }
                                        
                                        ArrayList s7Nodes = pn.getChildren("showPrepay");
                                        if (s7Nodes != null && s7Nodes.size() > 0) {
                                        	bookInfo.setCopyright(((ResponseNode) s7Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s8Nodes = pn.getChildren("prepayButtonDesc");
                                        if (s8Nodes != null && s8Nodes.size() > 0) {
                                        	bookInfo.setAuthorUrl(((ResponseNode) s8Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s9Nodes = pn.getChildren("secondConfirmFeeDesc");
                                        if (s9Nodes != null && s9Nodes.size() > 0) {
                                        	// secondConfirmFeeDesc and prepaySecondConfirmFeeDesc
                                        	// both feed setLastUpdate. When both exist the second
                                        	// wins: "A" followed by "B" leaves "B".
                                        	bookInfo.setLastUpdate(((ResponseNode) s9Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s10Nodes = pn.getChildren("prepaySecondConfirmFeeDesc");
                                        if (s10Nodes != null && s10Nodes.size() > 0) {
                                        	bookInfo.setLastUpdate(((ResponseNode) s10Nodes.get(0)).getValue());
                                        }
                                        
                                        ArrayList s11Nodes = pn.getChildren("promotionType");
                                        if (s11Nodes != null && s11Nodes.size() > 0) {
                                        	bookInfo.setRegion(((ResponseNode) s11Nodes.get(0)).getValue());
                                        }
                                    }
                                }
                            }
                            
                            // Runs once per GetContentProductInfoRsp node and rebuilds the list
                            // from the whole response each time. setChapters receives null when no
                            // batch nodes exist.
                            bookInfo.setChapters(parseBatchProductInfos());
                            
							// Looks up children under this dotted name on the current node,
							// separately from the chapter list above. The results feed setFormat,
							// setIsbn and setSeller, with the last item winning.
							ArrayList batchProductInfoNodes = rn.getChildren("BatchProductInfoList.BatchProductInfo");
                            if (batchProductInfoNodes != null && batchProductInfoNodes.size() > 0) {

                                for (int k = 0; k < batchProductInfoNodes.size(); k++) {
                                	
                                	ResponseNode pn = (ResponseNode)batchProductInfoNodes.get(k);
                                	ArrayList serialCountNodes = pn.getChildren("serialCount");
									if (serialCountNodes != null && serialCountNodes.size() > 0) {
                                    	bookInfo.setFormat(((ResponseNode) serialCountNodes.get(0)).getValue());
									}
                                	
                                	ArrayList feeDescriptionNodes = pn.getChildren("feeDescription");
									if (feeDescriptionNodes != null && feeDescriptionNodes.size() > 0) {
                                    	bookInfo.setIsbn(((ResponseNode) feeDescriptionNodes.get(0)).getValue());
									}

                                	ArrayList chargeDescNodes = pn.getChildren("chargeDesc");
                                	if (chargeDescNodes != null && chargeDescNodes.size() > 0) {
                                    	bookInfo.setSeller(((ResponseNode) chargeDescNodes.get(0)).getValue());
                                	}
                                }
                            }
                            
							// Each FascicleInfo entry overwrites genre, language, series and
							// sourceUrl, so the last fascicle listed decides them.
							ArrayList fascicleInfoNodes = rn.getChildren("FascicleInfo");
							if (fascicleInfoNodes != null && fascicleInfoNodes.size() > 0) {
                                for (int k = 0; k < fascicleInfoNodes.size(); k++) {
                                	ResponseNode pn = (ResponseNode)fascicleInfoNodes.get(k);
                                	
                                	ArrayList fascicleIDNodes = pn.getChildren("fascicleID");
									if (fascicleIDNodes != null && fascicleIDNodes.size() > 0) {
                                    	bookInfo.setGenre(((ResponseNode) fascicleIDNodes.get(0)).getValue());
									}
                                	
                                	ArrayList productIDNodes = pn.getChildren("productID");
									if (productIDNodes != null && productIDNodes.size() > 0) {
                                    	bookInfo.setLanguage(((ResponseNode) productIDNodes.get(0)).getValue());
									}
                                	
                                	ArrayList feeDescriptionNodes = pn.getChildren("feeDescription");
									if (feeDescriptionNodes != null && feeDescriptionNodes.size() > 0) {
                                    	bookInfo.setSeries(((ResponseNode) feeDescriptionNodes.get(0)).getValue());
									}
                                	
                                	ArrayList chargeDescNodes = pn.getChildren("chargeDesc");
									if (chargeDescNodes != null && chargeDescNodes.size() > 0) {
                                    	bookInfo.setSourceUrl(((ResponseNode) chargeDescNodes.get(0)).getValue());
									}
								}
							}
    						ArrayList chargeTextNodes = rn.getChildren("chargeText");
    						if (chargeTextNodes != null && chargeTextNodes.size() > 0) {
								// chargeText is read from the GetContentProductInfoRsp node itself
								// and kept through setEdition.
								bookInfo.setEdition(((ResponseNode) chargeTextNodes.get(0)).getValue());
							}
    						
    						ArrayList typeCodeNodes = rn.getChildren("isMixed");
    						if (typeCodeNodes != null && typeCodeNodes.size() > 0) {
                            	// typeCode takes whatever PriceFormatter.parse returns for the
                            	// isMixed text. An exception thrown by that call is caught like
                            	// the others.
                            	bookInfo.typeCode = PriceFormatter.parse(((ResponseNode)typeCodeNodes.get(0)).getValue());
							}
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed. The caller sees no failure beyond missing properties or a
            // null BookInfo.
            e.printStackTrace();
        }

        return bookInfo;
    }
}
