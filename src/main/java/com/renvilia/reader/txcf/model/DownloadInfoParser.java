/*
 * Reads download details from a response given at construction: parse() takes the first
 * DownloadInfo element under Response.DownloadContentRsp and copies its url, ticketURL, size and
 * mimeType children into a new DownloadInfo. The object is created before any lookup and returned
 * in every case, so callers get an empty or partly filled DownloadInfo instead of null when the
 * response is null, lacks the element or fails part-way.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class DownloadInfoParser {

	private ServerResponse doc;

	public DownloadInfoParser(ServerResponse mDoc) {
		super();
		this.doc = mDoc;
	}

	public DownloadInfo parse() {
		DownloadInfo downInfo = null;
		try {
			downInfo = new DownloadInfo();
			if (doc == null) {
				Logger.logError("DownloadInfo", "mDoc is null");
				return downInfo;
			}
			ArrayList eleList = doc.getElements(
					"Response.DownloadContentRsp.DownloadInfo");
			// 可以直接下载的list
			if (eleList != null) {
				if (eleList.size() > 0) {
					Logger.logError("DownloadInfo", "mSubElementList size = "
							+ eleList.size());
					// Only the first DownloadInfo element is used; further ones are ignored.
					ResponseNode ele = (ResponseNode) eleList.get(0);

					ArrayList urlList = ele.getChildren(
							"url");
					if (urlList != null && urlList.size() > 0) {
						downInfo.setUrl(((ResponseNode) urlList.get(0)).getText());
					}

					ArrayList ticketUrlList = ele.getChildren(
							"ticketURL");
					if (ticketUrlList != null && ticketUrlList.size() > 0) {
						downInfo.setTicketUrl(((ResponseNode) ticketUrlList.get(0)).getText());
					}

					ArrayList sizeList = ele.getChildren("size");
					if (sizeList != null && sizeList.size() > 0) {
						// A size that is not a whole number, e.g. "12kb", makes Long.valueOf
						// throw; the catch keeps the url and ticket URL already set, but mimeType
						// is then never read.
						downInfo.setSize(Long.valueOf(((ResponseNode) sizeList
								.get(0)).getText()));
					}
					
					ArrayList mimeTypeList = ele.getChildren("mimeType");	
					if (mimeTypeList != null &&  mimeTypeList.size() > 0){
						downInfo.setMimeType(((ResponseNode) mimeTypeList.get(0)).getText());
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return downInfo;
	}

}
