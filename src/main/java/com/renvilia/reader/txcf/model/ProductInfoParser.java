/*
 * Builds a ProductInfo from a product info response. parseProductInfo is the entry point: it
 * copies product fields, then calls parseComments and parseBlocks on the same response, and
 * releases the response in its finally block, so the response cannot be read again afterwards.
 * Blocks turn content parameters into Hashtables, and for block type "1006" a logo URL also
 * triggers an image fetch tagged with key and is replaced in the table by its local cache path.
 * The single shared instance keeps the key given when it was first created.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProductInfoParser {
	private String pathPrefix = "Response.MnspRsp.Content.";
	/**
	 * Passed with each logo fetch request sent from parseBlocks.
	 */
	private String key = null;

	private static ProductInfoParser instance;
	
	private ProductInfoParser(String key){
		this.key = key;
	}
	
	/**
	 * Only the first call's key is used; later calls return the same object whatever key they
	 * pass.
	 */
	public static ProductInfoParser getInstance(String key){
		if(instance == null){
			instance = new ProductInfoParser(key);
		}
		return instance;
	}
	
	/**
	 * Returns null when there are no Comment nodes, otherwise one PaymentInfo per comment. Tags go
	 * into setters by position: commentId to setName, fromUser to setCode, time to setLabel,
	 * content to setUnit, flowerValue to setQuantity, eggValue to setSequence, order to
	 * setTotalCount, isReplyAllowed to setReady and commentType to setToken. An exception is
	 * printed and the comments built so far are returned.
	 */
	private ArrayList parseComments(ServerResponse response){
		ArrayList comments = null;
		
		try{
			ArrayList commentInfos = null;
			String rootPath = pathPrefix + "GetMnProductInfoRsp.MnProductInfo.CommentList.Comment";
			commentInfos = response.getNodes(rootPath);
			
			if (commentInfos == null)
				return null;
			
			int noComments = commentInfos.size();
			// An empty match returns null too, not an empty list, so callers see the same value
			// for absent and empty.
			if (noComments <= 0)
				return null;
			
			comments = new ArrayList();
			
			for(int i=0;i<noComments;i++){
				ResponseNode commentNode = (ResponseNode)commentInfos.get(i);
				
				PaymentInfo comment = new PaymentInfo();
				
				ArrayList valueNodes = commentNode.getChildren("commentId");
				// Only the first child of each tag is read; a missing tag leaves that PaymentInfo
				// field at its default.
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					comment.setName(valueNode.getValue());
				}
				
				valueNodes = commentNode.getChildren("fromUser");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					comment.setCode(valueNode.getValue());
				}
				
				valueNodes = commentNode.getChildren("time");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					comment.setLabel(valueNode.getValue());
				}
				
				valueNodes = commentNode.getChildren("content");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					comment.setUnit(valueNode.getValue());
				}
				
				valueNodes = commentNode.getChildren("flowerValue");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					// A null value skips the numeric setter instead of passing null to
					// PriceFormatter.parseInt.
					if(value != null)
						comment.setQuantity(PriceFormatter.parseInt(value, 0));
				}
				
				valueNodes = commentNode.getChildren("eggValue");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						comment.setSequence(PriceFormatter.parseInt(value, 0));
				}
				
				valueNodes = commentNode.getChildren("order");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						comment.setTotalCount(PriceFormatter.parseInt(value, 0));
				}

				valueNodes = commentNode.getChildren("isReplyAllowed");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					
					// Only the exact string "1" counts as true; a null value counts as false.
					comment.setReady("1".equals(valueNode.getValue()));
				}

				valueNodes = commentNode.getChildren("commentType");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					
					comment.setToken(valueNode.getValue());
				}
				
				comments.add(comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	/**
	 * Returns null when there are no Block nodes, otherwise one ProductBlock per block, each
	 * holding one ParamHolder per ContentInfo with its contentId as name and its parameters in a
	 * Hashtable. An exception is printed and the blocks built so far are returned.
	 */
	private ArrayList parseBlocks(ServerResponse response) {
		ArrayList blocks = null;
		
		try {
			ArrayList blockInfos = null;
			String rootPath = pathPrefix + "GetMnProductInfoRsp.MnProductInfo.BlockList.Block";
			blockInfos = response.getNodes(rootPath);
			
			if (blockInfos == null) {
				return null;
			}
			
			int nBlocks = blockInfos.size();
			if (nBlocks <= 0) {
				return null;
			}
			
			blocks = new ArrayList();
			for(int i=0;i<nBlocks;i++) {
				ResponseNode node = (ResponseNode)blockInfos.get(i);

				ProductBlock block = new ProductBlock();
				
				ArrayList valueNodes = node.getChildren("blockID");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					block.blockId = valueNode.getValue();
				}

				valueNodes = node.getChildren("blockType");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					block.blockType = valueNode.getValue();
				}

				valueNodes = node.getChildren("blockName");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					block.blockName = valueNode.getValue();
				}
				
				valueNodes = node.getChildren("isMore");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					block.isMore = valueNode.getValue();
				}
				
				// When a block has no content nodes, contents stays null and so does
				// block.contentList.
				valueNodes = node.getChildren("ContentInfoList.ContentInfo");
				ArrayList contents = null;
				if (valueNodes != null) {
					int nContents = valueNodes.size();
					if (nContents > 0) {
						contents = new ArrayList();
						
						for (int j=0;j<nContents;j++) {
							// Each content entry gets its own holder, built with the block that
							// owns it.
							ParamHolder param = new ParamHolder(block);
							
							ResponseNode valueNode = (ResponseNode)valueNodes.get(j);

							ArrayList nameNodes = valueNode.getChildren("contentId");
							if(nameNodes != null && nameNodes.size() > 0) {
								ResponseNode nameNode = (ResponseNode)nameNodes.get(0);
								param.name = nameNode.getValue();
							}
							
							ArrayList paramNodes = valueNode.getChildren("ContentParamList.ContentParam");
							// Stays null when a content entry has no parameters, so param.params
							// can be null.
							Hashtable params = null;
							if (paramNodes != null) {
								int nParams = paramNodes.size();
								if (nParams > 0) {
									params = new Hashtable();
									
									String bigLogo = null;
									String smallLogo = null;
									
									for (int k=0;k<nParams;k++) {
										ResponseNode paramNode = (ResponseNode)paramNodes.get(k);
										String pName = null;
										ArrayList pNameNodes = paramNode.getChildren("name");
										if(pNameNodes != null && pNameNodes.size() > 0) {
											ResponseNode pNameNode = (ResponseNode)pNameNodes.get(0);
											pName = pNameNode.getValue();
										}

										String pValue = null;
										ArrayList pValueNodes = paramNode.getChildren("value");
										if(pValueNodes != null && pValueNodes.size() > 0){
											ResponseNode pValueNode = (ResponseNode)pValueNodes.get(0);
											pValue = pValueNode.getValue();
										}
										
										// A parameter missing its name or value is dropped, which
										// also keeps nulls out of the Hashtable, whose put throws
										// on a null key or value.
										if (pName != null && pValue != null) {
											// Names are matched ignoring case. bigLogo, imageUrl
											// and icon all land in bigLogo and smallLogo lands in
											// smallLogo; these names never reach params directly,
											// and a later one of the same kind replaces an earlier
											// one, so icon=a then BIGLOGO=b leaves bigLogo as b.
											if ("bigLogo".equalsIgnoreCase(pName) || "imageUrl".equalsIgnoreCase(pName) || "icon".equalsIgnoreCase(pName)) {
												bigLogo = pValue;
											} else if ("smallLogo".equalsIgnoreCase(pName) || "imageUrl".equalsIgnoreCase(pName) || "icon".equalsIgnoreCase(pName)) {
												smallLogo = pValue;
											} else {
												// Other names keep their case as keys; a repeated
												// name keeps the last value.
												params.put(pName, pValue);
											}
										}
									}
									
									// At most one logo is put back, under a fixed key. For block
									// type "1006" the big logo wins and is fetched, otherwise its
									// small logo is fetched. For any other type only a small logo
									// is kept, with no fetch, and a big logo is dropped: a block
									// of type "1005" with both gets only smallLogo, as a cache
									// path.
									if (bigLogo != null && "1006".equals(block.blockType)) {	// send request to fetch big logo image, but no parsing is needed
										CM_Utility.sendRequestWithName(30, ApiRequestBuilder.getInstance().buildUrl(bigLogo), ScreenType.MNPAPER_ABSTRACT, false, key);
										// The table gets the image cache directory plus
										// CM_Utility's file name for the URL, not the URL itself.
										params.put("bigLogo", (CM_Utility.getImageCachePath()+CM_Utility.getCacheFileName(bigLogo)));
									} else if (smallLogo != null && "1006".equals(block.blockType)) {	// send request to fetch small logo image, but no parsing is needed
										CM_Utility.sendRequestWithName(30, ApiRequestBuilder.getInstance().buildUrl(smallLogo), ScreenType.MNPAPER_ABSTRACT, false, key);
										params.put("smallLogo", CM_Utility.getImageCachePath()+CM_Utility.getCacheFileName(smallLogo));
									} else if (smallLogo != null) {
										params.put("smallLogo", CM_Utility.getImageCachePath()+CM_Utility.getCacheFileName(smallLogo));
									}
								}
							}
							param.params = params;
							
							contents.add(param);
						}
					}
				}
				
				block.contentList = contents;
				
				// Added even if its tags or contents were missing, leaving those fields null.
				blocks.add(block);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return blocks;
	}
	
	/**
	 * Returns null only for a null response; otherwise a ProductInfo, empty when no MnProductInfo
	 * node exists or partly filled if an exception is caught. The response is released on every
	 * path past the null check, so callers must not read it afterwards.
	 */
	public ProductInfo parseProductInfo(ServerResponse response) {
		ProductInfo productInfo = null;
		if(response == null)
			return productInfo;
		try{
			productInfo = new ProductInfo();
			
			String rootPath = pathPrefix + "GetMnProductInfoRsp.MnProductInfo";
			ArrayList nodes = response.getNodes(rootPath);
			if (nodes == null) {
				return productInfo;
			}
			
			int nSum = nodes.size();
			if (nSum <= 0) {
				return productInfo;
			}
			
			// Each matched node writes into the same ProductInfo, so with several nodes a later
			// node's tags replace earlier values. parseComments and parseBlocks read the whole
			// response, not this node, so they rerun on each pass, replacing the lists and sending
			// the logo fetches again.
			for(int i=0; i<nSum; i++){
				
				ResponseNode node = (ResponseNode)nodes.get(i);
				
				ArrayList valueNodes = node.getChildren("productId");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setProductId(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("productName");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setProductName(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("productDescribe");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setProductDescribe(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("productLogo");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setProductLogo(valueNode.getValue());
				}

				valueNodes = node.getChildren("praise");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setPraise(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("frequency");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setFrequency(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("price");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setPrice(valueNode.getValue());
				}

				valueNodes = node.getChildren("clickValue");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					// A non-null value goes through PriceFormatter.parseInt with 0 as the second
					// argument; a missing tag keeps the field's default of 0.
					if(value != null)
						productInfo.setClickValue(PriceFormatter.parseInt(value, 0));
				}
				
				valueNodes = node.getChildren("subscribeValue");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						productInfo.setSubscribeValue(PriceFormatter.parseInt(value, 0));
				}
				
				valueNodes = node.getChildren("rankValue");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						productInfo.setRankValue(PriceFormatter.parseInt(value, 0));
				}
			
				valueNodes = node.getChildren("subscribeStatus");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setSubscribeStatus(valueNode.getValue());
				}
				
				valueNodes = node.getChildren("demoPaperKey");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						productInfo.setDemoPaperKey(value);
				}
				
				valueNodes = node.getChildren("demoPaperCatalog");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					String value = valueNode.getValue();
					if(value != null)
						productInfo.setDemoPaperCatalog(PriceFormatter.toInt(value));
				}
				
				valueNodes = node.getChildren("confirmMessage");
				if(valueNodes != null && valueNodes.size() > 0){
					ResponseNode valueNode = (ResponseNode)valueNodes.get(0);
					productInfo.setConfirmMessage(valueNode.getValue());
				}
				
				// Both nested parses run inside the try, before the finally block releases the
				// response they read.
				ArrayList commentList = parseComments(response);
				productInfo.setCommentList(commentList);
				

				ArrayList productBlock = parseBlocks(response);
				productInfo.setBlockList(productBlock);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null)
				response.release();
		}
		
		return productInfo;
	}
}
