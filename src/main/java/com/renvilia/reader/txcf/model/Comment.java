/*
 * Holds one comment as a serializable bean that the comment-list parser fills field by field
 * through its setters. Counts and order are plain ints, time is kept as the text received, and
 * top, cream and replyAllowed are flags.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

/**
 *  Definition of a comment
 */
public class Comment implements Serializable {
	private String commentId; 		// comment ID
	/**
	 * The fromUser element's value, stored exactly as received.
	 */
	private String fromUser;  	
	private String nickName;		// nick name
	private String time;			// time
	private String content;			// content
	private int		flowerValue;	// flower value
	private int 	eggValue;		// egg value
	private int		order;			// order
	
	
	/**
	 * The parser sets this from authorID and from speakerID; when both are present, speakerID is
	 * applied last and wins.
	 */
	private String authorId;		// Id of author
	private String authorName;		// name of the author

	/**
	 * Stays false unless setReplyAllowed is called. The parser sets it true only for the value
	 * "1".
	 */
	private boolean replyAllowed = false;
	/**
	 * top and cream are package-private, unlike the other fields, and default to false. They are
	 * read through getTop and getCream.
	 */
	boolean top;
	boolean cream;
	
	public void setFlowerValue(int v) {
		flowerValue = v;
	}
	
	public void setTop(boolean v) {
		top = v;
		
	}
	
	public boolean getTop() {
		return top;
	}
	public void setCommentId(String v) {
		commentId = v;
		
	}
	
	public void setCream(boolean v) {
		cream = v;
		
	}
	
	public boolean getCream() {
		return cream;
	}
	
	public void setFromUser(String v) {
		fromUser = v;
	}
	
	public void setEggValue(int v) {
		eggValue = v;
	}
	
	public void setOrder(int v) {
		order = v;
	}

	public void setNickName(String v) {
		nickName = v;
	}
	
	public void setTime(String v) {
		time = v;
	}
	
	public void setContent(String v) {
		content = v;
	}

	
	public void setAuthorId(String v) {
		authorId = v;
	}
	
	public void setAuthorName(String v) {
		authorName = v;
	}
	
	public void setReplyAllowed(boolean v) {
		replyAllowed = v;
	}

	
	public String getCommentId() {
		return commentId;
	}
	
	public String getFromUser() {
		return fromUser;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getContent() {
		return content;
	}
	
	
	public int getFlowerValue() {
		return flowerValue;
	}
	
	public int getEggValue() {
		return eggValue;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getAuthorId() {
		return authorId;
	}
	
	public String getAuthorName() {
		return authorName;
		
	}
	
	public boolean getReplyAllowed() {
		return replyAllowed;
	}
}
