/*
 * Reads the url child of the first GetLinksRsp element from the response given at construction.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class LinksParser {
	ServerResponse doc = null;

	public LinksParser(ServerResponse mDoc) {
		doc = mDoc;
	}

	/**
	 * Always returns a LinkInfo: a null response, a missing element or a missing url child is
	 * caught and leaves the URL null.
	 */
	public LinkInfo parseLink() {
		LinkInfo linkInfo = null;
		try {
			linkInfo = new LinkInfo();
			ArrayList eles = doc.getElements("Response.GetLinksRsp");
			if (eles != null && eles.size() > 0) {
				ResponseNode node = (ResponseNode) eles.get(0);
				linkInfo.setUrl(((ResponseNode) node.getChildren("url").get(0)).getText());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return linkInfo;
	}
}
