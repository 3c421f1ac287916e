/*
 * Holds one breed entry as plain strings set and read through accessors; score stays raw text, and
 * when BreedListParser fills it the two logo fields hold local image cache paths, not the remote
 * URLs.
 */
package com.renvilia.reader.txcf.model;

public class BreedInfo {
	private String breedId;
	private String name;
	/**
	 * Kept as the text from the response; nothing here converts or checks it as a number.
	 */
	private String score;
	private String latestId;
	private String latestName;
	private String smallLogo;
	private String bigLogo;

	public String getBreedId() {
		return breedId;
	}

	public void setBreedId(String breedId) {
		this.breedId = breedId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLatestName() {
		return latestName;
	}

	public void setLatestId(String latestID) {
		this.latestId = latestID;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setLatestName(String latestName) {
		this.latestName = latestName;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}
}
