/*
 * Holds the values read by MonthlyTicketParser: content id, ticket code, price description, ticket
 * value and rank value. Each parse method fills only its own subset, so the other fields stay null
 * or zero.
 */
package com.renvilia.reader.txcf.model;

public class MonthlyTicketResult {
	private String contentId;
	private String ticketCode;
	private String priceDesc;
	private int monthlyTicketValue;
	private int rankValue;
	public String getContentId() {
		return contentId;
	}
	public void setMonthlyTicketValue(int monthlyTicketValue) {
		this.monthlyTicketValue = monthlyTicketValue;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public int getMonthlyTicketValue() {
		return monthlyTicketValue;
	}
	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}
	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}
	public int getRankValue() {
		return rankValue;
	}
	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}
	public String getTicketCode() {
		return ticketCode;
	}
	public String getPriceDesc() {
		return priceDesc;
	}

}
