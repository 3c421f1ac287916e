/*
 * Holds one cart group's header values and its list of CardContent3 items, which BookCartParser
 * fills field by field.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

//将读取到的一个卡分组取出
public class CpCardGroup {
	
	final BookCartParser owner;
	public CpCardGroup(BookCartParser bookCartParser) {
		owner = bookCartParser;
	}
	
	public String cpId;
	public String cpName;
	public String deliverFee;
	public String freightDesc;
	public int totalCount;
	public String totalFee;
	public ArrayList cardContents;
}
