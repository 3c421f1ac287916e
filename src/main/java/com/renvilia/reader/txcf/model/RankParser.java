/*
 * Reads a ranking response into a RankResult: a total count plus one BookDetail per ranked
 * content. Each BookDetail can also carry a list of OrderInfo4 comment entries. Values are passed
 * to BookDetail and OrderInfo4 setters whose names do not match the tags, so code that reads them
 * back must use the same mapping. parseRank keeps its result and current node in fields, so each
 * call replaces the stored result. Any failure is printed, and the result filled so far is
 * returned.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class RankParser {
	
	private ServerResponse response = null;
	private RankResult result = null;
	private ResponseNode currentItem;
	private String rankType;

	public RankParser( ServerResponse response, String rankType ) {
		this.response = response;
		this.rankType = rankType;
	}
	
	public RankResult parseRank() {
		try{
			// If this select throws, result is never assigned on this call, and the method returns
			// whatever the field already held (null on a first call).
			ArrayList list = response.select("Response.GetSpecifiedRankRsp.totalRecordCount");
			result = new RankResult();
			if(list != null && list.size() > 0){
				ResponseNode node = (ResponseNode)list.get(0);
				result.setTotalCount(Integer.valueOf(node.getText()).intValue());
			}
			ArrayList currentList = response.select("Response.GetSpecifiedRankRsp.RankContentList.RankContent");
			// A missing list returns only the total count, with items still null, because
			// RankResult creates its list on the first addItem.
			if(currentList == null){
				return result;
			}
			
			if(currentList != null && currentList.size()>0){
				for(int i = 0; i< currentList.size(); i++ ){
					ArrayList children = null;
					BookDetail item =new BookDetail();
					currentItem = (ResponseNode)currentList.get(i);
					children = currentItem.getChildren("contentID");
					children = currentItem.getChildren("contentID");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						// Rank fields are stored in BookDetail setters with unrelated names, for
						// example contentID goes to setAuthor.
						item.setAuthor( snmp.getText());
					}
					// contentName goes to setCover, rankValue to setIntro, catalogID to
					// setCategory, catalogName to setStatus, bigLogo to setWordCount and smallLogo
					// to setLastUpdate.
					children = currentItem.getChildren("contentName");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setCover( snmp.getText());
					}
					children = currentItem.getChildren("rankValue");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setIntro( snmp.getText());
					}
					children = currentItem.getChildren("catalogID");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setCategory( snmp.getText());
					}
					children = currentItem.getChildren("catalogName");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setStatus( snmp.getText());
					}
					children = currentItem.getChildren("bigLogo");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setWordCount( snmp.getText());
					}
					children = currentItem.getChildren("smallLogo");
					if( children!=null && children.size()>0){
						ResponseNode snmp = (ResponseNode)children.get(0);
						item.setLastUpdate( snmp.getText());
					}
					children = currentItem.getChildren("CommentList.Comment");
					if( children!=null && children.size()>0){
						ArrayList chapters = new ArrayList();
						for(int j = 0;j<children.size();j++) {
							OrderInfo4 orderInfo = new OrderInfo4();
							// currentItem moves to each comment node in turn. All of the rank
							// node's own fields were read before this loop.
							currentItem = (ResponseNode)children.get(j);
							
							// In each comment, commentID goes to setOrderNo, fromUser to
							// setProductName and content to setStatus.
							ArrayList childrens = currentItem.getChildren("commentID");
							if(childrens!= null && childrens.size()>0){
								ResponseNode snmp = (ResponseNode)childrens.get(0);
								orderInfo.setOrderNo(snmp.getText());
							}
							childrens = currentItem.getChildren("fromUser");
							if(childrens!= null  && childrens.size()>0){
								ResponseNode snmp = (ResponseNode)childrens.get(0);
								orderInfo.setProductName(snmp.getText());
							}
							childrens = currentItem.getChildren("content");
							if(childrens!= null  && childrens.size()>0){
								ResponseNode snmp = (ResponseNode)childrens.get(0);
								orderInfo.setStatus(snmp.getText());
							}
							chapters.add(orderInfo);
						}
						if( chapters!=null ){
							item.setChapters(chapters);
						}
					}
					
					// item is never null here, so every rank node adds one BookDetail, even one in
					// which no tags were found.
					if( item != null ) {
						result.addItem(item);
					}
					if( children != null ) {
						children.clear();
					}
				}
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}
	
}
