/*
 * Mirrors GetMessageConst's three paths, but its third field list has no messageID, so each
 * message yields six fields instead of seven.
 */
package com.renvilia.reader.service.constant;

public class GetMessageRespNodeConst
{

	public static final String[] messageRespPaths = { "Response.GetMessageRsp",
		"Response.GetMessageRsp.MessageList",
		"Response.GetMessageRsp.MessageList.Message" };

	public static final String[][] messageRespFields = {
		{ "totalRecordCount", "unreadRecordCount", "MessageList" },
		{ "Message" },
		{"messageType", "isRead", "fromUser","fromUserName","time","content"}
	};
	
}
