/*
 * Parses a GetMnSubscribeProductListRsp response into a list of LinkInfo2 products, one
 * SectionInfo for the block list, and a total product count. All parsing runs in the constructor,
 * so the getters only return stored results. Images named in the response are requested through
 * CM_Utility.sendRequest with the given listener while parsing, and their local file paths are
 * stored in place of the URLs. Each parse step catches its own errors and logs under the given
 * tag, so one bad section does not stop the others.
 */
package com.renvilia.reader.txcf.model;

import android.content.Context;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 解析订阅产品列表及区块数据
 */
public class ProductBlockParser {
	private ServerResponse response;
	private Context context;
	private ScreenType listener;
	private String tag;
	
	/**
	 * 0 unless prodouctCount is found and parsed.
	 */
	private int totalCount;
	/**
	 * Null when the response has no productInfo node.
	 */
	private ArrayList products;
	private SectionInfo blockInfo;
	
	public ProductBlockParser(Context context, ServerResponse response, ScreenType listener, String tag) {
		totalCount = 0;
		this.context = context;
		this.response = response;		
		this.listener = listener;
		this.tag = tag;
		
		blockInfo = new SectionInfo();
		parseProductInfoList();
		parsePaperProductBlockList();
		parseTotalRecordCount();
	}
	
	/**
	 * Returns the value of the i-th child named key, or null for a null node, negative i, a
	 * missing child list or fewer than i+1 children; for i = 0 it needs at least one child.
	 */
	private String getChildText(ResponseNode node, String key, int i) {
		String result = null;
		if (node != null && i >= 0) {
			ArrayList list = node.getChildren(key);
			if (list != null) {
				if (list.size() < i + 1) {
					return null;
				}
				ResponseNode child = (ResponseNode) list.get(i);
				if (child != null) {
					result =  child.getValue();
				}
			}
		}
		return result;
	}
	
	private void parseTotalRecordCount() {
		try {
			String nodeName = "Response.MnspRsp.Content.GetMnSubscribeProductListRsp.prodouctCount";
			
			// If no count node is found, this line throws and the catch keeps totalCount at 0.
			ResponseNode node = (ResponseNode) response.findNodes(nodeName).get(0);
			if (node != null) {
				totalCount = PriceFormatter.parseCount(node.getValue());				
			}
		} 
		catch (Exception e) {
			NLog.d(tag, "Something is wrong in parseTotalRecordCount()");
		}
	}
	
	private void parseProductInfoList() {
		try {
			String nodeName = "Response.MnspRsp.Content.GetMnSubscribeProductListRsp.ProductList.productInfo";
			ArrayList productInfoList = response.findNodes(nodeName);
			if (productInfoList != null && productInfoList.size() > 0) {
				products = new ArrayList();
				LinkInfo2 mi = null;
				int size = productInfoList.size();
				
				for (int i = 0; i < size; i++) {
					mi = new LinkInfo2();
					ResponseNode node = (ResponseNode) productInfoList.get(i);

					// productId goes into label, productName into url and latestCount into
					// description; a product missing any of these three throws, ending the loop
					// and keeping only the products already added.
					mi.label = ((ResponseNode) node.getChildren("productId").get(0)).getValue();
					mi.url = ((ResponseNode) node.getChildren("productName").get(0)).getValue();

					mi.description = ((ResponseNode) node.getChildren("latestCount").get(0)).getValue();
					
					// 产品 LOGO
					ArrayList productLogoList = node.getChildren("productLogo");
					if (productLogoList != null && productLogoList.size() > 0) {
						String url = ((ResponseNode) productLogoList.get(0)).getValue();
						if (url != null) {
							// The logo is requested for download and the item keeps the local path
							// it is expected under: the images dir plus the file name derived from
							// the URL.
							CM_Utility.sendRequest(30, (ApiRequestBuilder.getInstance().identity6(url)), listener);
							mi.imageUrl = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(url);
						} else {
							mi.imageUrl = null;
						}
					}
					products.add(mi);
				}				
			}
		} 
		catch (Exception e) {
			NLog.d(tag, "Something is wrong in parseProductInfoList()");
		}
	}
	
	private void parsePaperProductBlockList() {
		try {
			// One list collects items from every block and is attached to the single blockInfo, so
			// the block fields end up from the last block while items span all blocks.
			ArrayList items = new ArrayList();
			String nodeBlockList = "Response.MnspRsp.Content.GetMnSubscribeProductListRsp.BlockList.Block";
			ArrayList blockList = response.findNodes(nodeBlockList);
			if (blockList != null) {
				
				int blockListSize = blockList.size();
				for (int i = 0; i < blockListSize; i++) {
					ResponseNode block = (ResponseNode) blockList.get(i);
					
					// blockID is stored in title, blockName in url, blockType in subtitle and
					// isMore in imageUrl; each may be null.
					blockInfo.title = this.getChildText(block, "blockID", 0);
					blockInfo.url = this.getChildText(block, "blockName", 0);
					blockInfo.subtitle = this.getChildText(block, "blockType", 0);
					blockInfo.imageUrl = this.getChildText(block, "isMore", 0);
					
					ArrayList contentInfoList = block.getChildren("ContentInfoList.ContentInfo");
					if (contentInfoList != null && contentInfoList.size() > 0) {
						int contentInfoListSize = contentInfoList.size();
						for (int k = 0; k < contentInfoListSize; k++) {
							ResponseNode contentInfo = (ResponseNode) contentInfoList.get(k);
							
							String contentID = ((ResponseNode)contentInfo.getChildren("contentID").get(0)).getValue();
							BlockItemInfo bi = new BlockItemInfo();
							bi.contentId = contentID;
							
							ArrayList contentParamList = contentInfo.getChildren("ContentParamList");
							if (contentParamList != null && contentParamList.size() > 0) {
								ArrayList contentParam = ((ResponseNode)contentParamList.get(0)).getChildren("ContentParam");
								
								if (contentParam != null && contentParam.size() > 0) {
									int contentParamSize = contentParam.size();
									for (int j = 0; j < contentParamSize; j++) {
										ResponseNode Param = (ResponseNode) contentParam.get(j);
										
										if (Param != null) {
											String name = getChildText(Param, "name", 0);
											String value = getChildText(Param, "value", 0);
											// Parameters are matched by their name child; unknown
											// names are ignored, and a repeated name overwrites
											// the earlier value.
											if ("name".equals(name)) {
												bi.name = value;
											}
											if ("price".equals(name)) {
												bi.price = value;
											}
											if ("praise".equals(name)) {
												bi.praise = value;
											}
											if ("info".equals(name)) {
												bi.info = value;
											}
											if ("imageUrl".equals(name)) {
												CM_Utility.sendRequest(30, (ApiRequestBuilder.getInstance().identity6(value)), listener);
												bi.imageUrl = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(value);
											}
										}
									}
									
									// An item is added only when it has at least one ContentParam,
									// so a ContentInfo without parameters is dropped.
									items.add(bi);
								}
							}
						}
						// Set only when a block has content entries; with none anywhere,
						// blockInfo.items stays as SectionInfo left it.
						blockInfo.items = items;
					}
				}
			}
		}
		catch (Exception e) {
			NLog.d(tag, "Something is wrong in parsePaperProductBlockList()");
		}
	}
	
	public ArrayList getProductList() {
		return products;
	}
	
	public SectionInfo getBlockInfo() {
		return blockInfo;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
}
