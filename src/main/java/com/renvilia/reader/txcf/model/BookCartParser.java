/*
 * Turns a book-cart server response into CpCardGroup objects, each with its own list of
 * CardContent3 items, and stores them in the static cardList that getCardList returns. refresh
 * runs the parse only for type values 1 to 4. Because cardList is static, every parser instance
 * shares it, and each parse clears whatever the previous one left. Parsing stops silently at the
 * first missing or non-numeric field, and the groups read before that point stay in the list.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class BookCartParser {
	private ServerResponse response;
	private int type;
	/**
	 * Shared by all instances and holds only the groups from the most recent parse.
	 */
	public static ArrayList cardList = new ArrayList();
	
	public BookCartParser(ServerResponse response, int type) {
		this.response = response;
		this.type = type;
	}
	
	public static ArrayList getCardList() {
		return cardList;
	}
	
	/**
	 * 解析卡分组，卡项内容赋值到cpCardGroup.cardContents中
	 */
	private boolean parseCardList() {
		// Clearing first makes repeated refreshes replace the groups instead of adding to them.
		if (!cardList.isEmpty()) {
			cardList.clear();
		}
		try {
			ArrayList groupList = response.select("Response.GetBookCartRsp.CardContentInfoList.CardContentInfo");
			// An absent or empty group list returns false, and cardList has already been emptied
			// by this point.
			if (groupList == null || groupList.size() <= 0)
				return false;
			for (int i = 0; i < groupList.size(); i++) {
				ResponseNode node = (ResponseNode)groupList.get(i);
				
				CpCardGroup cpCardGroup = new CpCardGroup(this);
				
				// Each field takes the first child with that tag. If the tag is absent, get(0)
				// throws and the catch below ends the whole parse.
				ArrayList list = node.getChildren("cpId");	
				cpCardGroup.cpId = ((ResponseNode)list.get(0)).getText();
				
				list = node.getChildren("cpName");		
				cpCardGroup.cpName = ((ResponseNode)list.get(0)).getText();
				
				list = node.getChildren("deliverFee");		
				cpCardGroup.deliverFee = ((ResponseNode)list.get(0)).getText();
				
				// The tag read here is spelled feightDesc, and its text is stored in freightDesc.
				list = node.getChildren("feightDesc");		
				cpCardGroup.freightDesc = ((ResponseNode)list.get(0)).getText();
				
				list = node.getChildren("totalCnt");		
				// A non-numeric totalCnt throws NumberFormatException here.
				cpCardGroup.totalCount = Integer.parseInt(((ResponseNode) (list.get(0))).getText());
				
				list = node.getChildren("totalFee");		
				cpCardGroup.totalFee = ((ResponseNode)list.get(0)).getText();
				
				
				//每个卡分组构造新的列表
				//xml中 <CardContentList> 一个卡分组包括多个<CardContent></CardContent>
				cpCardGroup.cardContents = new ArrayList();
				
				//取卡列表
				ArrayList cardContentList= node.getChildren("CardContentList.CardContent");
				for (int j = 0; j < cardContentList.size(); j++) {
					//取卡列表项内容，固定4项
					node = (ResponseNode)cardContentList.get(j);
					
					CardContent3 cardContent = new CardContent3(this);
					list = node.getChildren("contentId");
					cardContent.contentId = ((ResponseNode)list.get(0)).getText();		
					
					list = node.getChildren("contentName");
					cardContent.contentName = ((ResponseNode)list.get(0)).getText();
					
					list = node.getChildren("singlePrice");
					cardContent.singlePrice = ((ResponseNode)list.get(0)).getText();
					
					list = node.getChildren("count");
					cardContent.count = Integer.parseInt(((ResponseNode)list.get(0)).getText());
						
					cpCardGroup.cardContents.add(cardContent);
				}
				
				// A group is added only after all of its cards have parsed.
				cardList.add(cpCardGroup);
				
			}
		} catch (Exception e) {
		}
		// Returns true even when the catch ran, so callers cannot tell a partial parse from a
		// complete one.
		return true;
	}
	
	public void refresh() {
		// Types 1 to 4 all parse the same way. Any other value leaves cardList untouched.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			if (!parseCardList()) {
				return;
			}
			break;

		default:
			break;
		}
	}
	
}
