/*
 * Reads the first Comment node of a comment-vote response into a CommentVoteResult with its id,
 * egg value and flower value. Both public methods run the same steps on the stored response, and
 * each also keeps the node it read in the comment field. A missing tag leaves the matching result
 * field at its default. Any failure is printed, and the partly filled result is still returned.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class CommentVoteParser {
	private ServerResponse response = null;
	private ResponseNode comment = null;

	public CommentVoteParser(ServerResponse response) {
		this.response = response;
	}
	
	/**
	 * Never returns null. On an empty response the result keeps a null id and zero counts.
	 */
	public CommentVoteResult parseCommentVote() {
		CommentVoteResult result = new CommentVoteResult();
		try{
			ArrayList list = response.select("Response.SubmitCommentVoteRsp.Comment");
			if(list != null && list.size()>0){
				comment = (ResponseNode)list.get(0);
				ArrayList child = comment.getChildren("commentID");
				if(child != null && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					result.setCommentId(snmp.getText());
				}
				
				child = comment.getChildren("eggValue");
				if(child != null  && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					// A non-numeric eggValue throws here and skips flowerValue, while the id set
					// earlier stays in the result.
					result.setEggValue(Integer.valueOf(snmp.getText()).intValue());
				}
				
				child = comment.getChildren("flowerValue");
				if(child != null  && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					result.setFlowerValue(Integer.valueOf(snmp.getText()).intValue());
				}
			}
		}catch( Exception e ) {
		e.printStackTrace();
		}
		return result;
	}
	/**
	 * Runs the same steps on the same path as parseCommentVote, so the same response gives a new
	 * result with the same field values.
	 */
	public CommentVoteResult parseCommentVoteResult() {
		CommentVoteResult result = new CommentVoteResult();
		try{
			ArrayList list = response.select("Response.SubmitCommentVoteRsp.Comment");
			if(list != null && list.size()>0){
				comment = (ResponseNode)list.get(0);
				ArrayList child = comment.getChildren("commentID");
				if(child != null && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					result.setCommentId(snmp.getText());
				}
				
				child = comment.getChildren("eggValue");
				if(child != null  && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					result.setEggValue(Integer.valueOf(snmp.getText()).intValue());
				}
				
				child = comment.getChildren("flowerValue");
				if(child != null  && child.size()>0){
					ResponseNode snmp = (ResponseNode)child.get(0);
					result.setFlowerValue(Integer.valueOf(snmp.getText()).intValue());
				}
			}
		}catch( Exception e ) {
		e.printStackTrace();
		}
		return result;
	}
}
