/*
 * Exposes one public, non-final static channel string that any caller may reassign.
 */
package com.renvilia.reader.service.constant;

public class ChannelValueConst
{
	public static String CHANNEL = "00000000";
}
