/*
 * Reads a breed list response in one pass: parseBreedList first takes totalCount from the
 * GetBreedListByClassCodeRsp node, then turns each BreedInfo node into a BreedInfo. For each logo
 * URL found it sends an image fetch request whose bundle carries key, and stores the local cache
 * path derived from that URL. totalCount is shared state, so getTotalCount only reflects a
 * response after parseBreedList has run. Any exception is printed and the list built so far is
 * returned.
 */
package com.renvilia.reader.txcf.model;

import android.os.Bundle;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class BreedListParser {
	ServerResponse response = null;
	int totalCount = 0;
	/**
	 * Put under the name "key" into the bundle of every logo fetch request.
	 */
	String key;
	
	public BreedListParser(ServerResponse response, String key){
		this.response = response;
		this.key = key;
	}
	public ArrayList parseBreedList(){
		ArrayList breedList = null;
		try {
			// Created before any parsing so a caught exception still returns a list, possibly
			// empty, rather than null.
			breedList = new ArrayList();
			ArrayList breedInfos = null;// BreedInfo
			
			ArrayList nodes = response.getNodes("Response.GetBreedListByClassCodeRsp");
			if(nodes != null && nodes.size() > 0){
				ResponseNode node = (ResponseNode)nodes.get(0);
				ArrayList valueNodes = node.getChildren("totalCount");
				// A missing totalCount child or non-numeric text throws here, before any entry is
				// read, so the caller gets an empty list.
				totalCount = Integer.valueOf(((ResponseNode)valueNodes.get(0)).getValue()).intValue();
			}
			String rootPath = "Response.GetBreedListByClassCodeRsp.BreedInfoList.BreedInfo";
			breedInfos = response.getNodes(rootPath);
			if (breedInfos != null) {
				for(int m=0; m<breedInfos.size(); m++){
					ResponseNode breedNode = (ResponseNode)breedInfos.get(m);
					
					BreedInfo breedInfo = new BreedInfo();
					// For each text field only the first child counts; a null child list leaves
					// the field null, while an empty one throws at get(0) and ends the loop with
					// earlier entries kept.
					if(breedNode.getChildren("breedId") != null){
						String itemPath = "breedId";
						ArrayList itemNodes = breedNode.getChildren(itemPath);
						ResponseNode idNode = (ResponseNode)itemNodes.get(0);
						
						breedInfo.setBreedId(idNode.getValue());
					}
					if(breedNode.getChildren("name") != null){
						String itemPath = "name";
						ArrayList itemNodes = breedNode.getChildren(itemPath);
						ResponseNode node = (ResponseNode)itemNodes.get(0);
						
						breedInfo.setName(node.getValue());
					}
					if(breedNode.getChildren("score") != null){
						String itemPath = "score";
						ArrayList itemNodes = breedNode.getChildren(itemPath);
						ResponseNode node = (ResponseNode)itemNodes.get(0);
						
						breedInfo.setScore(node.getValue());
					}
					// The response tag is spelled latestID, and its value goes to setLatestId.
					if(breedNode.getChildren("latestID") != null){
						String itemPath = "latestID";
						ArrayList itemNodes = breedNode.getChildren(itemPath);
						ResponseNode node = (ResponseNode)itemNodes.get(0);
						
						breedInfo.setLatestId(node.getValue());
					}
					if(breedNode.getChildren("latestName") != null){
						String itemPath = "latestName";
						
						ArrayList itemNodes = breedNode.getChildren(itemPath);
						ResponseNode node = (ResponseNode)itemNodes.get(0);
						
						breedInfo.setLatestName(node.getValue());
					}
					
					if(breedNode.getChildren("bigLogo") != null) {
						if(breedNode.getChildren("bigLogo").size() > 0) {
							String itemPath = "bigLogo";
							ArrayList itemNodes = breedNode.getChildren(itemPath);
							ResponseNode node = (ResponseNode) itemNodes.get(0);
							String url = node.getValue();
							if (url != null) {
								Bundle bundle = new Bundle();
								bundle.putString("key", key);
								// The fetch is only issued here; the field gets the cache
								// directory plus CM_Utility's file name for the URL, not the URL
								// itself.
								CM_Utility.sendRequestWithBundle(30, ApiRequestBuilder.getInstance().buildUrl(url), ScreenType.MAGAZINE_CLASSIFY_VIEW, bundle);
								
								breedInfo.setBigLogo(CM_Utility.getImageCachePath()+CM_Utility.getCacheFileName(url));
							}
						}
					}
					
					if(breedNode.getChildren("smallLogo") != null) {
						if(breedNode.getChildren("smallLogo").size() > 0) {
							String itemPath = "smallLogo";
							ArrayList itemNodes = breedNode.getChildren(itemPath);
							ResponseNode node = (ResponseNode) itemNodes.get(0);
							String url = node.getValue();
							if (url != null) {
								Bundle bundle = new Bundle();
								bundle.putString("key", key);
								CM_Utility.sendRequestWithBundle(30, ApiRequestBuilder.getInstance().buildUrl(url), ScreenType.MAGAZINE_CLASSIFY_VIEW, bundle);
								
								breedInfo.setSmallLogo(CM_Utility.getImageCachePath() + CM_Utility.getCacheFileName(url));
							}
						}
					}
					
					// Added even when every child was missing, leaving those fields null.
					breedList.add(breedInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return breedList;
	}
	public int getTotalCount(){
		return totalCount;
	}
}
