/*
 * Builds an OrderInfo2 from a GetBookOrderInfoRsp response. parseOrder is the only public entry:
 * it copies the order-level children onto a new OrderInfo2 and, for each order node, calls
 * parseCardContents and parseRecipient, which query their own paths in the same stored response.
 * Each method catches its own exceptions, prints them and returns what it had built, so a
 * malformed field shows up as missing data rather than as an exception.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

/**
 * 解析订单(购买书籍)数据
 */
public class OrderParser {
	/**
	 * Response shared by all three parse methods; when it is null, parseOrder and parseRecipient
	 * return null.
	 */
	private ServerResponse response;
	
	public OrderParser(ServerResponse res) {
		response = res;
	}
	
	/**
	 * Reads the RecepterInfo nodes into one RecipientInfo2; with several nodes, later ones
	 * overwrite fields the earlier ones set, and a field missing in all of them stays null.
	 */
	private RecipientInfo2 parseRecipient() {
		RecipientInfo2 recipient = null;
		try {
			if (response != null) {
				// Created as soon as a response exists, so the result is an empty object rather
				// than null when no RecepterInfo node is present.
				recipient = new RecipientInfo2();
				String orderBase = "Response.GetBookOrderInfoRsp.RecepterInfo";
				ArrayList orderBases = response.findNodes(orderBase);
				if (orderBases != null) {
					int size = orderBases.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							ResponseNode orderBasesNode = (ResponseNode) orderBases.get(i);
							ArrayList names = orderBasesNode.getChildren("name");
							if (names != null && names.size() > 0) {
								// Only the first child per name is read, here and in the other
								// loops.
								recipient.setName(((ResponseNode) names.get(0)).getValue());
							}
							ArrayList phones = orderBasesNode.getChildren("phone");
							if (phones != null && phones.size() > 0) {
								recipient.setPhone(((ResponseNode) phones.get(0)).getValue());
							}
							ArrayList addresss = orderBasesNode.getChildren("address");							
							if (addresss != null && addresss.size() > 0) {
								recipient.setAddress(((ResponseNode) addresss.get(0)).getValue());
							}
							ArrayList zips = orderBasesNode.getChildren("zipCode");
							if (zips != null && zips.size() > 0) {
								recipient.setZipCode(((ResponseNode) zips.get(0)).getValue());
							}
							ArrayList provinces = orderBasesNode.getChildren("provinceName");
							if (provinces != null && provinces.size() > 0) {
								recipient.setProvinceName(((ResponseNode) provinces.get(0)).getValue());
							}
							ArrayList citys = orderBasesNode.getChildren("cityName");
							if (citys != null && citys.size() > 0) {
								recipient.setCityName(((ResponseNode) citys.get(0)).getValue());
							}
							ArrayList areas = orderBasesNode.getChildren("areaName");
							if (areas != null  && areas.size() > 0) {
								recipient.setAreaName(((ResponseNode) areas.get(0)).getValue());
							}							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recipient;
	}
	
	/**
	 * Builds one CardContent per CardContent node under CardContentList, in response order;
	 * returns null when there are none, not an empty list.
	 */
	private ArrayList parseCardContents() {
		ArrayList cardContents = null;
		try {
			String contentBase = "Response.GetBookOrderInfoRsp.CardContentList.CardContent";
			ArrayList contentBases = response.findNodes(contentBase);
			if (contentBases !=null) {
				int size = contentBases.size();
				if (size > 0) {
					// The list is only created once at least one node exists, which is what makes
					// the empty case null.
					cardContents = new ArrayList();
					for (int i = 0; i < size; i++) {
						ResponseNode contentBasesNode = (ResponseNode) contentBases.get(i);
						CardContent cardContent = new CardContent();
						ArrayList contentNames = contentBasesNode.getChildren("contentName");
						if (contentNames != null && contentNames.size() > 0) {
							cardContent.setContentName(((ResponseNode) contentNames.get(0)).getValue());
						}
						ArrayList contentIds = contentBasesNode.getChildren("contentId");							
						if (contentIds != null && contentIds.size() > 0) {
							cardContent.setContentId(((ResponseNode) contentIds.get(0)).getValue());
						}
						ArrayList singlePrices = contentBasesNode.getChildren("singlePrice");
						if (singlePrices != null && singlePrices.size() > 0) {
							cardContent.setSinglePrice(((ResponseNode) singlePrices.get(0)).getValue());
						}
						ArrayList counts = contentBasesNode.getChildren("count");
						if (counts != null && counts.size() > 0) {
							// count is parsed to an int; a non-numeric value throws into the
							// catch, so the list returned holds only the items finished before it,
							// e.g. a bad count on the third of five items yields two.
							String count = ((ResponseNode) counts.get(0)).getValue();
							// A count child with no value leaves the count at 0.
							if (count != null) {
								cardContent.setCount(Integer.parseInt(count));
							}
						}
						cardContents.add(cardContent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardContents;
	}
	
	/**
	 * Returns null only for a null response; otherwise an OrderInfo2 that may be empty if no
	 * GetBookOrderInfoRsp node exists.
	 */
	public OrderInfo2 parseOrder() {
		OrderInfo2 orderInfo = null;
		try {
			if (response != null) {
				orderInfo = new OrderInfo2();
				String orderBase = "Response.GetBookOrderInfoRsp";
				ArrayList orderBases = response.findNodes(orderBase);
				if (orderBases !=null) {
					int size = orderBases.size();
					if (size > 0) {
						// With several order nodes, each one overwrites the fields it carries, so
						// the last node's values win.
						for (int i = 0; i < size; i++) {
							ResponseNode orderBasesNode = (ResponseNode) orderBases.get(i);
							ArrayList msisdns = orderBasesNode.getChildren("msisdn");
							if (msisdns != null && msisdns.size() > 0) {
								orderInfo.setMsisdn(((ResponseNode) msisdns.get(0)).getValue());
							}
							ArrayList cpNames = orderBasesNode.getChildren("cpName");							
							if (cpNames != null && cpNames.size() > 0) {
								orderInfo.setCpName(((ResponseNode) cpNames.get(0)).getValue());
							}							
							ArrayList receiverTypes = orderBasesNode.getChildren("receiverType");
							if (receiverTypes != null && receiverTypes.size() > 0) {
								orderInfo.setReceiverType(((ResponseNode) receiverTypes.get(0)).getValue());
							}
							ArrayList receiptNames = orderBasesNode.getChildren("receiptName");
							if (receiptNames != null && receiptNames.size() > 0) {
								orderInfo.setReceiptName(((ResponseNode) receiptNames.get(0)).getValue());
							}
							ArrayList statuss = orderBasesNode.getChildren("status");
							if (statuss != null && statuss.size() > 0) {
								orderInfo.setStatus(((ResponseNode) statuss.get(0)).getValue());
							}							
							ArrayList totalFees = orderBasesNode.getChildren("totalFee");
							if (totalFees != null && totalFees.size() > 0) {
								orderInfo.setTotalFee(((ResponseNode) totalFees.get(0)).getValue());
							}
							ArrayList deliverFees = orderBasesNode.getChildren("deliverFee");							
							if (deliverFees != null && deliverFees.size() > 0) {
								orderInfo.setDeliverFee(((ResponseNode) deliverFees.get(0)).getValue());
							}							
							ArrayList feightDescs = orderBasesNode.getChildren("feightDesc");
							if (feightDescs != null && feightDescs.size() > 0) {
								orderInfo.setFeightDesc(((ResponseNode) feightDescs.get(0)).getValue());
							}
							ArrayList cpServiceHints = orderBasesNode.getChildren("cpServiceHint");
							if (cpServiceHints != null && cpServiceHints.size() > 0) {
								orderInfo.setCpServiceHint(((ResponseNode) cpServiceHints.get(0)).getValue());
							}
							ArrayList cpOrderIds = orderBasesNode.getChildren("cpOrderId");
							if (cpOrderIds != null && cpOrderIds.size() > 0) {
								orderInfo.setCpOrderId(((ResponseNode) cpOrderIds.get(0)).getValue());
							}
							ArrayList contactsTelephones = orderBasesNode.getChildren("contactsTelephone");
							if (contactsTelephones != null && contactsTelephones.size() > 0) {
								orderInfo.setContactsTelephone(((ResponseNode) contactsTelephones.get(0)).getValue());
							}
							
							// These two look up absolute paths in the whole response, not under
							// orderBasesNode, so they give the same result on every pass and run
							// once per order node.
							ArrayList cardContents = this.parseCardContents();
							orderInfo.setCardContents(cardContents);
							RecipientInfo2 recipient = this.parseRecipient();
							orderInfo.setRecipient(recipient);
						}
					}
				}
			}
		} catch (Exception e) {
			// Prints and swallows the error; fields set before it stay on the returned object.
			e.printStackTrace();
		}
		return orderInfo;
	}
	

}
