/*
 * Public-field holder for a titled section and its list of items.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class SectionInfo {
	public String title;//栏目名称
	public String subtitle;//栏目描述
	public String imageUrl;//栏目图标
	public String url;//更多
	public ArrayList items;
}
