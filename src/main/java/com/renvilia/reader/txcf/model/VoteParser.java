/*
 * A single shared parser that reads vote responses into a VoteResult holding the content id,
 * flower value and egg value, then releases the response. It returns null when the response has no
 * ContentInfo node.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class VoteParser {
	
	private static VoteParser instance = null;
	
	private VoteParser() {
	}
	
	public static VoteParser getInstance() {
		if( instance == null ) {
			instance = new VoteParser();
		}
		return instance;
	}
	
	public VoteResult parseVote(ServerResponse response) {
		VoteResult result = null;
		try{
			// A null response throws here, and the catch leaves the return value null.
			ArrayList contentInfos = response.select("Response.SubmitVoteRsp.ContentInfo");
			if (contentInfos != null) {
				int size = contentInfos.size();
				if (size > 0) {
					result = new VoteResult();
					ResponseNode node = null;
					ResponseNode child = null;
					// All nodes write into one result, so when there are several, the last node
					// carrying a tag sets that value.
					for (int i = 0; i < size; i++) {
						node = (ResponseNode) contentInfos.get(i);

						ArrayList children = node.getChildren("contentID");
						if (children != null && children.size() > 0) {
							child = (ResponseNode)children.get(0);
							result.setContentId(child.getText()); 
						}
						
						children = node.getChildren("flowerValue");
						if (children != null && children.size() > 0) {
							child = (ResponseNode) children.get(0);
							String text = child.getText();
							// Null text skips the field. Non-numeric text still throws and ends
							// the loop, keeping the values set so far.
							if (text != null)
								result.setFlowerValue(Integer.valueOf(text)
										.intValue());
						}

						children = node.getChildren("eggValue");
						if (children != null && children.size() > 0) {
							child = (ResponseNode) children.get(0);
							String text = child.getText();
							if (text != null)
								result.setEggValue(Integer.valueOf(text)
										.intValue());
						}
								
					}
				}
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}finally {
			if( response != null ) {
				response.release();
			}
		}
		return result;
	}
}
