/*
 * Turns each PaperInfo node of a product paper list response into a ChapterPurchaseInfo and logs
 * how many were built. Response tags go into setters whose names differ from the tags: paperId to
 * setChapterId, paperKey to setChargeMode, newsKey to setFeeDescription, paperTitle to setPrice,
 * paperSize to setChapterName, paperCover to setProductId and hasCatalog to setFascicleId. Nothing
 * is caught, so an exception from the response reaches the caller.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;

import java.util.ArrayList;

public class PaperListParser {
	private String TAG = "MnProductPaperListRsp_XMLDataParser";

	/**
	 * Working state of parsePaperList: paper and paperNode hold the entry being built and are
	 * nulled after the loop, while paperList keeps the last result.
	 */
	private ArrayList paperList;
	private ChapterPurchaseInfo paper;
	private ResponseNode paperNode;

	private ServerResponse response;
	
	public PaperListParser(ServerResponse response) {
		this.response = response;
	}
	public ArrayList parsePaperList() {
		// A new list per call, so a list returned earlier is not changed by a later parse.
		paperList = new ArrayList();
		String rootPath = "Response.MnspRsp.Content.GetMnProductPaperListRsp.PaperList.PaperInfo";
		String paperIDPath = "paperId";
		String paperKeyPath = "paperKey";
		String newsKeyPath = "newsKey";
		String paperTitlePath = "paperTitle";
		String paperSizePath = "paperSize";
		String paperCoverPath = "paperCover";
		String hasCatalogPath = "hasCatalog";
		
		ArrayList paperInfos = null;
		paperInfos = response.getNodes(rootPath);
		// No PaperInfo nodes gives an empty list, not null.
		if (paperInfos == null)
			return paperList;

		for (int i = 0; i < paperInfos.size(); i++) {
			paper = new ChapterPurchaseInfo();
			paperNode = (ResponseNode) paperInfos.get(i);
			
			ArrayList paperIDNodes = paperNode.getChildren(paperIDPath);
			// Each tag is read from its first child only; a missing tag or null value skips the
			// setter, leaving ChapterPurchaseInfo's own default.
			if (paperIDNodes != null && paperIDNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) paperIDNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setChapterId(titleNode.getValue());
			}
			
			ArrayList paperKeyNodes = paperNode.getChildren(paperKeyPath);
			if (paperKeyNodes != null && paperKeyNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) paperKeyNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setChargeMode(titleNode.getValue());
			}
			
			ArrayList newsKeyNodes = paperNode.getChildren(newsKeyPath);
			if (newsKeyNodes != null && newsKeyNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) newsKeyNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setFeeDescription(titleNode.getValue());
			}
			
			ArrayList paperTitleNodes = paperNode.getChildren(paperTitlePath);
			if (paperTitleNodes != null && paperTitleNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) paperTitleNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setPrice(titleNode.getValue());
			}
			
			ArrayList paperSizeNodes = paperNode.getChildren(paperSizePath);
			if (paperSizeNodes != null && paperSizeNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) paperSizeNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setChapterName(titleNode.getValue());
			}
			
			ArrayList paperCoverNodes = paperNode.getChildren(paperCoverPath);
			if (paperCoverNodes != null && paperCoverNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) paperCoverNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setProductId(titleNode.getValue());
			}
			
			ArrayList hasCatalogNodes = paperNode.getChildren(hasCatalogPath);
			if (hasCatalogNodes != null && hasCatalogNodes.size() > 0) {
				ResponseNode titleNode = (ResponseNode) hasCatalogNodes.get(0);
				if (titleNode.getValue() != null)
					paper.setFascicleId(titleNode.getValue());
			}
			
			// Added even if no tag was present.
			paperList.add(paper);
		}

		paperNode = null;
		paper = null;

		NLog.info(TAG, "mProductPaperList:  " + paperList.size());
		return paperList;
	}
}
