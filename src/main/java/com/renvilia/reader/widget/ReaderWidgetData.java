/*
 * Static recommendation and message lists shared with the widget service; each setter replaces the
 * list reference and does not copy the list.
 */
package com.renvilia.reader.widget;

import java.util.ArrayList;
import java.util.List;

public class ReaderWidgetData {
	public static List<RecommendItem> recommendList = new ArrayList<RecommendItem>();

	public static List<MessageItem> messageList = new ArrayList<MessageItem>();
	
	public static void setRecommendList(List<RecommendItem> list) {
		recommendList = list;
	}

	public static void setMessageList(List<MessageItem> list) {
		messageList = list;
	}

}
