/*
 * Turns a GetChapterInfo ServerResponse into a ProductInfo2 by reading named child nodes of each
 * Response.GetChapterInfoRsp.ChapterInfo node into ProductInfo2 fields that often carry other
 * names. parseChapterInfo drives the work. For each ChapterInfo it calls parseBlocks, which calls
 * parseBlockContents for each Block to build GroupInfo lists of KeyValuePair entries. Exceptions
 * are printed and swallowed, so callers get a partial or null result. The response is released in
 * a finally block and cannot be read after parsing.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

public class ChapterInfoParser3 {
	/**
	 * The parser keeps no per-call state, so one lazily created instance serves all callers.
	 */
	private static ChapterInfoParser3 instance;

	private ChapterInfoParser3() {

	}

	public static ChapterInfoParser3 getInstance() {
		if (instance == null) {
			instance = new ChapterInfoParser3();
		}

		return instance;
	}

	/**
	 * Reads every Block under the absolute ChapterInfo path of the whole response into GroupInfo
	 * objects. Returns null for a null response, for no blocks, or for an exception before the
	 * list exists; an exception mid-loop returns the blocks parsed so far.
	 */
	private ArrayList parseBlocks(ServerResponse response) {
		ArrayList blocks = null;
		if (response != null) {
			try {
				ArrayList blockList = response.getNodes("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block");
				if (blockList != null) {
					int size = blockList.size();
					if (size > 0) {
						blocks = new ArrayList();
						for (int i = 0; i < size; i++) {
							// 块信息
							GroupInfo block = new GroupInfo();
							ResponseNode blockNode = (ResponseNode) blockList.get(i);
							ArrayList blockNameList = blockNode.getNodes("BlockName");
							// A missing BlockName leaves the group unnamed, but the group is still
							// added.
							if (blockNameList != null && blockNameList.size() > 0) {
								String blockName = ((ResponseNode) blockNameList.get(0)).getValue();
								block.setName(blockName);
							}
							// Each block gets only the contents listed under its own block node.
							block.setItems(parseBlockContents(blockNode));
							blocks.add(block);
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return blocks;
	}

	/**
	 * Reads the BlockContent entries under one Block node into KeyValuePair entries of contentID
	 * to contentName, and returns null when there are none.
	 */
	private ArrayList parseBlockContents(ResponseNode blockNode) {
		ArrayList contentList = null;
		if (blockNode != null) {
			try {
				ArrayList blockContList = blockNode.getNodes("BlockContentList.BlockContent");
				if (blockContList != null) {
					int size = blockContList.size();
					if (size > 0) {
						// 章节信息
						contentList = new ArrayList();
						// 设置每个属性
						for (int i = 0; i < size; i++) {
							ResponseNode bcNode = (ResponseNode) blockContList.get(i);
							// 章节信息容器
							KeyValuePair bc = new KeyValuePair();
							// 章节ID
							ArrayList chapterIDList = bcNode.getNodes("contentID");
							// A missing contentID or contentName leaves that side of the pair
							// unset, but the pair is still added, so the list length equals the
							// BlockContent count.
							if (chapterIDList != null && chapterIDList.size() > 0) {
								ResponseNode chapterIDNode = (ResponseNode) chapterIDList
										.get(0);
								String chapterID = chapterIDNode.getValue();
								bc.setKey(chapterID);
							}

							// 章节名称
							ArrayList chapterNameList = bcNode.getNodes("contentName");
							if (chapterNameList != null && chapterNameList.size() > 0) {
								ResponseNode chapterNameNode = (ResponseNode) chapterNameList
										.get(0);
								String chapterName = chapterNameNode.getValue();
								bc.setValue(chapterName);
							}
							contentList.add(bc);
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return contentList;
	}

	/**
	 * Returns null only when response is null; otherwise a ProductInfo2 is created up front and
	 * returned even when no ChapterInfo node exists or parsing throws partway, holding whatever
	 * was set before the exception.
	 */
	public ProductInfo2 parseChapterInfo(ServerResponse response) {
		ProductInfo2 chapter = null;
		try {
			if (response != null) {
				chapter = new ProductInfo2();
				ArrayList chapterInfoList = response
						.getNodes("Response.GetChapterInfoRsp.ChapterInfo");
				if (chapterInfoList != null) {
					int size = chapterInfoList.size();
					if (size > 0) {

						// Every ChapterInfo node writes into the same ProductInfo2, so with
						// several nodes the last one wins for each field it contains.
						for (int i = 0; i < size; i++) {

							ResponseNode chapterInfo = (ResponseNode) chapterInfoList
									.get(i);
							// 章节信息
							ArrayList chapterIDList = chapterInfo.getNodes("chapterID");
							if (chapterIDList != null && chapterIDList.size() > 0) {
								ResponseNode chapterIDNode = (ResponseNode) chapterIDList
										.get(0);
								String chapterID = chapterIDNode.getValue();
								chapter.setProductId(chapterID);
							}

							ArrayList orderNoList = chapterInfo.getNodes("orderNum");
							if (orderNoList != null && orderNoList.size() > 0) {
								String orderNo = ((ResponseNode) orderNoList.get(0))
										.getValue();
								// A blank orderNum is skipped and type keeps its earlier value;
								// other text is passed to PriceFormatter.parseInt with 0 as its
								// default argument.
								if (orderNo != null && orderNo.trim().length() != 0) {
									chapter.type = PriceFormatter.parseInt(orderNo, 0);
								}
							}

							ArrayList chapterNameList = chapterInfo
									.getNodes("chapterName");
							if (chapterNameList != null && chapterNameList.size() > 0) {
								String chapterName = ((ResponseNode) chapterNameList
										.get(0)).getValue();
								chapter.setProductName(chapterName);
							}

							ArrayList filenameList = chapterInfo.getNodes("content");
							if (filenameList != null && filenameList.size() > 0) {
								String filename = ((ResponseNode) filenameList.get(0))
										.getValue();
								chapter.setCategory(filename);
							}

							ArrayList mimeList = chapterInfo.getNodes("mimeType");
							if (mimeList != null && mimeList.size() > 0) {
								String mime = ((ResponseNode) mimeList.get(0)).getValue();
								chapter.setTags(mime);
							}

							ArrayList summaryList = chapterInfo
									.getNodes("audioBookDescription");
							if (summaryList != null && summaryList.size() > 0) {
								String summary = ((ResponseNode) summaryList.get(0))
										.getValue();
								// The audioBookDescription text is stored through setStatus, so
								// readers of ProductInfo2 find it there.
								chapter.setStatus(summary);

							}

							// type and chapterTotalTime follow the same blank check and parse as
							// orderNum, landing in totalCount and version.
							ArrayList typeList = chapterInfo.getNodes("type");
							if (typeList != null && typeList.size() > 0) {
								String type = ((ResponseNode) typeList.get(0)).getValue();
								if (type != null && type.trim().length() != 0) {
									chapter.totalCount = PriceFormatter.parseInt(type, 0);
								}
							}

							ArrayList totalTimeList = chapterInfo
									.getNodes("chapterTotalTime");
							if (totalTimeList != null && totalTimeList.size() > 0) {
								String totalTime = ((ResponseNode) totalTimeList.get(0))
										.getValue();
								if (totalTime != null && totalTime.trim().length() != 0) {
									chapter.version = PriceFormatter.parseInt(totalTime, 0);
								}
							}

							ArrayList prevChapterList = chapterInfo
									.getNodes("PrevChapter");
							if (prevChapterList != null) {
								int prevCount = prevChapterList.size();
								if (prevCount > 0) {
									// 设置每个属性
									for (int j = 0; j < prevCount; j++) {
										ResponseNode bcNode = (ResponseNode) prevChapterList
												.get(j);
										ArrayList adjacentIDList = bcNode
												.getNodes("chapterID");
										if(adjacentIDList != null && adjacentIDList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentIDList
											.get(0);
											String id = node.getValue();
											chapter.setProductPrice(id);
										}
										
										ArrayList adjacentNameList = bcNode
												.getNodes("chapterName");
										if(adjacentNameList != null && adjacentNameList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentNameList
											.get(0);
											String id = node.getValue();
											chapter.setCoverUrl(id);
										}

										ArrayList adjacentChargeModeList = bcNode
												.getNodes("chargeMode");
										if(adjacentChargeModeList != null && adjacentChargeModeList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentChargeModeList
											.get(0);
											String id = node.getValue();
											chapter.setPublisher(id);
										}

										ArrayList adjacentPriceList = bcNode
												.getNodes("type");
										if(adjacentPriceList != null && adjacentPriceList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentPriceList
											.get(0);
											String id = node.getValue();
											chapter.setChargeMode(id);
										}
										
										ArrayList timeLengthList = bcNode
												.getNodes("price");
										if(timeLengthList != null && timeLengthList.size() > 0){
											ResponseNode node = (ResponseNode) timeLengthList
											.get(0);
											String timeLength = node.getValue();
											chapter.title = timeLength;
										}
									}
								}
							}

							// NextChapter reads the same five child names into its own fields
							// (chapterID to author, chapterName to description, chargeMode to
							// updateTime, type to expireTime, price to subtitle), so previous and
							// next details never overwrite each other.
							ArrayList nextChapterList = chapterInfo
									.getNodes("NextChapter");
							if (nextChapterList != null) {
								int nextCount = nextChapterList.size();
								if (nextCount > 0) {
									for (int j = 0; j < nextCount; j++) {
										ResponseNode bcNode = (ResponseNode) nextChapterList
												.get(j);
										ArrayList adjacentIDList = bcNode
												.getNodes("chapterID");
										if(adjacentIDList != null && adjacentIDList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentIDList
											.get(0);
											String id = node.getValue();
											chapter.setAuthor(id);
										}
										
										ArrayList adjacentNameList = bcNode
												.getNodes("chapterName");
										if(adjacentNameList != null && adjacentNameList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentNameList
											.get(0);
											String id = node.getValue();
											chapter.setDescription(id);
										}

										ArrayList adjacentChargeModeList = bcNode
												.getNodes("chargeMode");
										if(adjacentChargeModeList != null && adjacentChargeModeList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentChargeModeList
											.get(0);
											String id = node.getValue();
											chapter.setUpdateTime(id);
										}

										ArrayList adjacentPriceList = bcNode
												.getNodes("type");
										if(adjacentPriceList != null && adjacentPriceList.size() > 0){
											ResponseNode node = (ResponseNode) adjacentPriceList
											.get(0);
											String id = node.getValue();
											chapter.setExpireTime(id);
										}

										ArrayList timeLengthList = bcNode
												.getNodes("price");
										if(timeLengthList != null && timeLengthList.size() > 0){
											ResponseNode node = (ResponseNode) timeLengthList
											.get(0);
											String timeLength = node.getValue();
											chapter.subtitle = timeLength;
										}
									}
								}
							}

							ArrayList subscribedList = chapterInfo
									.getNodes("canBookUpdate");
							if (subscribedList != null && subscribedList.size() > 0) {
								String subscribed = ((ResponseNode) subscribedList
										.get(0)).getValue();
								// Matching is case-insensitive through toUpperCase, so "true" or
								// "True" sets subscribed and any other text clears it; a null
								// value throws, and the outer catch turns that into a partial
								// result.
								if ("TRUE".equals(subscribed.toUpperCase())) {
									chapter.setSubscribed(true);
								} else {
									chapter.setSubscribed(false);
								}
							}

							ArrayList updateList = chapterInfo.getNodes("isUpdate");
							if (updateList != null && updateList.size() > 0) {
								String update = ((ResponseNode) updateList.get(0)).getValue();
								// The flag is stored upper-cased as text, so "true" becomes
								// "TRUE".
								chapter.setExtra(update.toUpperCase());
							}

							// parseBlocks reads from the whole response, not this ChapterInfo
							// node, so each pass builds the same block list and the last pass's
							// list is kept; it must run before the response is released below.
							chapter.setItems(parseBlocks(response));
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (response != null) {
				// Release runs on success and on failure alike, after every read of the response.
				response.release();
			}
		}

		return chapter;
	}
}
