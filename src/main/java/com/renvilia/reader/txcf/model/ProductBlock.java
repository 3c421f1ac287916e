/*
 * Public-field holder for one product block; ProductInfoParser fills contentList with ParamHolder
 * entries.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProductBlock {
	public String blockId;

	public String blockType;

	public String blockName;

	public String isMore;

	public ArrayList contentList;

	public Hashtable attributes;
}
