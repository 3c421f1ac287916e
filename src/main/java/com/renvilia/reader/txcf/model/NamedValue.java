package com.renvilia.reader.txcf.model;

/**
 * 保存url中的参数，如：id=pay
 */
public class NamedValue {

	// 参数名
	private String key = null;

	// 参数值
	private String value = null;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

}
