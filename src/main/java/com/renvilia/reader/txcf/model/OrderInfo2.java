/*
 * Holds one book-card order as OrderParser builds it: order-level fields read as text from
 * GetBookOrderInfoRsp, the recipient's address details, and the list of card items. Every field is
 * null until its setter is called, and all order-level values stay strings as the server sent
 * them.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * 购卡信息
 */
public class OrderInfo2 {
	private String msisdn;
	private String cpName;
	private String receiverType;
	private String receiptName;
	private String status;
	/**
	 * Fees are kept as the server sent them, with no number parsing or unit conversion here.
	 */
	private String totalFee;
	private String deliverFee;
	private String feightDesc;
	private String cpServiceHint;
	private String cpOrderId;
	private String contactsTelephone;
	/**
	 * Recipient block; OrderParser sets it even when the response has no RecepterInfo, so it is
	 * then an empty object rather than null.
	 */
	private RecipientInfo2 recipient;
	/**
	 * Raw list of CardContent items; null when the response lists none.
	 */
	private ArrayList cardContents;
	
	public String getContactsTelephone() {
		return contactsTelephone;
	}
	
	public void setRecipient(RecipientInfo2 recipient) {
		this.recipient = recipient;
	}
	
	public void setContactsTelephone(String contactsTelephone) {
		this.contactsTelephone = contactsTelephone;
	}
	
	public void setCardContents(ArrayList cardContents) {
		this.cardContents = cardContents;
	}
	
	public String getCpOrderId() {
		return cpOrderId;
	}
	
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	
	public String getReceiverType() {
		return receiverType;
	}
	
	public void setCpServiceHint(String cpServiceHint) {
		this.cpServiceHint = cpServiceHint;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}
	
	public String getReceiptName() {
		return receiptName;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getFeightDesc() {
		return feightDesc;
	}
	
	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}
	
	public String getDeliverFee() {
		return deliverFee;
	}
	
	public void setFeightDesc(String feightDesc) {
		this.feightDesc = feightDesc;
	}
	
	public String getTotalFee() {
		return totalFee;
	}
	
	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}
	
	public ArrayList getCardContents() {
		return cardContents;
	}
	
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	
	public RecipientInfo2 getRecipient() {
		return recipient;
	}
	
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	
	public String getCpName() {
		return cpName;
	}
	
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	
	public String getMsisdn() {
		return msisdn;
	}
	
}
