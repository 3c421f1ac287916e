/*
 * Reports an outcome as a success flag plus a reason and a message; success stays false until
 * setSuccess(true) is called.
 */
package com.renvilia.reader.txcf.model;

public class ResultInfo {
	String reason;

	String message;

	boolean success;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isSuccess() {
		return success;
	}
}
