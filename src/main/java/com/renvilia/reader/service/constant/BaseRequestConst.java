/*
 * Groups three enums: content fetch kinds, the follow-up after a request, and HTTP methods;
 * GeneralRequestQueue branches on NextOperation.
 */
package com.renvilia.reader.service.constant;

public class BaseRequestConst
{
	public enum ContentType
	{
		GET_CONTENT, GET_PART_CONTENT
	}

	public enum NextOperation
	{
		NEED_CACHE,
		NEED_AUTHENTICATE,
		NEED_RESEND,
		NEED_GO_AHEAD
	}
	
	public enum RequestType
	{
		GET,
		POST
	}
}
