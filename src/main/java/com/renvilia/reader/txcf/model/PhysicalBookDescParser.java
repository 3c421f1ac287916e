/*
 * Reads a GetPhysicalBookDescRsp response, held from construction, into a ContentDetail whose
 * setters are reused for book-description fields of other meaning. parse walks each matching node,
 * takes the first child of each known tag and stores its text unchanged, except the character
 * count, which is converted to a number. Absent tags leave fields unset, later nodes overwrite
 * earlier ones, and any exception is printed and swallowed, returning whatever was filled so far.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 实体书描述信息解析
 * 
 */
public class PhysicalBookDescParser {

	/**
	 * Set once by the constructor; parse can run on it more than once, and a null here makes parse
	 * return null.
	 */
	private ServerResponse response;

	public PhysicalBookDescParser(ServerResponse response) {
		this.response = response;
	}

	/**
	 * 解析
	 */
	public ContentDetail parse(){
		ContentDetail contentDetail = null;
		try {
			if (response != null) {
				
				// Created before the node lookup, so a response without GetPhysicalBookDescRsp
				// nodes yields an empty ContentDetail rather than null.
				contentDetail = new ContentDetail();
				ArrayList nodes = response.getNodes("Response.GetPhysicalBookDescRsp");
				if(nodes!=null){
				int count = nodes.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) nodes.get(i);
						// Tags map to setters by position, not by name: isbn to id, publishdate to
						// name, publisher to author, author to description, edition to
						// lowestPrice, printDate to discount, printOrder to starRank, pageNum to
						// available, format to bigLogo, chrNum to status, paper to smallLogo,
						// package to originalPrice and language to price.
						ArrayList subNodes = rootNode.getChildren("isbn");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setId(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("publishdate");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setName(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("publisher");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setAuthor(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("author");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setDescription(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("edition");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setLowestPrice(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("printDate");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setDiscount(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("printOrder");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setStarRank(subNode.getText());
						}
						subNodes = rootNode.getChildren("pageNum");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setAvailable(subNode.getText());
						}
						subNodes = rootNode.getChildren("format");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setBigLogo(subNode.getText());
						}
						subNodes = rootNode.getChildren("chrNum");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							
							String chrNum=subNode.getText();
							// Text that is null or only whitespace, such as a single space, is
							// skipped, so status stays unset instead of PriceFormatter.parseNumber
							// being handed a blank string.
							if(chrNum!=null&&!("").equals(chrNum.trim())){								
								contentDetail.setStatus(PriceFormatter.parseNumber(chrNum));
							}
						}
						subNodes = rootNode.getChildren("paper");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setSmallLogo(subNode.getText());
						}
						subNodes = rootNode.getChildren("package");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setOriginalPrice(subNode.getText());
						}
						subNodes = rootNode.getChildren("language");
						if(subNodes!=null&&subNodes.size()>0){
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setPrice(subNode.getText());
						}
					}
				}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The logged isbn is the text set above.
		if (contentDetail != null) {
			// Runs after the catch, so it also logs, under the tag yc, when parsing stopped
			// partway; only a null response, which leaves contentDetail null, skips it.
			Logger.logError("yc", contentDetail.getIsbn());
		}
		return contentDetail;
	}

}
