/*
 * Builds a BookListGroup from a GetRankMetadataRsp response for one channel. setResponse must be
 * called before parse. parse walks every Channel node and skips each one whose channelID differs
 * from the argument. For a matching channel it collects catalog summaries, the channel's rank
 * times, and ranks with their own rank times into three lists placed on the group. The currentNode
 * field is reused as a cursor across all loops. Any exception is printed and logged, and the group
 * built so far is returned.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class RankMetadataParser {
	private ServerResponse response;

	private ResponseNode currentNode;

	private BookListGroup result;

	private String tag = "XMLDataParser";

	/**
	 * Each call replaces the result field with a new group, so a group returned by an earlier call
	 * is not changed by later calls.
	 */
	public BookListGroup parse(String channelId) {

		try {
			result = new BookListGroup();

			ArrayList<BookSummary> booksList = null;

			ArrayList<KeyValueItem> rankTimesList = null;

			ArrayList<ContentListInfo> ranksList = null;

			// With no response set, this throws NullPointerException, which the catch turns into
			// an empty returned group.
			ArrayList channelInfoObj = this.response
					.getNodes("Response.GetRankMetadataRsp.ChannelList.Channel");

			if (channelInfoObj == null) {
				return result;
			}
			ArrayList<KeyValueItem> rankTimeItems = null;
			for (int i = 0; i < channelInfoObj.size(); i++) {

				ResponseNode channelResponseNode = (ResponseNode) channelInfoObj
						.get(i);

				// 获得频道ID
				String id = ((ResponseNode) channelResponseNode.getChildren("channelID")
						.get(0)).getValue();

				// 获得该频道下所有CatalogInfo的item
				ArrayList productInfoObj = channelResponseNode
						.getChildren("CatalogList.CatalogInfo");
				// 获取该频道下RankTimeList节点
				ArrayList rankTimeObj = channelResponseNode
						.getChildren("RankTimeList.RankTime");

				// 获取该频道下RankList节点
				ArrayList rankInfoObj = channelResponseNode.getChildren("RankList.Rank");

				// A null channelId throws here. If several channels share the id, their entries
				// accumulate in the same lists, because those lists are declared outside the
				// channel loop.
				if (channelId.equals(id)) {
					if (productInfoObj != null && productInfoObj.size() > 0) {
						for (int p = 0; p < productInfoObj.size(); p++) {
							BookSummary summary = new BookSummary();
							currentNode = (ResponseNode) productInfoObj.get(p);

							// 获得catalogID
							ArrayList cIDobj = currentNode.getChildren("catalogID");
							// Each field is stored only when the first child exists and its value
							// is non-null.
							if (cIDobj != null && cIDobj.size() > 0
									&& ((ResponseNode) cIDobj.get(0)).getValue() != null) {
								summary.setBookName(((ResponseNode) cIDobj.get(0)).getValue());
							}

							// 获得catalogName
							ArrayList cNameobj = currentNode.getChildren("catalogName");
							if (cNameobj != null && cNameobj.size() > 0
									&& ((ResponseNode) cNameobj.get(0)).getValue() != null) {
								summary.setBookId(((ResponseNode) cNameobj.get(0)).getValue());
							}

							// 获得catalogGrade
							ArrayList cGradeobj = currentNode
									.getChildren("catalogGrade");
							if (cGradeobj != null && cGradeobj.size() > 0
									&& ((ResponseNode) cGradeobj.get(0)).getValue() != null) {
								summary.setCover(((ResponseNode) cGradeobj.get(0)).getValue());
							}

							// A summary is kept only when getBookName() is non-null, which here
							// means catalogID had a value.
							if (summary != null && summary.getBookName() != null) {
								if (booksList == null) {
									booksList = new ArrayList<BookSummary>();
								}
								booksList.add(summary);
							}
						}
					}

					// 获得该频道下所有RankTime的item
					if (rankTimeObj != null && rankTimeObj.size() > 0) {
						for (int j = 0; j < rankTimeObj.size(); j++) {
							KeyValueItem item = new KeyValueItem();
							currentNode = (ResponseNode) rankTimeObj.get(j);
							ArrayList rankTimeIDobj = currentNode
									.getChildren("rankTimeID");
							if (rankTimeIDobj != null
									&& rankTimeIDobj.size() > 0) {
								item.setLabel(((ResponseNode) rankTimeIDobj.get(0))
										.getValue());
							}

							// 获得rankTimeName
							ArrayList rankTimeNameobj = currentNode
									.getChildren("rankTimeName");
							if (rankTimeNameobj != null
									&& rankTimeNameobj.size() > 0) {
								item
										.setValue(((ResponseNode) rankTimeNameobj.get(0))
												.getValue());
							}
							// Channel-level rank times are kept only when rankTimeID was present,
							// so an entry with a name but no id is dropped.
							if (item != null && item.getLabel() != null) {
								if (rankTimesList == null) {
									rankTimesList = new ArrayList<KeyValueItem>();
								}
								rankTimesList.add(item);
							}
						}
					}

					// 获得全部的RankObj节点
					if (rankInfoObj != null && rankInfoObj.size() > 0) {
						for (int n = 0; n < rankInfoObj.size(); n++) {
							// Each rank becomes a ContentListInfo with rankType as the title,
							// rankName as the subtitle and its own rank times as the items.
							ContentListInfo contentListInfoItem = new ContentListInfo();
							KeyValueItem rankTimeListItem = new KeyValueItem();
							// 获得rank节点n的详细信息
							currentNode = (ResponseNode) rankInfoObj.get(n);

							// 获得类型rankType
							ArrayList tTypeobj = currentNode.getChildren("rankType");
							if (tTypeobj != null && tTypeobj.size() > 0) {
								contentListInfoItem
										.setTitle(((ResponseNode) tTypeobj.get(0))
												.getValue());
							}

							// 获得rankName
							ArrayList rRankNameObj = currentNode
									.getChildren("rankName");
							if (rRankNameObj != null && rRankNameObj.size() > 0) {
								contentListInfoItem
										.setSubtitle(((ResponseNode) rRankNameObj.get(0))
												.getValue());
							}

							// 获取该Rank节点下的RankTimeList节点
							ArrayList rankTimeObjOfRank = currentNode
									.getChildren("RankTimeList.RankTime");
							if (rankTimeObjOfRank != null
									&& rankTimeObjOfRank.size() > 0) {

								// 获得该Rank节点下所有RankTime的item
								int rankTimeSize = rankTimeObjOfRank.size();
								for (int j = 0; j < rankTimeSize; j++) {
									currentNode = (ResponseNode) rankTimeObjOfRank
											.get(j);
									ArrayList rankTimeIDobj = currentNode
											.getChildren("rankTimeID");
									if (rankTimeIDobj != null
											&& rankTimeIDobj.size() > 0
											&& ((ResponseNode) rankTimeIDobj
													.get(0)).getValue() != null) {
										rankTimeListItem
												.setLabel(((ResponseNode) rankTimeIDobj
														.get(0)).getValue());
									}

									// 获得rankTimeName
									ArrayList rankTimeNameobj = currentNode
											.getChildren("rankTimeName");
									if (rankTimeNameobj != null
											&& rankTimeNameobj.size() > 0
											&& ((ResponseNode) rankTimeNameobj
													.get(0)).getValue() != null) {
										rankTimeListItem
												.setValue(((ResponseNode) rankTimeNameobj
														.get(0)).getValue());
									}
									if (rankTimeListItem != null
											&& rankTimeListItem.getLabel() != null) {
										if (rankTimeItems == null) {
											rankTimeItems = new ArrayList<KeyValueItem>();
										}
										rankTimeItems.add(rankTimeListItem);
									}
									// A fresh item for the next rank time. Without it, the same
									// object would be added again and overwritten, leaving every
									// entry equal to the last rank time.
									rankTimeListItem = new KeyValueItem();
								}

								// A rank that has rank-time nodes but no usable ids gets no items
								// list.
								if (rankTimeItems != null && rankTimeItems.size() > 0) {
									contentListInfoItem.setItems(rankTimeItems);
								}
							}
							// Ranks without a rankType are dropped; for example, of three ranks
							// with one missing its type, two reach the pending list.
							if (contentListInfoItem != null && contentListInfoItem.getTitle() != null) {
								if (ranksList == null) {
									ranksList = new ArrayList<ContentListInfo>();
								}
								ranksList.add(contentListInfoItem);
							}
							// Resetting here makes the next rank start a new list instead of
							// appending to this rank's items.
							rankTimeItems = null;
						}
					}
					if (productInfoObj != null) {
						productInfoObj.clear();
					}
					if (rankTimeObj != null) {
						rankTimeObj.clear();
					}
					if (rankInfoObj != null) {
						rankInfoObj.clear();
					}
					// Each list is set only when it is non-empty, so missing parts keep the
					// group's default rather than an empty list.
					if (booksList != null && booksList.size() > 0) {
						result.setPresentList(booksList);
					}
					if (rankTimesList != null && rankTimesList.size() > 0) {
						result.setAcceptList(rankTimesList);
					}
					if (ranksList != null && ranksList.size() > 0) {
						result.setPendingList(ranksList);
					}
				}
				rankTimeItems = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo(tag, e.toString());
		}
		return result;
	}

	public void setResponse(ServerResponse response) {
		this.response = response;
	}

}
