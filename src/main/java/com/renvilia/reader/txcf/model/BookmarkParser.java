/*
 * Turns a server bookmark response into an ItemList, doing all the work in the constructor. The
 * list is labelled with the device identifier. The server's total record count is read first, then
 * each bookmark entry, with the node paths chosen by the request type. Each entry becomes an
 * ExtendedItem, up to maxCount when that is positive. Except on whole-book order screens, each
 * entry's small logo is queued for download and the item points at the local image file. getResult
 * returns the list, and clear drops it.
 */
package com.renvilia.reader.txcf.model;

import android.content.Context;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class BookmarkParser {

	/**
	 * Built once by the constructor; set to null by clear.
	 */
	private ItemList result = null;
	
	/**
	 * Caps how many entries are turned into items; 0 or less means every entry is kept.
	 */
	private int maxCount = 0;
	
	/**
	 * Screen that asked for the data; it decides whether logo images are downloaded.
	 */
	private ScreenType source = null;
	
	/**
	 * Picks the response node paths in both parse methods; must be set before they run.
	 */
	private BookmarkRequestType requestType = null;
	

    public BookmarkParser(int maxCount,
            ServerResponse response,
            ScreenType source,
            BookmarkRequestType requestType,
            Context context) {
        this.maxCount = maxCount;
        this.source = source;
        this.requestType = requestType;
        
		// 初始化
        this.result = new ItemList();
        // The label carries the device identifier, not anything taken from the response.
        this.result.label = CM_Utility.getDeviceIdentifier();
		
        // 解析节点总数
        this.result.count = parseTotalCount(response);

        // 解析书签条目
        parseBookmarks(response);
    }
	
	/**
	 * Returns the server-side total, not the number of items built, so it can exceed result's size
	 * when maxCount caps the entries. Exceptions raised here are not caught and leave the
	 * constructor.
	 */
	private int parseTotalCount(ServerResponse response) {
		
		ArrayList list = null;
		ResponseNode responseNode = null;
		
		switch (requestType) {
			case GetSystemBookmark:
				list = response.getNodes("Response.GetSystemBookmarkRsp.totalRecordCount");
				responseNode = (ResponseNode) list.get(0);
				break;
				
			case GetNewBookmark:
				list = response.getNodes("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.totalRecordCount");
				responseNode = (ResponseNode) list.get(0);
				break;
				
			case UploadBookmark:
				list = response.getNodes("Response.UploadBookmarkRsp.totalBookMarkRecordCount");
				responseNode = (ResponseNode) list.get(0);
				break;
				
			case Authenticate4Rsp:
				list = response.getNodes("Response.Authenticate4Rsp.GetSystemBookmarkRsp.totalRecordCount");
				if (list != null && list.size() > 0) {
					responseNode = (ResponseNode) list.get(0);
				}
				break;
		}
		
		// responseNode stays null, giving 0, only in the Authenticate4Rsp branch when its path
		// returns no nodes.
		return (responseNode != null) ? Integer.parseInt(responseNode.getValue()) : 0;
	}
	
	/**
	 * Any exception ends the loop but keeps the items already added, so result can be shorter than
	 * the cap.
	 */
	private void parseBookmarks(ServerResponse response) {
		try {
			
			ArrayList list = null;
			ResponseNode responseNode = null;
			
			switch (requestType) {
				case GetSystemBookmark:
					list = response.getNodes("Response.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
					break;
					
				case GetNewBookmark:
					list = response.getNodes("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
					break;
					
				case UploadBookmark:
					list = response.getNodes("Response.UploadBookmarkRsp.ContentInfoList.ContentInfo");
					break;
				
				case Authenticate4Rsp:
					list = response.getNodes("Response.Authenticate4Rsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
					break;
			}
			
			if (null != list && list.size() > 0) {
				
				// Example: 25 entries with maxCount 10 give 10 items; with maxCount 0 all 25 are
				// built.
				int length = list.size();
				if (this.maxCount > 0) {
					length = (length > maxCount) ? maxCount : length;
				}
				
				for (int i = 0; i < length; i++) {
					responseNode = (ResponseNode) list.get(i);
					
					ExtendedItem item = new ExtendedItem();
					
					// 内容ID
					item.title = ((ResponseNode) responseNode.getChildren("contentID").get(0)).getValue();
					
					// 内容名称
					item.subtitle = ((ResponseNode) responseNode.getChildren("contentName").get(0)).getValue();
					
					// 书签ID编号
					item.info.bookmarkId = ((ResponseNode) responseNode.getChildren("bookmarkID").get(0)).getValue();
					// 书签位置
					String position = ((ResponseNode) responseNode.getChildren("position").get(0)).getValue();
					// A non-numeric position throws, and the exception is caught below, which
					// stops parsing at this entry.
					item.info.position = Integer.parseInt(position);
					//时间
					if (responseNode.getChildren("time") != null 
							&& responseNode.getChildren("time").get(0) != null) {
						
						String datetime = ((ResponseNode) responseNode.getChildren("time").get(0)).getValue();
						item.info.updateOrder = datetime;
						item.date = datetime;
					}
					ArrayList chapterNameList = responseNode.getChildren("chapterName");
					if (chapterNameList != null && chapterNameList.size() > 0) {
						item.info.chapterName = ((ResponseNode) responseNode.getChildren("chapterName").get(0)).getValue();
					}
					ArrayList chapterIdList = responseNode.getChildren("chapterID");
					if (chapterIdList != null && chapterIdList.size() > 0) {
						item.info.chapterId = ((ResponseNode) responseNode.getChildren("chapterID").get(0)).getValue();
					}
					
					// 内容分类
					String type = ((ResponseNode) responseNode.getChildren("contentType").get(0)).getValue();
					item.type = Integer.parseInt(type);
					
					// Both logos are read only when a smallLogo node exists; bigLogo then becomes
					// item.url.
					ArrayList smallLogoList = responseNode.getChildren("smallLogo");
					if (smallLogoList != null && smallLogoList.size() > 0) {
                        
						// 小图标
						String smallLogo = ((ResponseNode) responseNode.getChildren("smallLogo").get(0)).getValue();
                        // 大图标
						String bigLogo = ((ResponseNode) responseNode.getChildren("bigLogo").get(0)).getValue();
						
                        if (bigLogo != null) {
                            item.url = bigLogo;
                        }
                        
                        if (smallLogo != null) {

                            // 非整本订购情况，要下载图片
                            if (null != source
                                    && !source.equals(ScreenType.BOOKORDER)
                                    && !source.equals(ScreenType.BOOK_ORDER_MORE)) {
                                CM_Utility.sendRequest(30,
                                        ApiRequestBuilder.getInstance().identity6(smallLogo), source);

                                // The local path is the images directory plus a file name derived
                                // from the logo URL, where the queued download is expected.
                                item.imageUrl = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(smallLogo);
                                item.info.cover = smallLogo;
                            }
                        }
					}
					
					// 是否需要更新
					if (responseNode.getChildren("isUpdate") != null) {
						String update = ((ResponseNode) responseNode.getChildren("isUpdate").get(0)).getValue();
						// The isUpdate value is parsed as an integer and stored in item.width.
						item.width = Integer.parseInt(update);
					}

					this.result.addItem(item);
				}

				list.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public ItemList getResult() {
		return this.result;
	}
	
	/**
	 * After this, getResult returns null.
	 */
	public void clear() {
		this.result = null;
	}

}
