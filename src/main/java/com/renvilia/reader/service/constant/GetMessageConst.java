/*
 * Lists three nested dotted response paths. messageFields holds, at the same index, the field
 * names expected under each path, so both arrays must stay the same length and order.
 */
package com.renvilia.reader.service.constant;

public class GetMessageConst
{

	public static final String[] messagePaths = { "Response.GetMessageRsp",
		"Response.GetMessageRsp.MessageList",
		"Response.GetMessageRsp.MessageList.Message" };

	public static final String[][] messageFields = {
		{ "totalRecordCount", "unreadRecordCount", "MessageList" },
		{ "Message" },
		{ "messageID", "messageType", "isRead", "fromUser","fromUserName","time","content"} 
	};

}
