/*
 * Turns a GetComment server response, passed in at construction, into a CommentList. It reads the
 * total record count, then builds one Comment per Comment node by copying each child element that
 * is present. Integer fields are parsed with Integer.valueOf, and flag fields count as true only
 * for "1". Any exception stops parsing, prints its stack trace and returns the list as filled so
 * far. The response is kept in a field and not released here.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

/**
 *  CommentListParser
 *  
 * 		Parse the response for getComment
 *
 */
public class CommentListParser {
	ServerResponse response = null;
	
	public CommentListParser(ServerResponse serverRsp) {
		response = serverRsp;
	}
	
	/**
	 *   Parse <strong>all the comments</strong>
	 * 
	 * @return
	 */
	public CommentList parseCommentList() {
		CommentList ret = null;
		
		try {
			// ret is created before any lookup, so a null response or missing data yields an empty
			// CommentList with totalCount 0 rather than null.
			ret = new CommentList();
			ResponseNode item = null;
			
			// TotalRecordCount
			ArrayList itemList = response.getNodes("Response.GetCommentRsp");
			if (null != itemList && itemList.size()>0) {
				item = (ResponseNode)itemList.get(0);
				ArrayList userNode = item.getChildren("totalRecordCount");
				
				// Once GetCommentRsp is present, totalRecordCount is read without checks. If it is
				// missing or not a number, the exception skips every comment below.
				item = (ResponseNode)userNode.get(0);
				String tmp = item.getValue();
				ret.setTotalCount(Integer.valueOf(tmp).intValue());
			}

			// Comments
			itemList = response.getNodes("Response.GetCommentRsp.CommentList.Comment");
			if (null != itemList) {
				for (int i=0; i< itemList.size(); i++) {
					ResponseNode commentNode = (ResponseNode)itemList.get(i);
					Comment comment = new Comment();
					
					// Each element is looked up twice, once for the null check and once to read
					// it. Only the first child of that name is used, and an empty list makes
					// get(0) throw, which ends parsing.
					if (null != commentNode.getChildren("commentID")) {
						item = (ResponseNode)commentNode.getChildren("commentID").get(0);
						comment.setCommentId(item.getValue());
					}
					
					if (null != commentNode.getChildren("fromUser")) {
						item = (ResponseNode)commentNode.getChildren("fromUser").get(0);
						comment.setFromUser(item.getValue());
					}
					
					if (null != commentNode.getChildren("nickName")) {
						item = (ResponseNode)commentNode.getChildren("nickName").get(0);
						comment.setNickName(item.getValue());
					}
					
					if (null != commentNode.getChildren("time")) {
						item = (ResponseNode)commentNode.getChildren("time").get(0);
						comment.setTime(item.getValue());
					}
					
					if (null != commentNode.getChildren("content")) {
						item = (ResponseNode)commentNode.getChildren("content").get(0);
						comment.setContent(item.getValue());
					}
						
					if (null != commentNode.getChildren("flowerValue")) {
						item = (ResponseNode)commentNode.getChildren("flowerValue").get(0);
						// A non-numeric flowerValue, eggValue or order throws
						// NumberFormatException and ends parsing; comments already added are kept.
						comment.setFlowerValue(Integer.valueOf(item.getValue()).intValue());
					}
					
					if (null != commentNode.getChildren("eggValue")) {
						item = (ResponseNode)commentNode.getChildren("eggValue").get(0);
						comment.setEggValue(Integer.valueOf(item.getValue()).intValue());
					}
					
					if (null != commentNode.getChildren("order")) {
						item = (ResponseNode)commentNode.getChildren("order").get(0);
						comment.setOrder(Integer.valueOf(item.getValue()).intValue());
					}
						
					if (null != commentNode.getChildren("isTop")) {
						item = (ResponseNode)commentNode.getChildren("isTop").get(0);
						// Any value other than "1", for example "0" or "true", sets the flag to
						// false.
						if (item.getValue().equals("1")){
							comment.setTop(true);
						}else{
							comment.setTop(false);
						}
					}
					
					if (null != commentNode.getChildren("isCream")) {
						item = (ResponseNode)commentNode.getChildren("isCream").get(0);
						if (item.getValue().equals("1")){
							comment.setCream(true);
						}else{
							comment.setCream(false);
						}
					}

					// covered items
					if (null != commentNode.getChildren("authorID")) {
						item = (ResponseNode)commentNode.getChildren("authorID").get(0);
						comment.setAuthorId(item.getValue());
					}
					
					if (null != commentNode.getChildren("speakerID")) {
						item = (ResponseNode)commentNode.getChildren("speakerID").get(0);
						comment.setAuthorId(item.getValue());
					}
					
					if (null != commentNode.getChildren("authorName")) {
						item = (ResponseNode)commentNode.getChildren("authorName").get(0);
						comment.setAuthorName(item.getValue());
					}
					
					if (null != commentNode.getChildren("isReplyAllowed")) {
						item = (ResponseNode)commentNode.getChildren("isReplyAllowed").get(0);
						String allowed = item.getValue();
						// The null check makes a missing value count as false.
						if (allowed != null && allowed.equals("1")) {
							comment.setReplyAllowed(true);
						} else {
							comment.setReplyAllowed(false);
						}
					}
					// Only comments that finished parsing are added. One that throws midway is
					// dropped, along with all comments after it.
					ret.addComment(comment);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
}
