/*
 * Holds the comment id and the egg and flower counts read from a comment-vote response. Setting
 * the id also logs it under the SubmitCommentVoteRsp name.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.myspace.Logger;

public class CommentVoteResult {
	
	String responseName = "SubmitCommentVoteRsp";
	
	int eggValue;
	int flowerValue;
	
	String commentId;

	public int getFlowerValue() {
		return flowerValue;
	}

	public void setFlowerValue(int flowerValue) {
		this.flowerValue = flowerValue;
	}

	public void setCommentId(String commentId) {
		// Logged through Logger.logError, with responseName as the first argument.
		Logger.logError(responseName, commentId);
		this.commentId = commentId;
	}

	public int getEggValue() {
		return eggValue;
	}

	public void setEggValue(int eggValue) {
		this.eggValue = eggValue;
	}

}
