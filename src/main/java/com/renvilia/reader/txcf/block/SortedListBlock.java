package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.List;

public class SortedListBlock extends BaseBlock {
	/**
	 * ListView scroll listen
	 */
	private AbsListView.OnScrollListener scrollListener = null;

	/**
	 * OnClick listener
	 */
	View.OnClickListener clickListener = null;

	/**
	 * maxCount
	 */
	int maxCount = 0;

	/**
	 * minCount
	 */
	int minCount = 0;

	/**
	 * current itemIndex
	 */
	int selectedIndex = -1;

	/**
	 * shown items
	 */
	List mergedItems = new ArrayList();

	/**
	 * position the stored item is moved to
	 */
	private final int offset = 0;

	/**
	 * catalog id
	 */
	String catalogId;

	/**
	 * pending key
	 */
	String pendingKey = null;

	/**
	 * handler
	 */
	Handler handler = new CatalogHandler(this);

	public SortedListBlock(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			int blockWidth) {
		// Passes zero for both limits, so no "more" row is added.
		this(context, title, drawIcon, items, contentId, null, null, 0, 0, blockWidth);
	}

	/**
	 * ListVeiw in block
	 */
	ListView listView = (ListView) container.findViewById(R.id.block_inner_list);

	/**
	 * BlockItemAdapter
	 */
	ClassifyColumnAdapter columnAdapter;

	/**
	 * Block height
	 */
	private int itemHeight;

	/**
	 * kind passed on to MoreActionView
	 */
	private int kind;

	/**
	 * Constructor
	 * @param context
	 *            Context
	 * @param title
	 *            String
	 * @param drawIcon
	 *            boolean
	 * @param items
	 *            List<BlockItemInfo>
	 * @param contentId
	 *            String
	 * @param clickListener
	 *            View.OnClickListener
	 * @param listener
	 *            AbsListView.OnScrollListener
	 * @param maxLen
	 *            int
	 * @param minLen
	 *            int
	 */
	public SortedListBlock(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen, int minLen) {
		super(context, title, drawIcon, contentId);

		// In this constructor the stored item is not moved to the front.
		columnAdapter = new ClassifyColumnAdapter(this, this.context, items, listView);
		catalogId = contentId;
		this.scrollListener = listener;
		this.clickListener = clickListener;
		this.maxCount = maxLen;
		this.minCount = minLen;
		this.adapter = columnAdapter;
		setupList();
	}

	/**
	 * Constructor
	 * @param context
	 *            Context
	 * @param title
	 *            String
	 * @param drawIcon
	 *            boolean
	 * @param items
	 *            List<BlockItemInfo>
	 * @param contentId
	 *            String
	 * @param clickListener
	 *            View.OnClickListener
	 * @param listener
	 *            AbsListView.OnScrollListener
	 * @param maxLen
	 *            int
	 * @param minLen
	 *            int
	 */
	public SortedListBlock(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen, int minLen,
			int blockWidth) {
		super(context, title, drawIcon, contentId);

		// A copy is taken because moveToFront writes into items while reading the old order from
		// the copy.
		copyInto(items, mergedItems);
		// The id saved for this catalog picks which item is moved to the front.
		final String showedItemId = ReaderPreferences2.getCatalogId(contentId);

		if (showedItemId != null) {
			final List mergedFrontList = mergedItems;
			final int selectedIndex = indexOfKey(mergedFrontList, showedItemId);

			moveToFront(items, offset, mergedFrontList, selectedIndex);
		}
		// listView is looked up again here, after the field initializer has already set it.
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		columnAdapter = new ClassifyColumnAdapter(this, this.context, items, listView);

		catalogId = contentId;
		this.scrollListener = listener;
		this.clickListener = clickListener;
		this.maxCount = maxLen;
		this.minCount = minLen;
		this.adapter = columnAdapter;

		// Preferences are loaded after getCatalogId has already been read above.
		ReaderPreferences2.loadPreferences(this.context);
		setupList();
	}

	/**
	 * Constructor
	 * @param Context context
	 * @param String title
	 * @param boolean drawIcon, boolean
	 * @param List<BlockItemInfo> items
	 * @param String contentId, String
	 * @param View.onClickListener onClickListener
	 * @param AbsListView.OnScrollListener listener
	 * @param int maxLen
	 * @param int minLen
	 * @param String pageId, String
	 * @param String blockId, String
	 */
	public SortedListBlock(Context context, String title, boolean drawIcon, ArrayList items,
			String contentId, View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen,
			int minLen, String pageId, String blockId) {
		this(context, title, drawIcon, items, contentId, clickListener, listener, maxLen, minLen);
		// Here pageId and blockId go to their matching fields, unlike SingleListBlock2.
		this.pageId = pageId;
		this.subtitle = blockId;
	}

	/**
	 * find child
	 * 
	 * @param List
	 *            l
	 * @param String
	 *            key
	 * @return int
	 */
	int indexOfKey(List l, String key) {
		for (int i = 0; i < l.size(); i++) {
			if (((BlockItemInfo) l.get(i)).catalogId.equals(key)) {
				return i;
			}
		}

		// A missing key gives 0, so the list order stays as it was.
		return 0;
	}

	/**
	 * move item to the first
	 * 
	 * @param ArrayList
	 *            adaptabilityList
	 * @param int
	 *            frontPosition
	 * @param List
	 *            mergedFrontList
	 * @param int
	 *            frontIndex
	 */
	final void moveToFront(List adaptabilityList, int frontPosition, List mergedFrontList, int frontIndex) {
		// Slot frontPosition gets the chosen item and the rest follow in their old order from
		// index 1; moving index 2 of [a,b,c] gives [c,a,b]. This works only when frontPosition is
		// 0.
		if (mergedFrontList.size() > 0) {
			// An empty list is skipped because get(frontIndex) would throw.
			adaptabilityList.set(frontPosition, mergedFrontList.get(frontIndex));
		}
		int copyPoint = 1;
		for (int i = 0; i < mergedFrontList.size(); i++) {
			if (i != frontIndex) {
				adaptabilityList.set(copyPoint, mergedFrontList.get(i));
				copyPoint++;
			}
		}
	}

	/**
	 * copy items
	 * 
	 * @param resourceCol
	 *            List
	 * @param targetCol
	 *            List
	 */
	private void copyInto(List resourceCol, List targetCol) {
		for (int i = 0; i < resourceCol.size(); i++) {
			targetCol.add(resourceCol.get(i));
		}
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null); // Inflates
	}

	/**
	 * MoreActionView
	 */
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("mKind", kind);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(intent);

	}

	/**
	 * Build block list
	 */
	public void setupList() {
		itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(columnAdapter);
		listView.setOnItemClickListener(new CatalogItemClickListener2(this));

	}

	/**
	 * Update catalog height
	 */
	public void updateHeight() {
		if (listView != null) {
			// Height is the row height times the adapter count, which includes the "more" row when
			// it is shown.
			listView.getLayoutParams().height = itemHeight * columnAdapter.getCount();
		}
	}

	@Override
	public void onRefresh() {
		columnAdapter.notifyDataSetChanged();
	}

	/**
	 * Release memory
	 */
	@Override
	public void release() {
		super.release();

		columnAdapter = null;
		listView = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		if (listView != null && listView.getCount() > 0) {
		    listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null && listView.getCount() > 0) {
		    listView.setSelection(listView.getCount() - 1);
		}
	}
}
