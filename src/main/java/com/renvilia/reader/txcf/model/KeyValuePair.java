/*
 * Mutable pair of a string key and a string value, with no checks on either.
 */
package com.renvilia.reader.txcf.model;

/**
 * 键值对
 */
public class KeyValuePair {
	private String key;
	private String value;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}	
}
