/*
 * Defines boxed Boolean debug flags; PhysicalStorage reads debugOn to decide whether to log
 * deletions.
 */
package com.renvilia.reader.service.constant;

public class ServiceConst
{
	public final static Boolean debugOn = true;
	
	public final static Boolean debugOff = false;

}
