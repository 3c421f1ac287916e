/*
 * Shows a list of classification items and can move a saved catalog id to the top or add a
 * trailing "more" row through ClassifyAdapter. The constructors set the fields the adapter reads
 * (limits, click listener, channel id), fill the parallel names and classCodes lists from the
 * data, and then call setupList. Only the constructors that take kind keep a copy in items and
 * reorder data. ClassificationHandler later reorders the adapter's list from that copy, and with
 * an empty copy that reorder does nothing. The adapter, the handler and the click listener all
 * read this block's package-private fields.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的List列表
 */
public class ClassificationListBlock extends BaseBlock {

	// 列表限制，上限，列表的元素少于这个上限才显示 更多小funciton
	int upperLimit = 0;
	// 列表限制，下限，列表的元素小于这个下限 就隐藏 更多小funciton
	int lowerLimit = 0;
	// 列表对象容器
	private ListView listView;
	// 列表项的高度
	private int itemHeight;
	// 列表的适配器
	ClassifyAdapter classifyAdapter;
	// 传入列表数据的副本
	List items = new ArrayList();
	// 要查找并放到第一位的栏目id
	String searchName = null;
	/**
	 * Passed to MoreActionView as mKind; it stays 0 when the constructor without kind is used.
	 */
	private int kind;
	// 专门为 分类分组 而传送过来的 一个栏目的栏目名称的另外一种表现 id
	String channelId;
	private final int offset = 0;
	private AbsListView.OnScrollListener scrollListener = null;
	android.view.View.OnClickListener clickListener = null;
	/** 共享内部数据bundle的名称列表 */
	ArrayList names = new ArrayList();
	/** 共享内部数据bundle的类别代码列表 */
	ArrayList classCodes = new ArrayList();
	/**
	 * 内部消息统一执行回调器
	 */
	private Handler handler = new ClassificationHandler(this);
	/**
	 * 马上查询的 列表索引
	 */
	int selectedIndex = -1;

	public ClassificationListBlock(Context context, String title,
			boolean hidden, ArrayList data, String channelID, int kind) {
		// No "more" click or scroll listener, and limits of 0, so no extra row is added.
		this(context, title, hidden, data, channelID, null, null, 0, 0, kind);
	}

	/**
	 * Unlike the constructor that takes kind, this one keeps data in the order given.
	 */
	public ClassificationListBlock(Context context, String title,
			boolean hidden, ArrayList data, String channelID,
			android.view.View.OnClickListener more, AbsListView.OnScrollListener listener,
			int upper, int lower) {
		super(context, title, hidden, channelID);
		listView = (ListView) container.findViewById(R.id.block_inner_list);

		classifyAdapter = new ClassifyAdapter(this, this.context, data, listView);
		this.channelId = channelID;
		this.scrollListener = listener;
		this.clickListener = more;
		// ClassifyAdapter adds a "more" row when the item count is at least lowerLimit and below
		// upperLimit. With upper 10 and lower 0, 5 items give 6 rows.
		this.upperLimit = upper;
		this.lowerLimit = lower;
		this.adapter = classifyAdapter;
		fillLists(data);
		setupList();
	}

	/**
	 * @param more
	 *            更多funciton
	 * @param upper
	 *            上限
	 * @param lower
	 *            下限
	 */

	public ClassificationListBlock(Context context, String title,
			boolean hidden, ArrayList data, String channelID,
			android.view.View.OnClickListener more, AbsListView.OnScrollListener listener,
			int upper, int lower, int kind) {
		super(context, title, hidden, channelID);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		classifyAdapter = new ClassifyAdapter(this, this.context, data, listView);
		this.channelId = channelID;
		this.scrollListener = listener;
		this.clickListener = more;
		this.upperLimit = upper;
		this.lowerLimit = lower;
		this.adapter = classifyAdapter;
		this.kind = kind;

		// The copy keeps the original order, because moveToFront reads from items while it writes
		// into data.
		copyInto(data, items);
		String channel = ReaderPreferences2.getCatalogId(channelID);
		if (channel != null) {
			// If the saved id matches index 2 of [A,B,C], data becomes [C,A,B].
			int index = findPosition(items, channel);
			moveToFront(data, 0, items, index);// 放到第一个
		}

		// Runs after the reorder, so names and classCodes follow the displayed order.
		fillLists(data);

		ReaderPreferences2.init(this.context);
		setupList();
	}

