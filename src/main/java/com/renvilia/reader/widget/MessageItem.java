/*
 * Plain public fields for one message. read starts false, and the rest are null or 0 until filled
 * in.
 */
package com.renvilia.reader.widget;

/**
 * 桌面插件显示的一条消息
 */
public class MessageItem {
	public String messageId;
	public int messageType;
	public boolean read;
	public String fromUser;
	public String fromUserName;
	public String time;
	public String content;
	public String contentId;
	public String leaveWord;
	public String quotedContent;
}
