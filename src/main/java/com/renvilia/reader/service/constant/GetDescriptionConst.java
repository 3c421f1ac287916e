/*
 * Pairs one dotted response path with the field names read at that path, matched by array index.
 */
package com.renvilia.reader.service.constant;

public class GetDescriptionConst
{
	
	public static final String[] descriptionPaths = { "Response.GetDescriptionsRsp.ParameterList.Parameter" };
	public static final String[][] descriptionFields =  { { "key", "value" } };
	
}