	public ClassificationListBlock(Context context, String title, boolean hidden,
			ArrayList data, String channelID, android.view.View.OnClickListener more,
			AbsListView.OnScrollListener listener, int upper, int lower, String pageId,
			String blockId) {
		this(context, title, hidden, data, channelID, more, listener, upper,
				lower);

		this.pageId = pageId;
		this.subtitle = blockId;
	}

	/**
	 * 查找栏目id等于value的第一项的位置，找不到时返回0
	 */
	int findPosition(List src, String value) {
		// A null src and null entries are skipped, and a miss also gives 0, so a miss cannot be
		// told apart from a match at index 0.
		int p = 0;
		if (src == null) {
			return p;
		}
		for (int i = 0; i < src.size(); i++) {
			if (src.get(i) == null) {
				continue;
			}
			if (((BlockItemInfo) src.get(i)).catalogId != null
					&& ((BlockItemInfo) src.get(i)).catalogId.equals(value)) {
				p = i;
				break;
			}
		}
		return p;
	}

	private void fillLists(ArrayList data) {
		// Null entries are skipped, so names and classCodes grow together and stay the same
		// length.
		for (int i = 0; i < data.size(); i++) {
			if ((BlockItemInfo) data.get(i) != null) {
				names.add(((BlockItemInfo) data.get(i)).name);
				classCodes.add(((BlockItemInfo) data.get(i)).contentId);
			}
		}
	}

	/**
	 * 把src中第q项放到des的第n位，其余各项依次从第1位开始填入des
	 */
	final void moveToFront(List des, int n, final List src, int q) {
		if (src == null || src.isEmpty()) {
			return;
		}
		// des is written with set, not add, so it must already hold at least src.size() entries,
		// and q must be a valid index into src.
		des.set(n, src.get(q));
		// Whatever n was passed, the remaining items are written from index 1 on, and they keep
		// their relative order.
		n = 1;
		int j = 0;
		while (j < src.size()) {
			if (j != q) {
				if (des != null) {
					des.set(n, src.get(j));
				}
				n++;
			}
			j++;
		}
	}

	private void copyInto(final List src, List target) {
		for (int i = 0; i < src.size(); i++) {
			target.add(src.get(i));
		}
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}

	// 更多funciton单击事件
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(this.context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("mKind", kind);
		intent.putExtra("CATALOGID", channelId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		this.context.startActivity(intent);
	}

	/**
	 * Reads the row height and attaches the adapter and listeners. It must run after listView and
	 * classifyAdapter are set.
	 */
	public void setupList() {
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(classifyAdapter);
		listView.setOnItemClickListener(new ClassificationItemClickListener(this));
		
	}

	/** 按列表项个数设置列表高度 */
	public void updateHeight() {
		if (listView != null) {
			// Uses the adapter count, which includes any "more" row: 80 px rows and 5 items with a
			// "more" row give 480 px. itemHeight stays 0 until setupList has run.
			listView.getLayoutParams().height = (itemHeight * classifyAdapter
					.getCount());
		}
	}

	@Override
	public void onRefresh() {
		classifyAdapter.notifyDataSetChanged();

	}

	@Override
	public void release() {
		super.release();
		classifyAdapter = null;
		listView = null;
		channelId = null;
	}

	@Override
	public void onPause() {
		// Jumps to the first row here, while onResume jumps to the last one; both skip an empty or
		// released list.
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null && listView.getCount() > 0) {
			int counts = listView.getCount();
			listView.setSelection(counts - 1);
		}
	}

}
