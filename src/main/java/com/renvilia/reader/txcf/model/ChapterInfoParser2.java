/*
 * Turns a GetChapterInfo2Rsp server response into a ChapterInfo. It first reads the top-level
 * charge mode, mixed flag and finished flag, then each ChapterInfo node's fields with their
 * PrevChapter and NextChapter children, and finally the page list. parseChapterInfo releases the
 * response in its finally block, so the page list must be parsed before that point, and the
 * response can't be read after the call. Callers share one lazily created instance that keeps no
 * fields.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 章节内容解析
 */
public class ChapterInfoParser2 {
	/**
	 * The check-then-create in getInstance is unsynchronized; because the parser keeps no fields,
	 * any instance behaves the same.
	 */
	private static ChapterInfoParser2 mInstance;
	
	private ChapterInfoParser2() {
		
	}
	
	public static ChapterInfoParser2 getInstance() {
		if (mInstance == null) {
			mInstance = new ChapterInfoParser2();
		}
		return mInstance;
	}
	
	/**
	 * 初始化页面信息结构
	 */
	private ArrayList parsePageList(ServerResponse response, int pageOrder, String pageContent) {
		ArrayList result = null;
		if (response != null) {
			try {
				ArrayList pageListList = response.getNodes("Response.GetChapterInfo2Rsp.ChapterInfo.PageList.PageInfo");
				if (pageListList != null) {// parse pageList
					int count = pageListList.size();
					if (count > 0) {
						result = new ArrayList();
						for (int i = 0; i < count; i++) {
							ResponseNode pageListNode = (ResponseNode) pageListList.get(i);
							PageInfo pageInfo = new PageInfo();
							ArrayList p = pageListNode.getNodes("order");
							if (p != null && p.size() > 0) {
								String value = ((ResponseNode)p.get(0)).getValue();
								if (value != null) {
									pageInfo.setOrder(Integer.valueOf(value));
								}
							}
							
							p = pageListNode.getNodes("offset");
							if (p != null && p.size() > 0) {
								String value = ((ResponseNode)p.get(0)).getValue();
								if (value != null) {
									pageInfo.setOffset(Integer.valueOf(value));
								}
							}
							
							p = pageListNode.getNodes("count");
							if (p != null && p.size() > 0) {
								String value = ((ResponseNode)p.get(0)).getValue();
								if (value != null) {
									pageInfo.setCount(Integer.valueOf(value));
								}
							}
							
							// The page whose order equals the chapter's pageOrder gets the chapter
							// content passed in, not its own pageContent node. A page without an
							// order node keeps order 0, so with pageOrder 0 that page takes the
							// chapter content.
							if (pageOrder == pageInfo.getOrder()) {
								pageInfo.setContent(pageContent);
							} else {
								p = pageListNode.getNodes("pageContent");
								if (p != null && p.size() > 0) {
									String value = ((ResponseNode)p.get(0)).getValue();
									if (value != null) {
										pageInfo.setContent(value);
									}
								}
							}
							Logger.logInfo("BookReader", "..pageInfo.getOrder=============" + pageInfo.getOrder());
							result.add(pageInfo);
						}
					}
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public ChapterInfo parseChapterInfo(ServerResponse response){
		ChapterInfo chapterInfo = null;
		try {
			if(response != null) {
				chapterInfo = new ChapterInfo();
				ArrayList p = response.getNodes("Response.GetChapterInfo2Rsp.contentChargeMode");
				// When the node list is absent, the charge mode defaults to "1"; a present but
				// empty list throws at get(0), which the outer catch handles.
				String contentChargeMode = p != null ? ((ResponseNode)p.get(0)).getValue() : "1"; 
				chapterInfo.setContentChargeMode(contentChargeMode);
				
				p = response.getNodes("Response.GetChapterInfo2Rsp.isMixed");
				if(p != null){
					String isMixed = ((ResponseNode)p.get(0)).getValue();
					// A blank isMixed leaves mixed at 0; a non-numeric one throws
					// NumberFormatException, and the chapter is returned only partly filled.
					if(isMixed != null && isMixed.trim().length() != 0) {
						chapterInfo.mixed = Integer.parseInt(isMixed);
					}
				}

				p = response.getNodes("Response.GetChapterInfo2Rsp.isFinished");
				// As with the charge mode, a missing isFinished node defaults to "1".
				String isFinished = p != null ? ((ResponseNode)p.get(0)).getValue() : "1";
				chapterInfo.setIsFinished(isFinished);

				//ChapterInfo父节点下的节点
				ArrayList chapterInfoList = response.getNodes("Response.GetChapterInfo2Rsp.ChapterInfo");
				if(chapterInfoList != null) {
					int count = chapterInfoList.size();
					if(count > 0) {
						// Every ChapterInfo node writes into the same object, so where several
						// nodes carry a field, the last one's value wins.
						for(int i=0; i<count; i++) {
							ResponseNode chapterinfoNode = (ResponseNode) chapterInfoList.get(i);
							
							p = chapterinfoNode.getNodes("chapterID");
							if(p != null && p.size() > 0){
								chapterInfo.setChapterId(((ResponseNode)p.get(0)).getValue());
							}

							p = chapterinfoNode.getNodes("chapterName");
							if(p != null && p.size() > 0){
								chapterInfo.setChapterName(((ResponseNode)p.get(0)).getValue());
							}

							p = chapterinfoNode.getNodes("fascicleID");
							if(p != null && p.size() > 0){
								chapterInfo.setFascicleId(((ResponseNode)p.get(0)).getValue());
							}
							
							p = chapterinfoNode.getNodes("content");
							if(p != null && p.size() > 0){
								String content = ((ResponseNode)p.get(0)).getValue();
								chapterInfo.setContent(content);
							}
							
							p = chapterinfoNode.getNodes("totalCount");
							if(p != null && p.size() > 0){
								String value = ((ResponseNode)p.get(0)).getValue();
								if (value != null) {
									// A non-numeric totalCount, totalPage, orderNum or pageOrder
									// throws to the outer catch, and the fields after it stay
									// unset.
									chapterInfo.setTotalCount(Integer.valueOf(value));	
								}
							}
							
							p = chapterinfoNode.getNodes("totalPage");
							if(p != null && p.size() > 0){
								String value = ((ResponseNode)p.get(0)).getValue();
								if (value != null) {
									chapterInfo.setTotalPage(Integer.valueOf(value));
								}
							}
							
							p = chapterinfoNode.getNodes("orderNum");
							if(p != null && p.size() > 0){
								String value = ((ResponseNode)p.get(0)).getValue();
								if(value != null){
									chapterInfo.orderNum = Integer.valueOf(value);
								}
							}
							
							p = chapterinfoNode.getNodes("pageOrder");
							if(p != null && p.size() > 0){
								String value = ((ResponseNode)p.get(0)).getValue();
								if(value != null){
									chapterInfo.pageOrder = Integer.valueOf(value);
								}
							}
							
							//父节点PrevChapter下的节点
							ArrayList prevChapterList = chapterinfoNode.getNodes("PrevChapter");
							// As with the chapter nodes, several PrevChapter nodes overwrite each
							// other, so the last one's fields remain.
							if(prevChapterList != null) {
								int prevChapterCount = prevChapterList.size();
								if(prevChapterCount > 0) {
									for(int j=0; j < prevChapterCount; j++) {
										ResponseNode prevList = (ResponseNode) prevChapterList.get(j);
										
										p = prevList.getNodes("chapterID");
										if(p != null && p.size() > 0){
											chapterInfo.setPrevChapterId(((ResponseNode)p.get(0)).getValue());
										}
										
										p = prevList.getNodes("chapterName");
										if(p != null && p.size() > 0){
											chapterInfo.setPrevChapterName(((ResponseNode)p.get(0)).getValue());
										}
										
										p = prevList.getNodes("chargeMode");
										if(p != null && p.size() > 0){
											chapterInfo.setPrevChargeMode(((ResponseNode)p.get(0)).getValue());
										}
										
										p = prevList.getNodes("feeDescription");
										if(p != null && p.size() > 0){
											chapterInfo.prevFeeDescription = ((ResponseNode)p.get(0)).getValue();
										}
										
										p = prevList.getNodes("productId");
										if(p != null && p.size() > 0){
											chapterInfo.setPrevProductId(((ResponseNode)p.get(0)).getValue());
										}

										p = prevList.getNodes("fascicleID");
										if(p != null && p.size() > 0){
											chapterInfo.setPrevFascicleId(((ResponseNode)p.get(0)).getValue());
										}
										
										p = prevList.getNodes("type");
										if(p != null && p.size() > 0){
											chapterInfo.prevType = PriceFormatter.toInt(((ResponseNode)p.get(0)).getValue());
										}
										
										p = prevList.getNodes("price");
										if(p != null && p.size() > 0){
											chapterInfo.prevPrice = ((ResponseNode)p.get(0)).getValue();
										}
									}
								}
							}

							//父节点NextChapter下的节点
							ArrayList nextChapterList = chapterinfoNode.getNodes("NextChapter");
							// NextChapter nodes fill the next-chapter fields the same way, with
							// the last one winning.
							if(nextChapterList != null) {
								int nextChapterCount = nextChapterList.size();
								if(nextChapterCount > 0) {
									for(int j=0; j < nextChapterCount; j++) {
										ResponseNode nextList = (ResponseNode) nextChapterList.get(j);
										
										p = nextList.getNodes("chapterID");
										if(p != null && p.size() > 0){
											chapterInfo.setNextChapterId(((ResponseNode)p.get(0)).getValue());
										}
										
										p = nextList.getNodes("chapterName");
										if(p != null && p.size() > 0){
											chapterInfo.setNextChapterName(((ResponseNode)p.get(0)).getValue());
										}
										
										p = nextList.getNodes("chargeMode");
										if(p != null && p.size() > 0){
											chapterInfo.setNextChargeMode(((ResponseNode)p.get(0)).getValue());
										}
										
										p = nextList.getNodes("feeDescription");
										if(p != null && p.size() > 0){
											chapterInfo.nextFeeDescription = ((ResponseNode)p.get(0)).getValue();
										}
										
										p = nextList.getNodes("productId");
										if(p != null && p.size() > 0){
											chapterInfo.setNextProductId(((ResponseNode)p.get(0)).getValue());
										}

										p = nextList.getNodes("fascicleID");
										if(p != null && p.size() > 0){
											chapterInfo.setNextFascicleId(((ResponseNode)p.get(0)).getValue());
										}
										
										p = nextList.getNodes("type");
										if(p != null && p.size() > 0){
											chapterInfo.nextType = PriceFormatter.toInt(((ResponseNode)p.get(0)).getValue());
										}
										
										p = nextList.getNodes("price");
										if(p != null && p.size() > 0){
											chapterInfo.nextPrice = ((ResponseNode)p.get(0)).getValue();
										}
									}
								}
							}
						}
						
						// Runs once after the loop, only when at least one ChapterInfo node
						// exists, using the pageOrder and content left by the last node.
						chapterInfo.setPageInfoList(parsePageList(response, chapterInfo.pageOrder, chapterInfo.getContent()));
					}
				}
			}
			
		} catch (Exception e) {
			// After an exception the partly filled chapter is still returned; the result is null
			// only when the response is null.
			e.printStackTrace();
		} finally {
			if (response != null) {
				// Runs on success and on failure alike; the response must not be used after this
				// method returns.
				response.release();
			}
		}
		return chapterInfo;
	}

}
