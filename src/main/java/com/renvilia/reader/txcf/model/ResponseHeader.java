/*
 * Carries a response's error code and message and the total result count as plain fields with
 * accessors; count reads 0 until set.
 */
package com.renvilia.reader.txcf.model;

public class ResponseHeader {
	private String code; // 错误代码
	private String message; // 错误信息
	private int count; //返回结果总数
	public String getCode() {
		return code;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getCount() {
		return count;
	}
	
	
}
