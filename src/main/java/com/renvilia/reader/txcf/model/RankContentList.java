/*
 * Wraps the list of RankContent items built by CpSpecifiedRankParser. The list stays null until it
 * is set.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class RankContentList {
	
	private ArrayList rankContents = null;

	public ArrayList getRankContents() {
		return rankContents;
	}

	public void setRankContents(ArrayList rankContents) {
		this.rankContents = rankContents;
	}
}
