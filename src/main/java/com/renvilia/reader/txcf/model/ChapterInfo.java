/*
 * Holds one chapter's metadata, links and prices for the previous and next chapters, and the
 * PageInfo list that splits the chapter text into pages. Most page lookups scan pageInfoList in
 * order and match on a page's order value, not its list position. getAbsoluteOffset and
 * findPageOrderInRange instead walk the page counts cumulatively. ChapterInfoParser2 fills the
 * object, mergeFrom copies downloaded page text from another instance of the same chapter, and
 * clear drops the text and pages.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 章节内容
 */
public class ChapterInfo {
	
	private String chapterId;
	private String chapterName;
	private String fascicleId;
	/**
	 * Order of the page whose text arrived with the chapter content, as set by the parser.
	 */
	public int pageOrder;
	private String prevChapterId;
	private String prevProductId;
	private String prevChapterName;
	private String prevFascicleId;
	private String nextChapterId;
	private String nextProductId;
	private String nextChapterName;
	private String nextFascicleId;
	private String nextChargeMode;
	private String prevChargeMode;
	/**
	 * 表示chapterInfoList里面content的charge模式
	 */
	private String contentChargeMode;
	public int mixed;		//本章混合
	public int orderNum;
	public int status;
	public String prevFeeDescription;
	public int prevType;
	public String prevPrice;
	public String nextFeeDescription;
	public int nextType;
	public String nextPrice;
	private String content;
	
	//当前章节的总字数
	private int totalCount;
	//当前章节包含的总页数
	private int totalPage;
	//当前章节是否已经更新完
	private String isFinished;
	//页面信息集合
	private ArrayList pageInfoList;
	
