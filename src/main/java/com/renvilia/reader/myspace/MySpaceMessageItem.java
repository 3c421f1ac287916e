package com.renvilia.reader.myspace;

/**
 * One message row as filled from a server reply.
 */
public class MySpaceMessageItem 
{
	// 发件人
	String sender;
	// 时间
	String time;
	// 是否已读
	boolean read;
	// 消息内容
	String data;
	// 消息ID
	String messageId;
	// 留言
	String leaveWord;
	// 消息类型
	int messageType;
	// 书籍ID
	String bookId;
	// 书籍名
	String bookName;
	
	/**
	 * Not read by any code in this package.
	 */
	String extraInfo;
	// 推荐语
	String guide;
	
	String remark;
}
