/*
 * Parses a subscription-list server response into a list of CatalogInfo entries, capped at
 * maxCount, reading from one of two response paths chosen by listType (1 or 2). parse() must run
 * before getCatalogList() has anything to return; it reads the total record count first and then
 * builds the list. Any other listType finds no nodes, so the count is 0 and the list stays null.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class CatalogSubscriptionListParser {
	
	private ServerResponse response;
	private int maxCount;
	private int listType;
	private int totalCount;
	private ArrayList catalogList;
	
	/**
	 * A maxCount of zero or below means no cap on the number of entries.
	 */
	public CatalogSubscriptionListParser(int maxCount, ServerResponse response, int listType) {
		this.maxCount = maxCount;
		this.response = response;
		this.listType = listType;
	}
	
	private int parseTotalCount(){
		ResponseNode n = null;
		ArrayList nodes = null;
		switch (listType) {
		case 1:
			nodes = response.getNodes("Response.GetCatalogSubscriptionListRsp.totalRecordCount");
			break;
		case 2:
			nodes = response.getNodes("Response.GetNewSubscriptionListRsp.CatalogSubscriptionList.totalRecordCount");
			break;
		default:
			break;
		}
		if (nodes != null && nodes.size() > 0) {
			n = (ResponseNode) nodes.get(0);
		}
		
		int value = 0;
		if (n != null) {
			// A non-numeric count throws NumberFormatException out of parse(), because this method
			// has no catch of its own.
			value = Integer.parseInt(n.getValue());
		}
		Logger.logError("CatalogSubscriptionListParser", "totalCount CatalogSubscriptionList:"+ value);
		return value;
	}
	
	private ArrayList parseCatalogList() {
		ArrayList infoList = null;

		try {
			ArrayList catalogListArray = null;
			switch (listType) {
			case 1:
				catalogListArray = response.getNodes("Response.GetCatalogSubscriptionListRsp.CatalogInfoList.CatalogInfo");
				break;

			case 2:
				catalogListArray = response.getNodes("Response.GetNewSubscriptionListRsp.CatalogSubscriptionList.CatalogInfoList.CatalogInfo");
				break;
			default:
				break;
			}

			if (catalogListArray != null && catalogListArray.size() > 0) {
				infoList = new ArrayList();
				int length = catalogListArray.size();
				
				// Only a positive cap trims the list: with 25 catalog nodes, a maxCount of 10
				// gives 10 entries, and a maxCount of 0 gives all 25.
				if (maxCount > 0) {
					length = length > maxCount ? maxCount : length;
				}
				
				for (int i = 0; i < length; i++) {
					CatalogInfo pair = new CatalogInfo();
					ResponseNode responseNode = (ResponseNode) catalogListArray.get(i);
					ArrayList p = responseNode.getNodes("parentCatalogID");
					// The four fields read here use get(0) without a check, so a missing one
					// throws; the catch below then ends the loop and keeps only the entries added
					// before it.
					pair.parentCatalogId = ((ResponseNode)p.get(0)).getValue();
					
					p = responseNode.getNodes("catalogID");
					pair.catalogId = ((ResponseNode)p.get(0)).getValue();
					
					p = responseNode.getNodes("catalogName");
					pair.catalogName = ((ResponseNode)p.get(0)).getValue();
					
					p = responseNode.getNodes("fee");
					pair.fee = ((ResponseNode)p.get(0)).getValue();
					
					// isShowed and prepayDescription are optional and stay null when the node is
					// absent.
					p = responseNode.getNodes("isShowed");
					
					if (p != null) {
						pair.isShowed = ((ResponseNode) p.get(0)).getValue();
					}
					
					p = responseNode.getNodes("prepayDescription");
					if (p != null) {
						pair.prepayDescription = ((ResponseNode)p.get(0)).getValue();
					}
					
					infoList.add(pair);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is null when the response has no catalog nodes.
		return infoList;
	}
	
	public void parse() {
		// The count is read before the list; a bad count aborts parse() before any list is built.
		totalCount = parseTotalCount();
		catalogList = parseCatalogList();
	}
	
	public ArrayList getCatalogList(){
		return catalogList;
	}
	
}
