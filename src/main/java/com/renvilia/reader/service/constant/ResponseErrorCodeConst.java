/*
 * Holds one public, non-final static error code string, which is null until something assigns it.
 */
package com.renvilia.reader.service.constant;

public class ResponseErrorCodeConst
{
	static public String errorCode = null;
}
