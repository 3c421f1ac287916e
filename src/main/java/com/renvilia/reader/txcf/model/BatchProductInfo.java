/*
 * Holds the serialCount and feeDescription text of one BatchProductInfo node as
 * ContentProductInfoParser fills it. A field stays null when its node is absent.
 */
package com.renvilia.reader.txcf.model;

public class BatchProductInfo {
	private String serialCount;
	private String feeDescription; 
	
	public String getSerialCount() {
		return serialCount;
	}
	public void setSerialCount(String serialCount) {
		this.serialCount = serialCount;
	}
	public String getFeeDescription() {
		return feeDescription;
	}
	public void setFeeDescription(String feeDescription) {
		this.feeDescription = feeDescription;
	}
}
