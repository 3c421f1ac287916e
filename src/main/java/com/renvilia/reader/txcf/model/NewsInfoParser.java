/*
 * Turns a GetNewsInfoRsp server response into one NewsInfo. The parser keeps the response it was
 * built with and walks it once per parseNewsInfo call: for each response node it reads the
 * article's own fields from newsInfo, then the previous article from lastNewsInfo and the next one
 * from nextNewsInfo.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

/**
 * 解析新闻阅读数据
 */
public class NewsInfoParser {
private ServerResponse response;
	
	public NewsInfoParser(ServerResponse res) {
		response = res;
	}
	
	/**
	 * Returns null when no GetNewsInfoRsp node is found or the lookup fails first; otherwise
	 * returns one NewsInfo that all matching nodes write into.
	 */
	public NewsInfo parseNewsInfo() {
		NewsInfo info = null;
		try {
			String nodeName = "Response.GetNewsInfoRsp";
			ArrayList list = response.findNodes(nodeName);
			if (list != null && list.size() > 0) {
				int size = list.size();
				info = new NewsInfo();				
				// Every node and every newsInfo child writes into the same object, so when the
				// response repeats a block the last one read wins; for example two newsInfo
				// children with ids A and B leave newsId B.
				for(int i = 0; i < size; i++){
					ResponseNode node = (ResponseNode)list.get(i);
					ArrayList newsInfoList = node.getChildren("newsInfo");
					if(newsInfoList != null && newsInfoList.size() > 0){
						int newsCount = newsInfoList.size();
						for(int j = 0; j < newsCount; j++){
							ResponseNode newsInfoNode = (ResponseNode)newsInfoList.get(j);
							ArrayList newsIdsList = newsInfoNode.getChildren("newsID");
							if(newsIdsList != null && newsIdsList.size() > 0){
								// Only the first child of each name is used; a missing child
								// leaves the field as it was.
								info.setNewsId(((ResponseNode)newsIdsList.get(0)).getValue());
							}
							ArrayList newsNamesList = newsInfoNode.getChildren("newsName");
							if(newsNamesList != null && newsNamesList.size() > 0){
								info.setNewsName(((ResponseNode)newsNamesList.get(0)).getValue());
							}
							ArrayList newsTimesList = newsInfoNode.getChildren("time");
							if(newsTimesList != null && newsTimesList.size() > 0){
								info.setNewsTime(((ResponseNode)newsTimesList.get(0)).getValue());
							}
							ArrayList newsImagesList = newsInfoNode.getChildren("image");
							if(newsImagesList != null && newsImagesList.size() > 0){
								info.setNewsImage(((ResponseNode)newsImagesList.get(0)).getValue());
							}
							ArrayList newsContentsList = newsInfoNode.getChildren("content");
							if(newsContentsList != null && newsContentsList.size() > 0){
								info.setNewsContent(((ResponseNode)newsContentsList.get(0)).getValue());
							}
						}
					}
					// Previous-article data; only its id and name are read.
					ArrayList lastNewsInfoList = node.getChildren("lastNewsInfo");
					if(lastNewsInfoList != null && lastNewsInfoList.size() > 0){
						int newsCount = lastNewsInfoList.size();
						for(int j = 0; j < newsCount; j++){
							ResponseNode lastNewsInfoNode = (ResponseNode)lastNewsInfoList.get(j);
							ArrayList lastNewsIdsList = lastNewsInfoNode.getChildren("newsID");
							if(lastNewsIdsList != null && lastNewsIdsList.size() > 0){
								info.setLastNewsId(((ResponseNode)lastNewsIdsList.get(0)).getValue());
							}
							ArrayList lastNewsNamesList = lastNewsInfoNode.getChildren("newsName");
							if(lastNewsNamesList != null && lastNewsNamesList.size() > 0){
								info.setLastNewsName(((ResponseNode)lastNewsNamesList.get(0)).getValue());
							}
						}
					}
					// Next-article data, read the same way as the previous one.
					ArrayList nextNewsInfoList = node.getChildren("nextNewsInfo");
					if(nextNewsInfoList != null && nextNewsInfoList.size() > 0){
						int newsCount = nextNewsInfoList.size();
						for(int j = 0; j < newsCount; j++){
							ResponseNode nextNewsInfoNode = (ResponseNode)nextNewsInfoList.get(j);
							ArrayList nextNewsIdsList = nextNewsInfoNode.getChildren("newsID");
							if(nextNewsIdsList != null && nextNewsIdsList.size() > 0){
								info.setNextNewsId(((ResponseNode)nextNewsIdsList.get(0)).getValue());
							}
							ArrayList nextNewsNamesList = nextNewsInfoNode.getChildren("newsName");
							if(nextNewsNamesList != null && nextNewsNamesList.size() > 0){
								info.setNextNewsName(((ResponseNode)nextNewsNamesList.get(0)).getValue());
							}
						}
					}
				}	
			}
		} catch (Exception e) {
			// Errors are printed, not thrown: the caller gets whatever was filled in before the
			// failure, or null if the object was not yet created.
			e.printStackTrace();
		}
		return info;
		
	}
}
