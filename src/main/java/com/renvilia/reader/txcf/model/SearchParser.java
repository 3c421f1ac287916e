/*
 * A single shared parser for search responses. parseSearchResult turns a content search into a
 * PageList of PageDetail entries plus the total record count. parseHotSearch turns the hot-search
 * response into a ResultHolder: top contents become key and value pairs, hot content terms become
 * names, and hot author terms become tags. Both methods release the response in a finally block,
 * so the response cannot be reused after either call. Failures are printed, and whatever was
 * collected so far is returned.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class SearchParser {
	
	private static SearchParser instance = null;
	
	private SearchParser() {
	}
	
	public static SearchParser getInstance() {
		if( instance == null ) {
			instance = new SearchParser();
		}
		return instance;
	}
	
	public PageList parseSearchResult( ServerResponse response ) {
		// Created before the try, so the method always returns a PageList, even for a null
		// response, and the list is empty when nothing parses.
		PageList pageList = new PageList();
		try{
			ArrayList countList = response.select("Response.SearchContentRsp.totalRecordCount");
			if(countList != null && countList.size() > 0){
				ResponseNode node = (ResponseNode)countList.get(0);
				// A non-numeric total throws here and skips every page.
				pageList.setTotal(Integer.valueOf(node.getText()).intValue());
			}
			
			ArrayList list = response.select("Response.SearchContentRsp.ContentInfoList.ContentInfo");
			if (list == null) {
				return pageList;
			}
			for (int i = 0; i < list.size(); i++) {
				ResponseNode n = (ResponseNode) list.get(i);
				PageDetail page = new PageDetail();
				// Tags map to PageDetail setters as follows: contentID to setPageId, name to
				// setPageTitle, authorID to setPageContent, speakerID to setPageUrl, authorName to
				// setPageSize, description to setPageCount, contentMark to setPageDate, catalogID
				// to setPageNote and catalogName to setPageOwner.
				ArrayList children = n.getChildren("contentID");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageId(node.getText());
				}
				children = n.getChildren("name");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageTitle(node.getText());
				}
				children = n.getChildren("authorID");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageContent(node.getText());
				}
				children = n.getChildren("speakerID");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageUrl(node.getText());
				}
				children = n.getChildren("authorName");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageSize(node.getText());
				}
				children = n.getChildren("description");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageCount(node.getText());
				}
				
				children = n.getChildren("contentMark");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageDate(node.getText());
				}
				
				children = n.getChildren("catalogID");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageNote(node.getText());
				}
				
				children = n.getChildren("catalogName");
				if (children != null && children.size() > 0) {
					ResponseNode node = (ResponseNode) children.get(0);
					page.setPageOwner(node.getText());
				}
				// Each content node adds a page, even one in which none of the tags are present.
				pageList.addPage(page);
			}
		}catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( response != null ) {
				response.release();
			}
		}
		
		return pageList;
	}
	
	public ResultHolder parseHotSearch( ServerResponse response ) {
		ResultHolder holder = null;
		try{
			// holder is the first thing created inside the try, so the method returns it for every
			// failure after that point.
			holder = new ResultHolder();
			ArrayList list = response.select("Response.GetHotSearchInfoRsp.TopContent.ContentInfoList.ContentInfo");
			// There are no null or size checks in this method. A missing list, or a content
			// without contentID or contentName, throws and ends the parse, and any later sections
			// are not read. For example, if 2 top contents are read and the searchContent list is
			// then missing, the holder keeps those 2 items but has no names or tags.
			for (int i = 0; i < list.size(); i++) {
				ResponseNode parent = (ResponseNode) list.get(i);

				NamedValue item = new NamedValue();
				ArrayList children = parent.getChildren("contentID");
				ResponseNode child = (ResponseNode) children.get(0);
				item.setKey(child.getText());
				children = parent.getChildren("contentName");
				child = (ResponseNode) children.get(0);
				item.setValue(child.getText());
				holder.addItem(item);
			}
			
			list = response.select("Response.GetHotSearchInfoRsp.HotContentSearch.SearchContentList.searchContent");
			for (int i = 0; i < list.size(); i++) {
				// Each searchContent node's own text is added, not the text of a child tag.
				ResponseNode node = (ResponseNode) list.get(i);
				holder.addName(node.getText());
			}
			
			list = response.select("Response.GetHotSearchInfoRsp.HotAuthorSearch.SearchContentList.searchContent");
			for (int i = 0; i < list.size(); i++) {
				ResponseNode node = (ResponseNode) list.get(i);
				holder.addTag(node.getText());
			}
			
		}catch( Exception e ) {
			e.printStackTrace();
		}finally {
			if( response != null ) {
				// Runs after the try block, including after an exception.
				response.release();
			}
		}
		return holder;
	}

	
}
