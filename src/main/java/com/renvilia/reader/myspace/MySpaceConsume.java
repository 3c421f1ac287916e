/*
 * Lists the user's consume records. onCreate builds a category spinner, a summary header and a
 * scrolling list with a hidden "more" footer, then sends the first request. handleResult checks
 * the reply code, and showConsumes fills the rows and the running summary. Paging state lives in
 * pageIndex, loadingMore and isPaging; the load-more, category, cancel, retry and popup listeners
 * built here receive this activity and work on those same fields. The first successful reply also
 * supplies the category list, after which firstLoad and finishOnCancel become false, so later
 * failures no longer close the screen.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 消费记录: the user's consume history (request 55), 20 orders a page (prices in fen), filtered by the category
 * chosen in the spinner. The categories come with the first reply; dragging up at the end of the
 * list or the "more" row loads the next page.
 */
public class MySpaceConsume extends ScreenManager {
	/**
	 * Used both for the start offset and for the count parameter, so every page asks for exactly
	 * this many rows.
	 */
	static final int PAGE_SIZE = 20;
	/**
	 * Static handle returned by getInstance; onDestroy clears it only while it still points at
	 * this screen, so a newer screen's handle is not lost.
	 */
	static MySpaceConsume instance;

	MenuPopupView popupView;
	/**
	 * Categories taken from the first reply; an index here equals the spinner position that shows
	 * its name.
	 */
	ArrayList entries;
	/**
	 * Replaced on a fresh load; kept while loadingMore is true, so items from several pages pile
	 * up in one summary.
	 */
	ConsumeSummary summary;
	String currentId;
	String currentName;
	/**
	 * One-based: page 1 starts at row 1.
	 */
	int pageIndex = 1;
	int totalCount;
	/**
	 * Starts at 0, which matches the setSelection(0, false) made once the categories arrive.
	 */
	int selectedPosition;
	int cancelCount;
	float touchDownY;
	boolean firstLoad = true;
	boolean finishOnCancel = true;
	boolean requestFinished;
	boolean contentShown;
	boolean viewsHidden;
	boolean loadingMore;
	boolean isPaging;
	boolean cancelIgnored;
	View contentView;
	View headerView;
	View footerView;
	ScrollView scrollView;
	Spinner categoryView;
	private LinearLayout itemsLayout;
	private ProgressDialogHelper loadingDialog;
	private int state;

	public static MySpaceConsume getInstance() {
		return instance;
	}

	/** 0 before onCreate and after onDestroy; results are only handed in while it is 1. */
	public int getState() {
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		state = 1;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		categoryView = new Spinner(this);
		headerView = new TextView(this);
		scrollView = new ScrollView(this);
		LinearLayout consumeLayout = new LinearLayout(this);
		consumeLayout.setId(R.id.consume_layout);
		consumeLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout = new LinearLayout(this);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		TextView more = new TextView(this);
		more.setText(R.string.more_content);
		more.setGravity(Gravity.CENTER);
		more.setOnClickListener(new LoadMoreClickListener3(this));
		footerView = more;
		consumeLayout.addView(itemsLayout);
		LinearLayout scrollContent = new LinearLayout(this);
		scrollContent.setOrientation(LinearLayout.VERTICAL);
		scrollContent.addView(consumeLayout);
		scrollContent.addView(footerView);
		scrollView.addView(scrollContent);
		scrollView.setOnTouchListener(new LoadMoreTouchListener(this));
		root.addView(categoryView);
		root.addView(headerView);
		// Height 0 with weight 1 gives the scroll view all the height left below the spinner and
		// the header.
		root.addView(scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		contentView = root;
		setContentView(root);
		// The spinner and the footer stay hidden until a reply shows whether there are categories
		// or more rows.
		categoryView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);

		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.reset();
		loadingDialog.setCancelListener(new ConsumeCancelListener(this));
		// A null id adds no type parameter, so the first page covers every category.
		requestConsume(null, null);
	}

