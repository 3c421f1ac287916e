/*
 * Pairs a name and a Hashtable of parameters with the ProductBlock fixed at construction.
 */
package com.renvilia.reader.txcf.model;

import java.util.Hashtable;

public class ParamHolder{
	public String name;
	public Hashtable params;
	final ProductBlock productBlock;
	
	public ParamHolder(ProductBlock productblock) {
		productBlock = productblock;
	}
	
	
}
