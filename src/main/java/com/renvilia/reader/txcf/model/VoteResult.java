/*
 * Holds the content id and the flower and egg values from a vote response. Only the flower value
 * has a getter.
 */
package com.renvilia.reader.txcf.model;

public class VoteResult {
	int flowerValue;
	
	String contentId;
	
	int eggValue;

	public int getFlowerValue() {
		return flowerValue;
	}

	public void setFlowerValue(int flowerValue) {
		this.flowerValue = flowerValue;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setEggValue(int eggValue) {
		this.eggValue = eggValue;
	}

}
