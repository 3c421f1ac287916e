/*
 * A single shared parser that turns monthly-ticket responses into MonthlyTicketResult objects.
 * parseMonthlyTicket reads the content id, ticket value and rank value. parseMonthlyTicketDetail
 * reads the content id, ticket code and price description from the same response path and then
 * releases the response, which parseMonthlyTicket does not do. Both return null for a null
 * response. Otherwise they return a result whose fields stay at their defaults when tags are
 * missing.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class MonthlyTicketParser {
	
	private static MonthlyTicketParser instance = null;
	
	private MonthlyTicketParser() {
	}
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static MonthlyTicketParser getInstance() {
		if( instance == null ) {
			instance = new MonthlyTicketParser();
		}
		return instance;
	}

	public MonthlyTicketResult parseMonthlyTicket( ServerResponse response ) {
		MonthlyTicketResult result = null;
		if(response != null){
			try {
				result = new MonthlyTicketResult();
				ArrayList list = response.select("Response.SubmitMonthlyTicketRsp");
				if (list != null) {
					int size = list.size();
					if (size > 0) {
						ResponseNode node = null;
						ResponseNode child = null;
						// Every matching node is read into the same result, so when there are
						// several nodes, the last one holding a tag wins. For example, two nodes
						// with rankValue 3 and 7 leave 7.
						for (int i = 0; i < size; i++) {

							node = (ResponseNode) list.get(i);

							ArrayList children = node.getChildren("contentId");
							if (children != null && children.size() > 0) {
								child = (ResponseNode)children.get(0);
								result.setContentId(child.getText());
							}
							
							children = node.getChildren("monthlyTicketValue");
							if (children != null && children.size() > 0) {
								child = (ResponseNode) children.get(0);
								// A non-numeric value throws here, and the catch returns the
								// result as filled so far.
								result.setMonthlyTicketValue(Integer.valueOf(child.getText()).intValue());
							}
							children = node.getChildren("rankValue");
							if (children != null && children.size() > 0) {
								child = (ResponseNode) children.get(0);
								result.setRankValue(Integer.valueOf(child.getText()).intValue());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * The finally block releases the response whether parsing succeeded or failed, so callers must
	 * not use it afterwards.
	 */
	public MonthlyTicketResult parseMonthlyTicketDetail(ServerResponse response) {
		MonthlyTicketResult result = null;
		if (response != null) {
			try {
				result = new MonthlyTicketResult();
				ArrayList list = response.select("Response.SubmitMonthlyTicketRsp");
				if (list != null) {
					int size = list.size();
					if (size > 0) {
						ResponseNode node = null;
						ResponseNode child = null;
						for (int i = 0; i < size; i++) {

							node = (ResponseNode) list.get(i);

							ArrayList children = node.getChildren("contentId");
							if (children != null && children.size() > 0) {
								child = (ResponseNode)children.get(0);
								result.setContentId(child.getText());
							}
							
							children = node.getChildren("ticketCode");
							if (children != null && children.size() > 0) {
								child = (ResponseNode) children.get(0);
								result.setTicketCode(child.getText());
							}
							children = node.getChildren("priceDesc");
							if (children != null && children.size() > 0) {
								child = (ResponseNode) children.get(0);
								result.setPriceDesc(child.getText());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(response != null ){
					response.release();
				}
			}
		}
		return result;
	}

}