	/**
	 * Returns the offset of the first page with the given order, or 0 when none matches or there
	 * are no pages. That 0 cannot be told apart from a page that really starts at offset 0.
	 */
	public int getPageOffset(int pageOrder) {
		int result = 0;
		if (pageInfoList != null && !pageInfoList.isEmpty()) {
			Iterator it = pageInfoList.iterator();
			while (it.hasNext()) {
				PageInfo pi = (PageInfo) it.next();
				if (pageOrder == pi.getOrder()) {
					return pi.getOffset();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null when no page has the given order.
	 */
	public PageInfo getPageInfo(int pageOrder) {
		PageInfo result = null;
		ArrayList pageInfoList = getPageInfoList();
		if (pageInfoList != null && pageInfoList.size() > 0) {
			for (int i=0; i<pageInfoList.size(); i++) {
				if (pageOrder == ((PageInfo)pageInfoList.get(i)).getOrder()) {
					return (PageInfo)pageInfoList.get(i);
				}
			}
		}
		return result;
	}
	
	/**
	 * Falls back to the whole chapter's totalCount when no page matches, for example when the page
	 * list is null.
	 */
	public int getPageLength(int pageOrder){
		int result = totalCount;
		if (pageInfoList != null && !pageInfoList.isEmpty()) {
			Iterator it = pageInfoList.iterator();
			while (it.hasNext()) {
				PageInfo pi = (PageInfo) it.next();
				if (pageOrder == pi.getOrder()) {
					return pi.getCount();
				}
			}
		}
		return result;
	}
	
	/**
	 * Sums the counts of the pages listed before the first page with the given order. With pages
	 * of order 0, 1 and 2 and counts 500, 480 and 510, asking for order 2 gives 980. If no page
	 * matches, the counts of all pages are summed.
	 */
	public int getLengthBefore(int pageOrder){
		
		int result = 0;
		if (pageInfoList != null && !pageInfoList.isEmpty()) {
			Iterator it = pageInfoList.iterator();
			while (it.hasNext()) {
				PageInfo pi = (PageInfo) it.next();
				if (pageOrder != pi.getOrder()) {
					result += pi.getCount();
				} else {
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 是否当前页已经下载
	 */
	public boolean hasPageContent(int pageOrder){
		
		PageInfo pi = getPageInfo(pageOrder);
		// An empty string counts as not downloaded, the same as null.
		if( pi != null && pi.getContent() != null && (!"".equals(pi.getContent()))) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public String getPageContent(int pageOrder){
		String value = null;
		PageInfo pi = getPageInfo(pageOrder);
		if(pi != null) {
			value = pi.getContent();
		}
		return value;
	}
	
	/**
	 * Does nothing when no page has the given order.
	 */
	public void setPageContent(int pagerOrder, String content){
		PageInfo pi = getPageInfo(pagerOrder);
		if(pi != null) {
			pi.setContent(content);
		}
	}
	
	public String getPrevChargeMode() {
		return prevChargeMode;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * The other chapter's id must be non-null or this throws NullPointerException. Page indexes 0
	 * to totalPage-1 are used as page orders, and only non-null page text is copied.
	 */
	public void mergeFrom(ChapterInfo chapterInfo) {
		if ((chapterInfo != null) && (chapterInfo.getChapterId().equalsIgnoreCase(chapterId))) {
			for (int index = 0; index < chapterInfo.getTotalPage(); index++) {
				final String downloadedCont = chapterInfo.getPageContent(index);
				if (downloadedCont != null) {
					this.setPageContent(index, downloadedCont);
				}
				
				// These three assignments sit inside the loop, so enabled and the prices are
				// copied only when the other chapter's totalPage is above zero.
				this.enabled = chapterInfo.enabled;
				this.prevPrice = chapterInfo.prevPrice;
				this.nextPrice = chapterInfo.nextPrice;
			}
		}
	}
	
	public void setPrevChargeMode(String prevChargeMode) {
		this.prevChargeMode = prevChargeMode;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setPageInfoList(ArrayList pageInfoList) {
		this.pageInfoList = pageInfoList;
	}
	
	public String getContentChargeMode() {
		return contentChargeMode;
	}
	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	public void setContentChargeMode(String contentChargeMode) {
		this.contentChargeMode = contentChargeMode;
	}
	
	public String getChapterId() {
		return chapterId;
	}
	
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	
	public String getChapterName() {
		return chapterName;
	}
	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	
	public void setFascicleId(String fascicleId) {
		this.fascicleId = fascicleId;
	}
	
	public String getPrevChapterId() {
		return prevChapterId;
	}
	
	public void setPrevChapterId(String prevChapterId) {
		this.prevChapterId = prevChapterId;
	}
	
	public String getPrevChapterName() {
		return prevChapterName;
	}
	
	public String getPrevProductId() {
		return prevProductId;
	}
	
	public void setPrevChapterName(String prevChapterName) {
		this.prevChapterName = prevChapterName;
	}
	
	public void setPrevProductId(String prevProductId) {
		this.prevProductId = prevProductId;
	}
	
	public String getNextChapterId() {
		return nextChapterId;
	}
	
	public void setPrevFascicleId(String prevFascicleId) {
		this.prevFascicleId = prevFascicleId;
	}
	
	public String getNextChapterName() {
		return nextChapterName;
	}
	
	
	public String getNextChargeMode() {
		return nextChargeMode;
	}
	
	public void setNextChapterId(String nextChapterId) {
		this.nextChapterId = nextChapterId;
	}
	
	/**
	 * 获取该页面在章节中的偏移量（根据0开始计算）
	 */
	public int getAbsoluteOffset(int pageIndex) {
		ArrayList pageInfoList = getPageInfoList();
		if (pageInfoList != null && pageInfoList.size() > 0) {
			for (int i = 0; i < pageInfoList.size(); i++) {
				PageInfo pi = (PageInfo) pageInfoList.get(i);
				int pageCount = pi.getCount();
				if (pageIndex < pageCount) {
					return pi.getOffset() + pageIndex;
				} else {
					pageIndex -= pageCount;
				}
			}
		}
		return -2;
	}
	
	/**
	 * 某个位置处的页码
	 */
	public int findPageOrderAt(int offset) {
		ArrayList pageInfoList = getPageInfoList();
		if (pageInfoList != null && pageInfoList.size() > 0) {
			for (int i = 0; i < pageInfoList.size(); i++) {
				PageInfo pi = (PageInfo) pageInfoList.get(i);
				if (offset >= pi.getOffset() && offset < pi.getOffset() + pi.getCount()) {
					return pi.getOrder();
				}
			}
		}
		return -1;
	}
	
	/**
	 * 检查某一位置处于哪一页
	 */
	public int findPageOrderInRange(int pageIndex) {
		ArrayList pageInfoList = getPageInfoList();
		if (pageInfoList != null && pageInfoList.size() > 0) {
			for (int i = 0; i < pageInfoList.size(); i++) {
				PageInfo pi = (PageInfo) pageInfoList.get(i);
				int pageCount = pi.getCount();
				if (pageIndex < pageCount) {
					return pi.getOrder();
				} else {
					pageIndex -= pageCount;
				}
			}
		}
		return -2;
	}
	
	public void setNextProductId(String nextProductId) {
		this.nextProductId = nextProductId;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setNextChapterName(String nextChapterName) {
		this.nextChapterName = nextChapterName;
	}
	
	public int getTotalPage() {
		return totalPage;
	}
	
	public void setNextFascicleId(String nextFascicleId) {
		this.nextFascicleId = nextFascicleId;
	}
	
	public ArrayList getPageInfoList() {
		return pageInfoList;
	}
	
	public void setNextChargeMode(String nextChargeMode) {
		this.nextChargeMode = nextChargeMode;
	}
	
	public String getIsFinished() {
		return isFinished;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Empties the page list itself, so any other holder of that list sees it empty too. Fields
	 * other than id, content and pages keep their values.
	 */
	public void clear() {
		chapterId = null;
		content = null;
		if ( pageInfoList != null ) {
			pageInfoList.clear();
			pageInfoList = null;
		}
	}
	
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}
	
	/**
	 * Copied from the other chapter by mergeFrom; true until something sets it.
	 */
	public boolean enabled = true;

	/**
	 * The page list prints through ArrayList.toString, and PageInfo has no toString of its own.
	 */
	@Override
	public String toString() {
		// Long content is shortened to its first 200 and last 100 characters.
		return "ChapterInfo2Rsp ["
				    +"chapterID=" + chapterId + ", "
				    +"chapterName=" + chapterName + ", "
				    +"fascicleID=" + fascicleId + ", "
				    +"prevChapterID=" + prevChapterId + ", "
				    +"prevProductID=" + prevProductId + ", "
				    +"prevChapterName=" + prevChapterName + ", "
				    +"prevFascicleID=" + prevFascicleId + ", "
				    +"nextChapterID=" + nextChapterId + ", "
				    +"nextProductID=" + nextProductId + ", "
				    +"nextChapterName=" + nextChapterName + ", "
				    +"nextFascicleID=" + nextFascicleId + ", "
				    +"nextChargeMode=" + nextChargeMode + ", "
				    +"contentChargeMode=" + contentChargeMode + ", "
				    +"prevChargeMode=" + prevChargeMode + ", "
				    +"totalCount=" + totalCount + ", "
				    +"totalPage=" + totalPage + ", "
				    +"isFinished=" + isFinished + ", "
				    +"isMixed=" + mixed + ", "
				    +"orderNum=" + orderNum + ", "
				    +"prevFeeDescription=" + prevFeeDescription + ", "
				    +"prevType=" + prevType + ", "
				    +"prevPrice=" + prevPrice + ", "
				    +"nextFeeDescription=" + nextFeeDescription + ", "
				    +"nextType=" + nextType + ", "
				    +"nextPrice=" + nextPrice + ", "
				    +"pageOrder=" + pageOrder + ", "
				    +"content=" + (content == null || content.length() <= 300 ? content : content.substring(0, 200) + "..." + content.substring(content.length()-100)) + "]"
				+", mPageInfoList=" + pageInfoList;
	}

	
}
