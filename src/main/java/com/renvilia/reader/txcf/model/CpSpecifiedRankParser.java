/*
 * Parses a GetCpSpecifiedRankRsp response into a RankContentList holding one RankContent per
 * RankContent node. Id, name, logo URLs, price and catalog fields are copied as text, and the id,
 * price and catalog id are logged. The working list, current node and result live in fields, and
 * parse resets the list but reuses the result field on each call.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class CpSpecifiedRankParser
{
    private ServerResponse response = null;
    private String logTag = "CpSpecifiedRank_XMLDataParser";
	/**
	 * Replaced with a new list at the start of every parse call.
	 */
	private ArrayList rankItems;
	/**
	 * Stays null until parse finds a non-null node list. After that, a later call that finds no
	 * nodes returns this previous result.
	 */
	private RankContentList result = null;
	private ResponseNode currentItem;

	public CpSpecifiedRankParser(ServerResponse response) {
		this.response = response;
	}

	 public RankContentList parse() 
	 {
		try
		{
			rankItems = new ArrayList();
			ArrayList rspNodes = response.findNodes("Response.GetCpSpecifiedRankRsp.RankContentList.RankContent");
			
			if (rspNodes == null)
			{
				// Returns the result field, which is null on a first call.
				return result;
			}
			
			result = new RankContentList();
			// An empty node list still yields a RankContentList, with an empty rankContents list.
			if ((rspNodes != null) && (rspNodes.size() > 0)) 
			{
				for (int i = 0; i < rspNodes.size(); i++) 
				{
					RankContent content = new RankContent();

					currentItem = (ResponseNode)rspNodes.get(i);

					ArrayList tempNodes = currentItem.getChildren("contentId");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setContentId(((ResponseNode)tempNodes.get(0)).getValue());
						
						Logger.logInfo(logTag, "ContentId: " + ((ResponseNode)tempNodes.get(0)).getValue());
					}
					tempNodes = currentItem.getChildren("contentName");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setContentName(((ResponseNode)tempNodes.get(0)).getValue());
					}
					
					tempNodes = currentItem.getChildren("smallLogoUrl");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setSmallLogoUrl(((ResponseNode)tempNodes.get(0)).getValue());
					}
					
					tempNodes = currentItem.getChildren("bigLogoUrl");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setBigLogoUrl(((ResponseNode)tempNodes.get(0)).getValue());
					}
					
					tempNodes = currentItem.getChildren("price");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setPrice(((ResponseNode)tempNodes.get(0)).getValue());
						
						Logger.logInfo(logTag, "Price: " + ((ResponseNode)tempNodes.get(0)).getValue());
					}
					
					tempNodes = currentItem.getChildren("catalogId");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setCatalogId(((ResponseNode)tempNodes.get(0)).getValue());
						
						Logger.logInfo(logTag, "CatalogId: " + ((ResponseNode)tempNodes.get(0)).getValue());
					}
					
					tempNodes = currentItem.getChildren("catalogName");
					if ((tempNodes != null) && (tempNodes.size() > 0)) 
					{
						content.setCatalogName(((ResponseNode)tempNodes.get(0)).getValue());
					}
					rankItems.add(content);
				}
			}
			// Set only after the loop, so an exception inside the loop returns a fresh
			// RankContentList whose rankContents is null.
			result.setRankContents(rankItems);
		} 
		catch (Exception e)
		{
			// A null response ends up here as an exception, and parse returns the result field as
			// it stands.
			e.printStackTrace();
		}
		return result;
    }
}