	@Override
	protected void onDestroy() {
		state = 0;
		if (instance == this) {
			instance = null;
		}
		// Dismissing here keeps the dialog window from staying attached to an activity that is
		// being destroyed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/** Reloads the current category from the first page. */
	void refreshData() {
		pageIndex = 1;
		loadingMore = false;
		isPaging = false;
		requestConsume(currentId, currentName);
	}

	/** Requests page pageIndex of the category id (null: all). */
	void requestConsume(String id, String name) {
		currentId = id;
		currentName = name;
		requestFinished = false;
		loadingDialog.show();
		// For example, pageIndex 3 gives start (3 - 1) * 20 + 1 = 41, which asks for rows 41 to
		// 60.
		int start = (pageIndex - 1) * PAGE_SIZE + 1;
		String url = "/portalapi?start=" + start + "&count=" + PAGE_SIZE;
		if (id != null) {
			// The type parameter is added only when a category id is set.
			url = url + "&type=" + id;
		}
		CM_Utility.sendRequestNoCache(55, url, ScreenType.MYSPACE_CONSUME_RECORD);
	}

	/** Takes the reply of request 55. */
	public boolean handleResult(int result) {
		requestFinished = true;
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		String code = CM_Utility.readResponseCode(result);
		// Codes -1 and 7071 go to ErrorDialog.onLoginError with a retry listener when
		// ErrorDialog.dismissDialogs returns false. The shown rows and the paging state are left
		// untouched.
		if (code != null && (code.equals("-1") || code.equals("7071"))) {
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, code, new ConsumeRetryListener(this));
			}
			return true;
		}
		// The reply is parsed only for code "0". Any other code, or a parse that returns null,
		// ends in the toast below.
		ServerResponse response = "0".equals(code) ? CM_Utility.loadConfig(result, "null") : null;
		if (response == null) {
			String error = CM_Utility.getErrorMessage(code);
			Toast.makeText(this, error != null ? error : getString(R.string.server_busy),
					Toast.LENGTH_SHORT).show();
			// When the failed request was a load-more, pageIndex goes back by one, so the next
			// attempt asks for the same page again.
			if (loadingMore) {
				pageIndex--;
			}
			loadingMore = false;
			// A first load that fails closes the screen, since there are no categories or rows to
			// show yet.
			if (firstLoad) {
				finish();
			}
			return true;
		}
		showConsumes(response);
		return true;
	}

	private void showConsumes(ServerResponse response) {
		String base = "Response.GetConsumeHistoryListRsp.";
		if (firstLoad) {
			entries = new ArrayList();
			ArrayList categories = response.getNodes(base + "CategoryList.Category");
			if (categories != null) {
				for (int i = 0; i < categories.size(); i++) {
					ConsumeEntry entry = new ConsumeEntry();
					entry.id = childValue((ResponseNode) categories.get(i), "id");
					entry.name = childValue((ResponseNode) categories.get(i), "name");
					entries.add(entry);
				}
			}
			setupCategories();
			firstLoad = false;
			finishOnCancel = false;
		}
		// A fresh load, whether first, refresh or category change, starts a new summary and clears
		// the rows; a load-more adds to both.
		if (summary == null || !loadingMore) {
			summary = new ConsumeSummary();
			itemsLayout.removeAllViews();
		}
		// The totals are overwritten by every page. A missing node gives null here, which number
		// turns into 0.
		totalCount = (int) number(nodeValue(response, base + "totalCount"));
		summary.setTotal(number(nodeValue(response, base + "totalFee")));
		summary.setDiscount(number(nodeValue(response, base + "discountFee")));
		summary.setRefund(number(nodeValue(response, base + "refundFee")));
		summary.setPaid(number(nodeValue(response, base + "paidFee")));
		ArrayList consumes = response.getNodes(base + "ConsumeList.Consume");
		if (consumes != null) {
			for (int i = 0; i < consumes.size(); i++) {
				ResponseNode node = (ResponseNode) consumes.get(i);
				ConsumeItem item = new ConsumeItem();
				item.orderId = childValue(node, "orderId");
				item.orderTime = childValue(node, "orderTime");
				item.title = childValue(node, "title");
				item.price = number(childValue(node, "price"));
				item.discount = number(childValue(node, "discount"));
				summary.addItem(item);
				TextView row = new TextView(this);
				// The cast to long drops any fraction before formatting. For example, price "1250"
				// parses to 1250.0 and is passed on as "1250".
				row.setText(item.title + "  " + PriceFormatter.formatPrice(String.valueOf((long) item.price))
						+ "\n" + item.orderTime);
				itemsLayout.addView(row);
			}
		}
		((TextView) headerView).setText("合计 " + PriceFormatter.formatPrice(String.valueOf((long) summary.getTotal()))
				+ "  实付 " + PriceFormatter.formatPrice(String.valueOf((long) summary.getPayable())));
		// The footer stays visible while fewer rows are held than the server reports. For example,
		// 40 rows of a totalCount of 45 show it, and 45 of 45 hide it.
		footerView.setVisibility(summary.getItems().size() < totalCount ? View.VISIBLE : View.GONE);
		contentShown = true;
		viewsHidden = false;
		headerView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		// Clearing both flags lets the next drag or footer tap request another page.
		loadingMore = false;
		isPaging = false;
	}

	private void setupCategories() {
		// With no categories, the spinner stays hidden and gets no selection listener.
		if (entries.isEmpty()) {
			return;
		}
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ConsumeEntry) entries.get(i)).name;
		}
		ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, names);
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryView.setAdapter(categoryAdapter);
		categoryView.setVisibility(View.VISIBLE);
		// Position 0 equals the starting selectedPosition, so an initial selection callback for it
		// is ignored by onCategorySelected.
		categoryView.setSelection(0, false);
		categoryView.setOnItemSelectedListener(new ConsumeCategoryListener(this));
	}

	/** A new category is loaded from its first page; selecting the shown one again does nothing. */
	void onCategorySelected(int position) {
		// Re-selecting the shown category, or a position beyond entries, sends no request.
		if (position == selectedPosition || position >= entries.size()) {
			return;
		}
		selectedPosition = position;
		pageIndex = 1;
		loadingMore = false;
		ConsumeEntry entry = (ConsumeEntry) entries.get(position);
		requestConsume(entry.id, entry.name);
	}

	private static String nodeValue(ServerResponse response, String path) {
		ArrayList nodes = response.getNodes(path);
		// Missing nodes give null, not "", so callers can tell an absent total from an empty one.
		if (nodes == null || nodes.isEmpty()) {
			return null;
		}
		return ((ResponseNode) nodes.get(0)).getValue();
	}

	private static String childValue(ResponseNode node, String name) {
		ArrayList children = node.getChildren(name);
		// A missing child or a null value gives "", so the rows never show "null".
		if (children == null || children.isEmpty()) {
			return "";
		}
		String value = ((ResponseNode) children.get(0)).getValue();
		return value != null ? value : "";
	}

	private static double number(String text) {
		try {
			// Null and unparseable text both give 0, so one bad field never stops a page from
			// being shown.
			return text == null ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The menu key shows the refresh (0), feedback (3) and bookshelf (35) menu. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Any earlier popup is dismissed first, so pressing menu twice does not stack two
			// panels.
			if (popupView != null) {
				popupView.dismiss();
			}
			MenuConfig config = new MenuConfig();
			config.loadMenu(11);
			popupView = new MenuPopupView(this, config.getIcons(), config.getTitles(), config.getCodes());
			popupView.setItemClickListener(new ConsumePopupClickListener(this));
			WindowManager windowManager = getWindowManager();
			popupView.setWindowManager(windowManager);
			// The panel is as wide as popupView.getScreenSize reports, as tall as its content, and
			// pinned to the bottom by the gravity set below.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					popupView.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, android.graphics.PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.BOTTOM;
			windowManager.addView(popupView, params);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
