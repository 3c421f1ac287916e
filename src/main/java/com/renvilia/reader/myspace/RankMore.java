package com.renvilia.reader.myspace;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.BookDetail;
import com.renvilia.reader.txcf.model.BookListGroup;
import com.renvilia.reader.txcf.model.BookSummary;
import com.renvilia.reader.txcf.model.ContentListInfo;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.RankMetadataParser;
import com.renvilia.reader.txcf.model.RankParser;
import com.renvilia.reader.txcf.model.RankResult;

import java.util.ArrayList;

/**
 * Rank list page with type, sub type and time spinners and a load more
 * footer.
 */
public class RankMore extends ScreenManager
		implements
			AdapterView.OnItemSelectedListener {
	/**
	 * The current rank page instance.
	 */
	static RankMore instance;

	/**
	 * If this is first time to into the page.
	 */
	boolean firstIn = true;

	/**
	 * If now is in loading data state.
	 */
	boolean loading = false;

	/**
	 * If now is in loading more state. To prevent more data loading click
	 * method execute twice.
	 */
	boolean loadingMore = false;

	/**
	 * If the request url has ben cached when requesting the data.
	 */
	boolean cacheHit = false;

	/**
	 * if need reload all data
	 */
	boolean needsFullLoad = true;

	/**
	 * Retry request once flag.
	 */
	boolean retried = false;

	/**
	 * Whether pulling the list up loads the next page.
	 */
	boolean scrollLoadEnabled = false;

	/**
	 * temp flag if press back key
	 */
	private boolean backPressed = false;

	/**
	 * Temp flag for more button click.
	 */
	boolean enabled = true;

	/**
	 * Menu type loaded into the popup menu.
	 */
	private int loginResultCode = 0;

	/**
	 * Begin page index.
	 */
	int requestPage = 1;

	/**
	 * Total count of the data load.
	 */
	private int totalCount = 0;

	/**
	 * 1 while the page is alive, 0 after it has been destroyed.
	 */
	private int alive = 0;

	/**
	 * Item page size.
	 */
	private final int pageSize = 20;
	/**
	 * Max pages limit.
	 */
	private final int maxPageIndex = 5;

	/**
	 * Current page index.
	 */
	int pageIndex = 1;

	/**
	 * The restore mode default is restore all data.
	 */
	int restoreMode = 0;

	/**
	 * Log tag.
	 */
	private final String tag = "RankMore";

	/**
	 * Y position where the current touch started.
	 */
	private float touchStartY = 0;

	/**
	 * Cache key of the current rank request.
	 */
	private String requestUrl = null;

	private BookListGroup rankCatalog;

	/**
	 * First type button
	 */
	String leftValue = "";

	/**
	 * Second type button
	 */
	String rightValue = "";

	/**
	 * Last selected leftbuttonValue
	 */
	String lastLeftValue = "";

	/**
	 * Last selected rightbuttonValue
	 */
	String lastRightValue = "";

	/**
	 * Third type button
	 */
	String timeId = "";

	/**
	 * Last selected timeId
	 */
	String lastTimeId = "";

	/**
	 * Rank type passed in the intent; replaces some default catalog ids.
	 */
	private String rankTypeParam = "";

	/**
	 * Content type: "1" book, "2" comic, otherwise magazine.
	 */
	String type = "1";
	/**
	 * Content type name used in the request cache keys.
	 */
	String typeName = "";
	/**
	 * Default rank time items.
	 */
	ArrayList rankItemList;

	/**
	 * Rank catalog entries.
	 */
	ArrayList catalogList;

	/**
	 * Rank type entries with their own time items.
	 */
	ArrayList classificationList;

	/**
	 * Listview footer cancel textView
	 */
	private TextView cancelTextView = null;

	/**
	 * Footer error button cancel request.
	 */
	private Button cancelButton;

	private TextView emptyView, pageTitleView;

	/**
	 * Popup menu shown on the menu key.
	 */
	MenuPopupView loadingPopup;

	/**
	 * Configuration of the popup menu.
	 */
	MenuConfig popupHelper;

	/**
	 * The rank page content adapter.
	 */
	private RankMoreAdapter adapter;

	/**
	 * Rank more list view.
	 */
	private ListView listView;

	/**
	 * Rank more page more button view.
	 */
	private View footerView;

	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * First type spinner
	 */
	private Spinner leftSpinner;

	/**
	 * Left spinner type adapter.
	 */
	private ArrayAdapter leftAdapter;

	/**
	 * Second type spinner
	 */
	private Spinner rightSpinner;

	private LinearLayout spinnerLeftLayout, spinnerRightLayout,
			spinnerLeftLayout1, spinnerRightLayout1, spinnerMidLayout;

	/**
	 * Right spinner type adapter
	 */
	private ArrayAdapter rightAdapter;

	/**
	 * Third type spinner
	 */
	private Spinner timeSpinner;

	/**
	 * Time spinner type adapter
	 */
	private ArrayAdapter timeAdapter;

	TextViewMultilineEllipse ellipsisText;

	/**
	 * Progress diaglog helper.
	 */
	ProgressDialogHelper loader;

	/**
	 * Values of the left spinner.
	 */
	ArrayList leftValues;

	/**
	 * Labels of the left spinner.
	 */
	private ArrayList leftLabels;

	/**
	 * Values of the right spinner.
	 */
	ArrayList rightValues;

	/**
	 * Labels of the right spinner.
	 */
	private ArrayList rightLabels;

	/**
	 * Values of the time spinner.
	 */
	ArrayList timeValues;

	/**
	 * Labels of the time spinner.
	 */
	private ArrayList timeLabels;

	/**
	 * Loaded rank items.
	 */
	ArrayList items;

	/**
	 * Current block name. Block name of upper special page.
	 */
	private String blockName = "";

	/**
	 * Load more button click listener.
	 */
	protected View.OnClickListener clickListener = new RankMoreLoadMoreListener(
			this);

	/**
	 * Rank list view scroll listener.
	 */
	private AbsListView.OnScrollListener scrollListener = new RankMoreScrollListener(this);

	/**
	 * Popup menu item click listener.
	 */
	protected View.OnClickListener moreClickListener = new RankMoreActionClickListener(
			this);

	/**
	 * Login callback listener.
	 */
	LoginCallback loginListener = new RankMoreCommentAction(this);

	/**
	 * Touch listener of the spinners.
	 */
	private View.OnTouchListener touchListener = new RankMoreTouchListener(this);

	/**
	 * Parse the returned response from server and get the totalRecordCount node
	 * text value.
	 * 
	 * @param doc
	 *            Server response.
	 * @return Total count int value.
	 */
	private int parseTotalCount(ServerResponse doc) {
		ArrayList<ResponseNode> rootversion;
		int mTotalCount = 0;
		if (doc != null) {
			rootversion = doc.getNodes("Response.GetSpecifiedRankRsp.totalRecordCount");
			if (rootversion != null && rootversion.size() > 0) { // 取得返回的总条数，用户条目超过总条数判断
				if (rootversion.get(0).getText() != null) {
					mTotalCount = Integer.parseInt(rootversion.get(0).getText());
				}
			}
		}
		return mTotalCount;
	}

	/**
	 * Instance method.
	 * 
	 * @return The instance of this page.
	 */
	public static RankMore getInstance() {
		return instance;
	}

	/**
	 * Get current page request url.
	 * 
	 * @param mSpinnerLeftValue
	 *            RankType.
	 * @param mSpinnerRightValue
	 *            RankSectype.
	 * @param RankTimeID
	 *            RankTidType.
	 * @param CurrentPage
	 *            Start page index.
	 * @param typeName
	 *            Content type name.
	 * @return Request url key.
	 */
	private String getRequestUrl(String mSpinnerLeftValue,
			String mSpinnerRightValue, String RankTimeID, int CurrentPage,
			String typeName) {
		Logger.logDebug(tag, "mSpinnerLeftValue: " + mSpinnerLeftValue
				+ "  mSpinnerRightValue: " + mSpinnerRightValue
				+ " RankTimeID: " + RankTimeID);
		// Cache key format is typeName_id_time, with "_null" appended only for page 1, for example
		// "Book_5_7_null" for the first page and "Book_5_7" for later pages. Classification uses
		// the right spinner value as the id.
		if (mSpinnerLeftValue.equalsIgnoreCase("Classification") == false) {
			if (CurrentPage == 1) {
				requestUrl = typeName + "_" + mSpinnerLeftValue + "_"
						+ RankTimeID + "_null";
			} else {
				requestUrl = typeName + "_" + mSpinnerLeftValue + "_"
						+ RankTimeID;
			}
		} else {
			if (CurrentPage == 1) {
				requestUrl = typeName + "_" + mSpinnerRightValue + "_"
						+ RankTimeID + "_null";
			} else {
				requestUrl = typeName + "_" + mSpinnerRightValue + "_"
						+ RankTimeID;
			}
		}
		return requestUrl;
	}

	/**
	 * Get rank value column intent type.
	 * 
	 * @param SpinnerValue
	 *            Special value.
	 * @param catalogList
	 *            Catalog list column list.
	 * @param categoryCatalogList
	 *            Category list column list.
	 * @return Rank type ("1", "2", "RANKTYPE" or "Classification").
	 */
	final String getRankType(String SpinnerValue, ArrayList catalogList,
			ArrayList categoryCatalogList) {
		if (catalogList != null && catalogList.size() > 0) {
			for (int i = 0; i < catalogList.size(); i++) {
				if (((BookSummary) catalogList.get(i)).getBookName() != null
						&& SpinnerValue
								.equalsIgnoreCase(((BookSummary) catalogList
										.get(i)).getBookName())) {
					if (((BookSummary) catalogList.get(i)).getCover() != null
							&& ((BookSummary) catalogList.get(i)).getCover()
									.equalsIgnoreCase("1")) {
						return "1";
					} else {
						return "2";
					}
				}
			}
		}
		if (categoryCatalogList != null && categoryCatalogList.size() > 0) {
			for (int i = 0; i < categoryCatalogList.size(); i++) {
				if (((ContentListInfo) categoryCatalogList.get(i)).getTitle() != null
						&& SpinnerValue
								.equalsIgnoreCase(((ContentListInfo) categoryCatalogList
										.get(i)).getTitle())) {
					return "RANKTYPE";
				}
			}
		}
		return "Classification";
	}

	/**
	 * If the data has been cached.
	 * 
	 * @param LeftSpinner
	 *            First spinner type.
	 * @param RightSpinner
	 *            Second spinner type.
	 * @param TimeSpinner
	 *            Third spinner type.
	 * @param activity
	 *            Load in which page.
	 * @param typeName
	 *            Content type name.
	 * @return If has been cached, then return true.
	 */
	boolean loadCached(String LeftSpinner, String RightSpinner,
			String TimeSpinner, ScreenType activity, String typeName) {
		// Only the page 1 key, the one ending in "_null", is checked, so later pages never count
		// as cached here.
		if (LeftSpinner.equalsIgnoreCase("Classification") == false) {
			cacheHit = CM_Utility.checkCacheExists(22, activity, typeName + "_"
					+ LeftSpinner + "_" + TimeSpinner + "_null");
		} else {
			cacheHit = CM_Utility.checkCacheExists(22, activity, typeName + "_"
					+ RightSpinner + "_" + TimeSpinner + "_null");
		}
		return cacheHit;
	}

	/**
	 * Send request of load rank data.
	 * 
	 * @param mSpinnerLeftValue
	 *            First spinner type.
	 * @param mSpinnerRightValue
	 *            Second spinner type.
	 * @param RankTidType
	 *            Third spinner type.
	 * @param CacheHit
	 *            If cache hit.
	 * @param categoryCatalogList
	 *            Category catalog column.
	 * @param catalogList
	 *            Catalog column.
	 * @param contentType
	 *            Content type.
	 * @param activity
	 *            Load in which activity.
	 * @param typeName
	 *            Content type name.
	 * @param requestPage
	 *            Begin page index.
	 * @return Always true.
	 */
	final boolean loadRank(String mSpinnerLeftValue, String mSpinnerRightValue,
			String RankTidType, boolean CacheHit, ArrayList categoryCatalogList,
			ArrayList catalogList, String contentType, ScreenType activity,
			String typeName, int requestPage) {
		Logger.logDebug(tag,
				mSpinnerLeftValue + "  " + mSpinnerRightValue + " "
						+ RankTidType + "activity: " + activity);
		// Classification requests use the right spinner value as rank type and an empty sub type.
		// The key here must stay in step with getRequestUrl.
		if (mSpinnerLeftValue.equalsIgnoreCase("Classification")
				&& mSpinnerRightValue != null) {
			if (requestPage == 1) {
				CM_Utility.sendRequestWithExtras(22, ApiRequestBuilder
						.getInstance().buildRankUrl(mSpinnerRightValue, "",
								RankTidType, requestPage, pageSize), activity,
						CacheHit, typeName + "_" + mSpinnerRightValue + "_"
								+ RankTidType + "_null", null);
			} else {
				CM_Utility.sendRequestWithExtras(22, ApiRequestBuilder
						.getInstance().buildRankUrl(mSpinnerRightValue, "",
								RankTidType, requestPage, pageSize), activity,
						CacheHit, typeName + "_" + mSpinnerRightValue + "_"
								+ RankTidType, null);
			}
		} else {
			// A left value that matches a classification title is sent as a sub type under the
			// content type, and the method returns right after sending.
			if (categoryCatalogList != null && categoryCatalogList.size() > 0) {
				for (int i = 0; i < categoryCatalogList.size(); i++) {
					if (((ContentListInfo) categoryCatalogList.get(i)).getTitle() != null
							&& mSpinnerLeftValue
									.equalsIgnoreCase(((ContentListInfo) categoryCatalogList
											.get(i)).getTitle())) {
						if (requestPage == 1) {
							CM_Utility
									.sendRequestWithExtras(
											22,
											ApiRequestBuilder
													.getInstance()
													.buildRankUrl(contentType,
															mSpinnerLeftValue,
															RankTidType,
															requestPage,
															pageSize),
											activity,
											CacheHit,
											typeName + "_"
													+ mSpinnerLeftValue + "_"
													+ RankTidType
													+ "_null",
											null);
							return true;
						} else {
							CM_Utility
									.sendRequestWithExtras(
											22,
											ApiRequestBuilder
													.getInstance()
													.buildRankUrl(contentType,
															mSpinnerLeftValue,
															RankTidType,
															requestPage,
															pageSize),
											activity,
											CacheHit,
											typeName + "_"
													+ mSpinnerLeftValue + "_"
													+ RankTidType, null);
							return true;
						}
					}
				}
			}
			// Any other left value is sent as a catalog rank type, but only when the catalog list
			// is non-empty; otherwise no request is sent and true is still returned.
			if (catalogList != null && catalogList.size() > 0) {
				if (requestPage == 1) {
					CM_Utility.sendRequestWithExtras(22, ApiRequestBuilder
							.getInstance().buildRankUrl(mSpinnerLeftValue, "",
									RankTidType, requestPage, pageSize),
							activity, CacheHit, typeName + "_"
									+ mSpinnerLeftValue + "_" + RankTidType
									+ "_null",
							null);
				} else {
					CM_Utility.sendRequestWithExtras(22, ApiRequestBuilder
							.getInstance().buildRankUrl(mSpinnerLeftValue, "",
									RankTidType, requestPage, pageSize),
							activity, CacheHit, typeName + "_"
									+ mSpinnerLeftValue + "_" + RankTidType,
							null);
				}
			}
		}
		return true;
	}

	/**
	 * Phone number format process.
	 * 
	 * @param phoneNumber
	 *            Phone number.
	 * @return Phone number after process.
	 */
	final String maskPhone(String phoneNumber) {
		// Numbers of 7 characters or fewer come back unchanged; longer ones keep the first 3 and
		// everything from index 7, for example "13812345678" becomes "138****5678".
		if (phoneNumber != null && phoneNumber.length() > 7) {
			phoneNumber = phoneNumber.substring(0, 3) + "****"
					+ phoneNumber.substring(7);
		}
		return phoneNumber;
	}

	private boolean isNotSpecialId(String nameId) {
		return !"25".equalsIgnoreCase(nameId)
				&& !"26".equalsIgnoreCase(nameId)
				&& !"27".equalsIgnoreCase(nameId)
				&& !"28".equalsIgnoreCase(nameId);
	}

	/**
	 * Init main view.
	 */
	private void initViews() {
		setContentView(R.layout.rank_main_list);

		emptyView = (TextView) findViewById(R.id.loading_data_empty_view1);
		emptyView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.rank_detail_list);
		emptyView = (TextView) findViewById(R.id.loading_data_empty_view1);
		leftSpinner = (Spinner) findViewById(R.id.leftspinner);
		spinnerLeftLayout = (LinearLayout) findViewById(R.id.spinnerLeft);
		spinnerRightLayout = (LinearLayout) findViewById(R.id.spinnerRight);
		spinnerLeftLayout1 = (LinearLayout) findViewById(R.id.spinnerLeft1);
		spinnerRightLayout1 = (LinearLayout) findViewById(R.id.spinnerRight1);
		spinnerMidLayout = (LinearLayout) findViewById(R.id.spinnerMid);
		rightSpinner = (Spinner) findViewById(R.id.rightspinner);
		timeSpinner = (Spinner) findViewById(R.id.timespinner);
		pageTitleView = (TextView) findViewById(R.id.rank_other_page_title);
		rightSpinner.setVisibility(View.GONE);
	}

	/**
	 * Update main views.
	 */
	private void updateViews() {
		listView.setFocusable(false);

		if (listView.getDivider() != null) {
			listView.setDivider(null);
		}
		rightSpinner.setVisibility(View.GONE);
		spinnerLeftLayout.setVisibility(View.GONE);
		spinnerRightLayout.setVisibility(View.GONE);
		spinnerLeftLayout1.setVisibility(View.VISIBLE);
		spinnerRightLayout1.setVisibility(View.VISIBLE);
		spinnerMidLayout.setVisibility(View.VISIBLE);
		timeSpinner.setClickable(true);
		timeSpinner.setEnabled(true);
		timeSpinner.setVisibility(View.VISIBLE);
		if (adapter == null && items != null) {
			adapter = new RankMoreAdapter(this, this, items, 1, 1);
		} else if (adapter != null && items != null) {
			adapter.setItems(items, 1, 1);
		}
		// The time spinner cannot be changed for left types "9" and "10", or when only one time
		// value exists.
		if (leftValue.equalsIgnoreCase("9")
				|| leftValue.equalsIgnoreCase("10")
				|| (timeValues != null && timeValues.size() == 1)) {
			timeSpinner.setEnabled(false);
		}
		// With zero results the page index and load-more state reset, so the next pull starts
		// again from page 1.
		if (totalCount == 0) {// 排行变更
			pageIndex = 1;
			loadingMore = false;
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (leftValue != null
					&& leftValue.equalsIgnoreCase("Classification")) {
				rightSpinner.setVisibility(View.VISIBLE);
				spinnerLeftLayout1.setVisibility(View.GONE);
				spinnerRightLayout1.setVisibility(View.GONE);
				spinnerMidLayout.setVisibility(View.GONE);
			} else if (leftValue != null
					&& (leftValue.equals("1") || leftValue.equals("11"))) {
				timeSpinner.setVisibility(View.GONE);
				spinnerLeftLayout.setVisibility(View.INVISIBLE);
				spinnerRightLayout.setVisibility(View.INVISIBLE);
				spinnerLeftLayout1.setVisibility(View.GONE);
				spinnerRightLayout1.setVisibility(View.GONE);
				spinnerMidLayout.setVisibility(View.GONE);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (leftValue.equalsIgnoreCase("Classification") == false) {
				if (leftValue.equals("1") || leftValue.equals("11")) {
					timeSpinner.setVisibility(View.GONE);
					spinnerLeftLayout.setVisibility(View.INVISIBLE);
					spinnerRightLayout.setVisibility(View.INVISIBLE);
					spinnerLeftLayout1.setVisibility(View.GONE);
					spinnerRightLayout1.setVisibility(View.GONE);
					spinnerMidLayout.setVisibility(View.GONE);
				}
			} else {
				// 按类别排行收藏排行分类显示
				rightSpinner.setVisibility(View.VISIBLE);
				spinnerLeftLayout1.setVisibility(View.GONE);
				spinnerRightLayout1.setVisibility(View.GONE);
				spinnerMidLayout.setVisibility(View.GONE);
			}
			// The footer is removed before it is added again so the list never holds two copies;
			// it shows only while fewer items are loaded than the server total.
			if (items != null && items.size() > 0 && totalCount > items.size()) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				listView.addFooterView(footerView);
			} else {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			}

			// When a page is appended the existing adapter is only notified, which keeps the
			// scroll position; a fresh load sets the adapter again and jumps back to the top.
			if (loadingMore && adapter != null) {
				adapter.notifyDataSetChanged();
				loadingMore = false;
			} else if (adapter != null) {
				listView.setAdapter(adapter);
			}
			listView.setOnScrollListener(scrollListener);
			if (blockName != null) {
				pageTitleView.setVisibility(View.VISIBLE);
				pageTitleView.setText(blockName);
			} else {
				pageTitleView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set first spinner type list.
	 */
	final void setupLeftSpinner() {
		try {
			if (leftValues != null) {
				leftValues.clear();
			}
			if (leftLabels != null) {
				leftLabels.clear();
			}
			boolean bHasSelectCategory = false;
			if (catalogList != null && catalogList.size() > 0) {
				for (int i = 0; i < catalogList.size(); i++) {
					if (((BookSummary) catalogList.get(i)).getCover() != null
							&& ((BookSummary) catalogList.get(i)).getCover()
									.equalsIgnoreCase("1")) {
						if (leftValues != null && leftLabels != null) {
							if (((BookSummary) catalogList.get(i))
									.getBookName() != null
									&& ((BookSummary) catalogList.get(i))
											.getBookId() != null) {
								leftValues.add(((BookSummary) catalogList
										.get(i)).getBookName());
								// The label is the first two characters of the book id, so an id
								// shorter than 2 throws and the outer catch leaves the spinner
								// half built.
								leftLabels
										.add(((BookSummary) catalogList.get(i))
												.getBookId().substring(0, 2));
							}
						}
					}
					if (((BookSummary) catalogList.get(i)).getCover() != null
							&& ((BookSummary) catalogList.get(i)).getCover()
									.equalsIgnoreCase("2")) {
						bHasSelectCategory = true;
					}
				}
			}
			if (classificationList != null && classificationList.size() > 0) {
				for (int i = 0; i < classificationList.size(); i++) {
					if (leftValues != null
							&& leftLabels != null
							&& ((ContentListInfo) classificationList.get(i))
									.getTitle() != null
							&& ((ContentListInfo) classificationList.get(i))
									.getSubtitle() != null) {
						leftValues.add(((ContentListInfo) classificationList
								.get(i)).getTitle());
						// For the ids checked by isNotSpecialId, the label is characters 4 to 6 of
						// the subtitle instead of the first two, so such a subtitle needs at least
						// 6 characters.
						if (isNotSpecialId(((ContentListInfo) classificationList
								.get(i)).getTitle())) {
							leftLabels
									.add(((ContentListInfo) classificationList
											.get(i)).getSubtitle()
											.substring(0, 2));
						} else {
							leftLabels
									.add(((ContentListInfo) classificationList
											.get(i)).getSubtitle().substring(4,
											6));
						}
					}
				}
			}
			// "Classification" is added only when some catalog entry has cover "2", since those
			// entries fill the right spinner.
			if (bHasSelectCategory && leftValues != null && leftLabels != null) {
				leftValues.add("Classification");
				leftLabels.add(getString(R.string.categories_page_name));
			}

			if (leftSpinner != null) {
				leftSpinner.setFocusable(false);
				leftSpinner.setPromptId(R.string.RankSecType);
			}
			leftAdapter = new ArrayAdapter(this,
					R.layout.simple_spinner_item_rank, leftLabels);
			leftAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			leftSpinner.setAdapter(leftAdapter);
			int i = 0;
			if (leftValues != null && leftValues.size() > 0) {
				for (i = 0; i < leftValues.size(); i++) {
					if (leftValues.get(i) != null
							&& ((String) leftValues.get(i))
									.equalsIgnoreCase(getLeftValue())) {
						break;
					}
				}
				// No match selects the first entry.
				if (i >= leftValues.size()) {
					i = 0;
				}
			} else {
				i = 0;
				setLeftValue((String) leftValues.get(i));
			}
			// Setting the selection without animation, and before the listener is attached, keeps
			// this programmatic selection from firing the listener.
			leftSpinner.setSelection(i, false);
			leftSpinner.setOnTouchListener(touchListener);
			leftSpinner.setOnItemSelectedListener(new RankMoreFirstSelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set second spinner type list.
	 */
	final void setupRightSpinner() {
		try {
			if (rightValues != null) {
				rightValues.clear();
			}
			if (rightLabels != null) {
				rightLabels.clear();
			}

			if (catalogList != null && catalogList.size() > 0) {
				for (int i = 0; i < catalogList.size(); i++) {
					if (rightValues != null && rightLabels != null) {
						if (((BookSummary) catalogList.get(i)).getCover() != null
								&& ((BookSummary) catalogList.get(i)).getCover()
										.equalsIgnoreCase("2")) {
							rightValues.add(((BookSummary) catalogList.get(i))
									.getBookName());
							rightLabels.add(((BookSummary) catalogList.get(i))
									.getBookId().substring(0, 2));
						}
					}
				}
			}
			rightSpinner.setFocusable(false);
			if (type.equalsIgnoreCase("1")) {
				rightSpinner.setPromptId(R.string.RankBookType);
			} else if (type.equalsIgnoreCase("2")) {
				rightSpinner.setPromptId(R.string.RankComicType);
			} else {
				rightSpinner.setPromptId(R.string.RankMagzineType);
			}
			if (rightLabels != null) {
				rightAdapter = new ArrayAdapter(this,
						R.layout.simple_spinner_item_rank, rightLabels);
			}
			if (rightAdapter != null && rightSpinner != null) {
				rightAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				rightSpinner.setAdapter(rightAdapter);
			}
			int i = 0;
			if (rightValues != null && rightValues.size() > 0) {
				for (i = 0; i < rightValues.size(); i++) {
					if (((String) rightValues.get(i))
							.equalsIgnoreCase(getRightValue())) {
						break;
					}
				}
				// No match selects the first entry.
				if (i >= rightValues.size()) {
					i = 0;
				}
			}
			if (rightValues != null && rightValues.size() > 0) {
				setRightValue((String) rightValues.get(i));
			}
			rightSpinner.setSelection(i, false);
			rightSpinner.setOnTouchListener(touchListener);
			rightSpinner.setOnItemSelectedListener(new RankMoreSecondSelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set third spinner list.
	 */
	final void setupTimeSpinner() {
		try {
			if (timeValues != null) {
				timeValues.clear();
			}
			if (timeLabels != null) {
				timeLabels.clear();
			}
			if (getRankType(leftValue, catalogList, classificationList).equals(
					"RANKTYPE")
					&& classificationList != null
					&& classificationList.size() > 0) {
				for (int i = 0; i < classificationList.size(); i++) {
					if (leftValue.equalsIgnoreCase(((ContentListInfo) classificationList
							.get(i)).getTitle())
							&& ((ContentListInfo) classificationList.get(i))
									.getItems() != null
							&& ((ContentListInfo) classificationList.get(i))
									.getItems().size() > 0) {
						for (int j = 0; j < ((ContentListInfo) classificationList
								.get(i)).getItems().size(); j++) {
							if (timeValues != null
									&& timeLabels != null
									&& ((KeyValueItem) ((ContentListInfo) classificationList
											.get(i)).getItems().get(j))
											.getLabel() != null
									&& ((KeyValueItem) ((ContentListInfo) classificationList
											.get(i)).getItems().get(j))
											.getValue() != null) {
								timeValues
										.add(((KeyValueItem) ((ContentListInfo) classificationList
												.get(i)).getItems().get(j))
												.getLabel());
								timeLabels
										.add(((KeyValueItem) ((ContentListInfo) classificationList
												.get(i)).getItems().get(j))
												.getValue());
							}
						}
					}
				}
			} else {
				if (leftValue != null && rankItemList != null
						&& rankItemList.size() > 0) {
					for (int i = 0; i < rankItemList.size(); i++) {
						if (timeValues != null
								&& timeLabels != null
								&& ((KeyValueItem) rankItemList.get(i))
										.getLabel() != null
								&& ((KeyValueItem) rankItemList.get(i))
										.getValue() != null) {
							timeValues.add(((KeyValueItem) rankItemList.get(i))
									.getLabel());
							timeLabels.add(((KeyValueItem) rankItemList.get(i))
									.getValue());
						}
					}
				}
			}

			if (timeSpinner != null) {
				timeSpinner.setFocusable(false);
				timeSpinner.setPromptId(R.string.RankTime);
			}
			// Types "9" and "10", and lists with a single time entry, use the other item layout,
			// matching updateViews, which disables the time spinner in those cases.
			if (!getLeftValue().equalsIgnoreCase("9")
					&& !getLeftValue().equalsIgnoreCase("10")
					&& timeValues != null && timeValues.size() > 0
					&& timeValues.size() != 1) {
				timeAdapter = new ArrayAdapter(this,
						R.layout.simple_spinner_item_rank, timeLabels);
			} else {
				timeAdapter = new ArrayAdapter(this,
						R.layout.simple_spinner_item_rank_up, timeLabels);
			}
			if (timeAdapter != null && timeSpinner != null) {
				timeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				timeSpinner.setAdapter(timeAdapter);
			}
			int i = 0;
			// If the saved time id is not offered, the first entry is chosen and timeId is
			// overwritten so later requests use a valid value.
			if (timeValues != null && timeValues.size() > 0) {
				for (i = 0; i < timeValues.size(); i++) {
					if (((String) timeValues.get(i))
							.equalsIgnoreCase(getTimeId())) {
						break;
					}
				}
				// No match selects the first entry.
				if (i >= timeValues.size()) {
					i = 0;
				}
			}
			if (timeValues != null && timeValues.size() > 0) {
				setTimeId((String) timeValues.get(i));
			}
			if (timeSpinner != null) {
				timeSpinner.setSelection(i, false);
			}
			timeSpinner.setOnTouchListener(touchListener);
			timeSpinner.setOnItemSelectedListener(new RankMoreThirdSelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug(tag, "e:" + e.toString());
		}
	}

	/**
	 * Reload all data. Refresh the whole page.
	 */
	final void reloadFromStart() {
		// Clearing loadingMore first makes the reply replace the items instead of appending them.
		loadingMore = false;
		reload();
	}

	/**
	 * Build the popup menu shown on the menu key.
	 */
	private void showLoginPopup() {
		loadingPopup = null;
		switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN :
				// 22 and 51 choose the menu set for the login and logout options; any other option
				// keeps the previous code.
				loginResultCode = 22;
				break;
			case OPTION_LOGOUT :
				loginResultCode = 51;
				break;
			default :
				break;
		}
		popupHelper = new MenuConfig();
		popupHelper.loadMenu(loginResultCode);
		loadingPopup = new MenuPopupView(this, popupHelper.getIcons(),
				popupHelper.getTitles(), popupHelper.getCodes());
		loadingPopup.setVisibility(View.VISIBLE);

		switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN :
				loadingPopup.enableItem(0);
				break;
			case OPTION_LOGOUT :
				loadingPopup.enableItem(0);
				break;
			default :
				break;
		}
		windowManager = getWindowManager();
		loadingPopup.setWindowManager(windowManager);

		layoutParams = new WindowManager.LayoutParams(loadingPopup
				.getScreenSize(this),
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.CENTER;

		loadingPopup.setItemClickListener(moreClickListener);
	}

	/**
	 * Show the load error view.
	 */
	private void showErrorView() {
		setContentView(R.layout.loading_data_cancel_view);
		cancelTextView = (TextView) findViewById(R.id.loading_data_cancel_view2);
		cancelButton = (Button) findViewById(R.id.loading_data_cancel_button);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new RankMoreClickListener(this));

		// The proxy hint text is hidden on wifi and net proxies and shown for any other connection
		// type.
		if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == ProxyType.PROXY_NET) {
			cancelTextView.setVisibility(View.GONE);
		} else {
			cancelTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Get the rank time id to use: the given one if the selected type offers
	 * it, otherwise the first available one.
	 * 
	 * @param SpinnerLeftVaule
	 *            First level type.
	 * @param SpinnerRightValue
	 *            Current time id.
	 * @param catalogList
	 *            Rank catalog list.
	 * @param categoryCatalogList
	 *            Rank category column list.
	 * @param SpinnerRightList
	 *            Default rank time items.
	 * @return Time id to use.
	 */
	public String getDefaultId(String SpinnerLeftVaule,
			String SpinnerRightValue, ArrayList catalogList,
			ArrayList categoryCatalogList, ArrayList SpinnerRightList) {
		// With no time id, catalog types take the first default time label. Classification types
		// take the first item of their matching entry. If nothing matches, the method falls
		// through to the last line.
		if (SpinnerRightValue == null) {
			if (getRankType(SpinnerLeftVaule, catalogList,
					categoryCatalogList).equalsIgnoreCase("1")
					|| (getRankType(SpinnerLeftVaule, catalogList,
							categoryCatalogList).equalsIgnoreCase("2")
							&& SpinnerRightList != null
							&& SpinnerRightList.size() > 0 && ((KeyValueItem) SpinnerRightList
							.get(0)).getLabel() != null)) {
				SpinnerRightValue = ((KeyValueItem) SpinnerRightList.get(0))
						.getLabel();
				return SpinnerRightValue;
			} else {
				for (int i = 0; i < categoryCatalogList.size(); i++) {
					if (((ContentListInfo) categoryCatalogList.get(i))
							.getTitle() != null
							&& SpinnerLeftVaule
									.equalsIgnoreCase(((ContentListInfo) categoryCatalogList
											.get(i)).getTitle())
							&& ((ContentListInfo) categoryCatalogList.get(i))
									.getItems() != null
							&& ((ContentListInfo) categoryCatalogList.get(i))
									.getItems().size() > 0) {
						SpinnerRightValue = ((KeyValueItem) ((ContentListInfo) categoryCatalogList
								.get(i)).getItems().get(0)).getLabel();
						return SpinnerRightValue;
					}
				}
			}
		} else {
			if (getRankType(SpinnerLeftVaule, catalogList,
					categoryCatalogList).equalsIgnoreCase("1")
					|| getRankType(SpinnerLeftVaule, catalogList,
							categoryCatalogList).equalsIgnoreCase("2")) {
				// An unknown time id falls back to the first default item. The assignment below
				// then falls through to the final return, which gives the same value.
				for (int i = 0; i < SpinnerRightList.size(); i++) {
					if (((KeyValueItem) SpinnerRightList.get(i)).getLabel() != null
							&& SpinnerRightValue
									.equalsIgnoreCase(((KeyValueItem) SpinnerRightList
											.get(i)).getLabel())) {
						return SpinnerRightValue;
					}
				}
				SpinnerRightValue = ((KeyValueItem) SpinnerRightList.get(0))
						.getLabel();
			} else if (categoryCatalogList != null
					&& categoryCatalogList.size() > 0) {
				for (int i = 0; i < categoryCatalogList.size(); i++) {
					if (((ContentListInfo) categoryCatalogList.get(i))
							.getTitle() != null
							&& SpinnerLeftVaule
									.equalsIgnoreCase(((ContentListInfo) categoryCatalogList
											.get(i)).getTitle())
							&& ((ContentListInfo) categoryCatalogList.get(i))
									.getItems() != null
							&& ((ContentListInfo) categoryCatalogList.get(i))
									.getItems().size() > 0) {
						for (int j = 0; j < ((ContentListInfo) categoryCatalogList
								.get(i)).getItems().size(); j++) {
							if (((KeyValueItem) ((ContentListInfo) categoryCatalogList
									.get(i)).getItems().get(j)).getLabel() != null
									&& SpinnerRightValue
											.equalsIgnoreCase(((KeyValueItem) ((ContentListInfo) categoryCatalogList
													.get(i)).getItems().get(j))
													.getLabel())) {
								return SpinnerRightValue;
							}
						}
						SpinnerRightValue = ((KeyValueItem) ((ContentListInfo) categoryCatalogList
								.get(i)).getItems().get(0)).getLabel();
						return SpinnerRightValue;
					}
				}
			}
		}
		// Throws if the default time list is empty or null; callers rely on the metadata holding
		// at least one default item.
		SpinnerRightValue = ((KeyValueItem) SpinnerRightList.get(0)).getLabel();
		return SpinnerRightValue;
	}

	/**
	 * Set current first spinner setelction type value.
	 * 
	 * @param leftValue
	 *            First level type.
	 */
	public void setLeftValue(String leftValue) {
		if (leftValue != null) {
			this.leftValue = leftValue;
		}
	}

	/**
	 * Request rank data.
	 * 
	 * @param mCacheHit
	 *            If cache hit.
	 */
	public void loadData(boolean mCacheHit) {
		// Read before the network check so a dialog already showing is not shown a second time.
		final boolean alreadyShowing = loader.isShowing();
		// If network error, no retry then.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(RankMore.this,
					CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			if (loader.isShowing()) {
				loader.dismiss();
			}
			showErrorView();
			needsFullLoad = true;
		} else {
			loader.setCancelListener(new RankMoreExitCallback(this));
			if (!alreadyShowing) {
				loader.show();
			}
			loading = true;
			loadingMore = false;
			retried = false;
			// Request 92 fetches the rank metadata first; its handler then sends the rank list
			// request 22.
			CM_Utility.sendRequestWithExtras(92, ApiRequestBuilder.getInstance()
					.buildChannelUrl(type), ScreenType.RANK_MORE, mCacheHit, null, null);
		}
	}

	/**
	 * Handle a request result.
	 * 
	 * @param type
	 *            Current request operation type.
	 * @return If handle result successfully.
	 */
	public boolean handleResult(int type) {
		// Results that arrive while no load is active are acknowledged and ignored.
		if (!loading) {
			loadingMore = false;
			return true;
		}

		String status = null;
		BookListGroup rankCatalog;
		RankResult rt;
		ServerResponse doc;

		status = CM_Utility.readResponseCode(type);
		// Type 30 is the head image request; its null status is normal and is neither logged nor
		// treated as an error.
		if (status != null && type != 30) {
			Logger.logDebug(tag, "status: " + status);
		}

		// Statuses "-1" and "7071" go to the login error flow instead of showing an error message.
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			if (loader.isShowing()) {
				loader.dismiss();
			}
			// The error screen replaces the list only when nothing has been shown yet; after a
			// successful load the list stays and only the toast or dialog shows.
			if (!retried && needsFullLoad) {
				showErrorView();
			}
			if (!DownloadRequest.dismissDialogs(this)) {
				DownloadRequest downloader = new DownloadRequest(mContext);
				downloader.onLoginError(true, status, new RankMoreNetworkCallback(this, type));
			}
			return true;
		}

		if (status != null && !status.equals("0") && !status.equals("3114")
				&& CM_Utility.getErrorMessage(status) != null) {
			if (loader.isShowing()) {
				loader.dismiss();
			}
			if (!retried && needsFullLoad) {
				showErrorView();
			}
			if (type == 22) {
				loadingMore = false;
			}
			// On a known error the spinner values go back to the last successful selection, as
			// chosen by restoreMode.
			restoreState();
			String errorMsg = CM_Utility.getErrorMessage(status);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			return false;
		} else if (status != null
				&& (status.equals("3114") || CM_Utility.getErrorMessage(status) == null)) {
			if (type == 22) {
				loadingMore = false;
			}
			if (loader.isShowing()) {
				loader.dismiss();
			}
			if (!retried && needsFullLoad) {
				showErrorView();
			}
			return false;
		} else if (status == null && type != 30) {
			loadingMore = false;
			if (loader.isShowing()) {
				loader.dismiss();
			}
			if (!retried && needsFullLoad) {
				showErrorView();
			}
			Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		switch (type) {
			case 22 :
				if (status != null && status.equals("0")) {
					// The key must be rebuilt from the same left, right, time and page values
					// loadRank used, otherwise loadConfig reads a different cache entry.
					requestUrl = getRequestUrl(leftValue, rightValue, timeId,
							requestPage, typeName);
					doc = CM_Utility.loadConfig(type, requestUrl);
					if (doc == null) {// 取得的结果不正确
						Logger.logDebug(tag, "doc == null");
						// A missing cached response is re-requested once; retried then makes the
						// second failure show the error instead of looping.
						if (retried == false) {// recall one time
							retried = true;
							loadRank(leftValue, rightValue, timeId, cacheHit,
									classificationList, catalogList, this.type,
									ScreenType.RANK_MORE, typeName, requestPage);
						} else {
							if (loader.isShowing()) {
								loader.dismiss();
							}
							loadingMore = false;
							if (needsFullLoad) {
								showErrorView();
							}
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
						}
						return true;
					}
					totalCount = parseTotalCount(doc);
					// On the first load a zero total triggers one more identical request before
					// showing the empty view; firstIn is cleared first so this happens only once.
					if (totalCount == 0 && firstIn == true) {
						Logger.logDebug(tag, "mTotalCount == 0");
						firstIn = false;
						retried = false;
						loadRank(leftValue, rightValue, timeId, cacheHit,
								classificationList, catalogList, this.type,
								ScreenType.RANK_MORE, typeName, requestPage);
						return true;
					}
					RankParser rankParser = new RankParser(doc, this.type);
					rt = rankParser.parseRank();
					if (rt == null) {
						loadingMore = false;
						if (loader.isShowing()) {
							loader.dismiss();
						}
						if (!retried && needsFullLoad) {
							showErrorView();
						}
						String error = getString(R.string.server_busy);
						Toast.makeText(this, error,
								Toast.LENGTH_LONG).show();
						return false;
					}
					// A fresh load restarts the page count at 1. An empty result leaves the
					// previous items in place, and updateViews then shows the empty view because
					// totalCount is 0.
					if (!loadingMore) {
						pageIndex = 1;
					}
					if (rt.getItems() != null && rt.getItems().size() > 0) {

						if (items == null) {
							items = new ArrayList();
						}
						if (items != null) {
							if (!loadingMore) {
								items.clear();
							}
						}
						for (int i = 0; i < rt.getItems().size(); i++) {
							if (items != null) {
								items.add(rt.getItems().get(i));
							}
							// A head image request (type 30) is sent for each item that has the
							// field; each reply only refreshes the adapter.
							if (rt != null
									&& rt.getItems().size() > 0
									&& ((BookDetail) rt.getItems().get(i)).getLastUpdate() != null) {
								CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().buildHeadImageUrl(
												((BookDetail) rt.getItems().get(i)).getLastUpdate()), ScreenType.RANK_MORE);
							}
						}
						// pageIndex stops growing at maxPageIndex (5), so requestPage stops
						// advancing past 5 * 20 + 1 = 101 even if more items exist.
						if (loadingMore && pageIndex < maxPageIndex) {
							pageIndex++;
						}
					}
					// A full load replaces the error or placeholder layout with the list layout,
					// so the old adapter belongs to the discarded views and is dropped.
					if (needsFullLoad) {
						initViews();
						adapter = null;
					}
					setupLeftSpinner();
					setupRightSpinner();
					setupTimeSpinner();
					updateViews();
					if (loader.isShowing()) {
						loader.dismiss();
					}
					// These are the values restoreState goes back to after a later failed request.
					lastLeftValue = leftValue;
					lastRightValue = rightValue;
					lastTimeId = timeId;
					needsFullLoad = false;
					firstIn = false;
					// retried is left true after success so later failures do not swap the shown
					// list for the error view.
					retried = true;
				}
				break;

			case 30 :
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			case 92 :
				doc = CM_Utility.loadConfig(type, "null");
				if (status != null && status.equals("0")) {
					if (doc == null) {
						if (loader.isShowing()) {
							loader.dismiss();
						}
						if (!retried && needsFullLoad) {
							showErrorView();
						}
						Toast.makeText(this, R.string.server_busy,
								Toast.LENGTH_LONG).show();
						return true;
					}
					// The old lists are cleared before the parse replaces the references; any
					// holder of the old lists sees them empty.
					if (catalogList != null) {
						catalogList.clear();
					}
					if (rankItemList != null) {
						rankItemList.clear();
					}
					if (classificationList != null) {
						classificationList.clear();
					}
					RankMetadataParser rankCatalogParser = new RankMetadataParser();
					rankCatalogParser.setResponse(doc);
					rankCatalog = rankCatalogParser.parse(this.type);
					this.rankCatalog = rankCatalog;
					catalogList = rankCatalog.getPresentList();
					rankItemList = rankCatalog.getAcceptList();
					classificationList = rankCatalog.getPendingList();
					// Metadata with no catalog entries is treated as a server error.
					if (catalogList.size() == 0) { // 返回结果不正确
						Logger.logDebug(tag, "mRankcatalogList.size() == 0");
						if (loader.isShowing()) {
							loader.dismiss();
						}
						if (!retried && needsFullLoad) {
							showErrorView();
						}
						Toast.makeText(this, R.string.server_busy,
								Toast.LENGTH_LONG).show();
						return true;
					}
					Logger.logDebug(tag, "mRankcatalogList.get(0).getMRankcatalogID(): "
							+ ((BookSummary) catalogList.get(0)).getBookName());
					Logger.logDebug(tag, "isFirstIn : " + firstIn);
					// On first entry the intent's catalog id decides the page. A type "2" id
					// starts in Classification with that id on the right spinner; a type "1" or
					// classification id keeps its value. Otherwise the first cover "1" catalog
					// entry is used.
					if (firstIn
							&& getRankType(leftValue, catalogList,
									classificationList).equalsIgnoreCase("2")) {
						// 先选择类别排行
						// Use default left value call this request method.
						setRightValue(leftValue);
						setLeftValue("Classification");
					} else if (firstIn
							&& getRankType(leftValue, catalogList,
									classificationList).equalsIgnoreCase("1")) {
						if (firstIn && catalogList != null
								&& catalogList.size() > 0) {
							for (int i = 0; i < catalogList.size(); i++) {
								if (leftValue
										.equalsIgnoreCase(((BookSummary) catalogList
												.get(i)).getBookName())) {
									setLeftValue(((BookSummary) catalogList
											.get(i)).getBookName());
								}
							}
						}
					} else if (firstIn
							&& getRankType(leftValue, catalogList,
									classificationList).equalsIgnoreCase(
									"RANKTYPE")) {
						if (firstIn && classificationList != null
								&& classificationList.size() > 0) {
							for (int i = 0; i < classificationList.size(); i++) {
								if (((ContentListInfo) classificationList
										.get(i)).getTitle() != null
										&& leftValue
												.equalsIgnoreCase(((ContentListInfo) classificationList
														.get(i)).getTitle())) {
									setLeftValue(((ContentListInfo) classificationList
											.get(i)).getTitle());
								}
							}
						}
					} else if (firstIn && catalogList != null
							&& catalogList.size() > 0) {
						for (int i = 0; i < catalogList.size(); i++) {
							if (((BookSummary) catalogList.get(i)).getCover() != null
									&& ((BookSummary) catalogList.get(i))
											.getCover().equalsIgnoreCase("1")) {
								setLeftValue(((BookSummary) catalogList.get(i))
										.getBookName());
								break;
							}
						}
					}
					// Without a usable intent id, the first classification title is used, or else
					// Classification with the first catalog entry.
					if (firstIn && getLeftValue().equalsIgnoreCase("")) {
						if (classificationList != null
								&& classificationList.size() > 0) {
							setLeftValue(((ContentListInfo) classificationList.get(0)).getTitle());
						} else {
							if (catalogList != null && catalogList.size() > 0) {
								setLeftValue("Classification");
								setRightValue(((BookSummary) catalogList.get(0))
										.getBookName());
							}
						}
					}
					// Config default rank time.
					if (getTimeId().equalsIgnoreCase("")) {
						setTimeId(getDefaultId(leftValue, timeId, catalogList,
								classificationList, rankItemList));
					}
					Logger.logDebug(tag, "mSpinnerLeftValue: " + leftValue
							+ " mSpinnerRightValue: " + rightValue
							+ " mRankTimeID: " + timeId);
					// The first page after the metadata load always bypasses the cache (false) and
					// starts at page 1.
					loadRank(leftValue, rightValue, timeId, false,
							classificationList, catalogList, this.type,
							ScreenType.RANK_MORE, typeName, 1);
				}
				break;
			default :
				break;
		}
		return true;
	}

	/**
	 * Get the left spinner seleted type.
	 * 
	 * @return Left spinner select value.
	 */
	public String getLeftValue() {
		return leftValue;
	}

	/**
	 * Set the right spinner select type.
	 * 
	 * @param rightValue
	 *            Right spinner select value.
	 */
	public void setRightValue(String rightValue) {
		if (rightValue != null) {
			this.rightValue = rightValue;
		}
	}

	/**
	 * Get the right spinner select type.
	 * 
	 * @return Right spinner select type.
	 */
	public String getRightValue() {
		return rightValue;
	}

	/**
	 * Set current third spinner type select value.
	 * 
	 * @param timeId
	 *            Time id select value.
	 */
	public void setTimeId(String timeId) {
		if (timeId != null) {
			this.timeId = timeId;
		}
	}

	/**
	 * Get the current time spinner select type.
	 * 
	 * @return Rank time id select value.
	 */
	public String getTimeId() {
		return this.timeId;
	}

	/**
	 * Dispatch key event. The menu key shows the popup menu.
	 * 
	 * @param event
	 *            Current event.
	 * @return True for process dispatch event. False means need to continue
	 *         process event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				showLoginPopup();
				// The popup is added only while it has no parent; adding an attached view again
				// would throw.
				if (this.windowManager != null && loadingPopup != null
						&& loadingPopup.getParent() == null) {
					this.windowManager.addView(loadingPopup, layoutParams);
				}
			}
			// The menu key is consumed on both down and up so the system menu never opens.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Dispatch touch event. Read the touch event in every action and summarize
	 * the pull up operation.
	 * 
	 * @param event
	 *            Motion event.
	 * @return True for touch handled event, False for continuing process
	 *         touches event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		/* Deal with the more button click */
		if (scrollLoadEnabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A pull counts only when the finger moved up more than one twentieth of the
				// screen height, for example 40 pixels on an 800 pixel tall display, and more
				// items remain on the server.
				if (touchStartY - event.getY() > this.getResources()
						.getDisplayMetrics().heightPixels / 20.0
						&& items != null && items.size() > 0
						&& items.size() < totalCount) {
					// Next start offset is one past the items already shown: after page 1
					// (20 items) the next request starts at 21, after page 2 at
					// 41.
					requestPage = items.size() + 1;
					loading = true;
					retried = false;
					cacheHit = false;
					loader.setCancelListener(new RankMoreCancelCallback(this));
					loader.show();
					// The request is sent only on the first qualifying pull; loadingMore stays
					// true until updateViews appends the page, so further pulls during the load
					// send nothing.
					if (loadingMore == false) {
						loadRank(leftValue, rightValue, timeId, cacheHit,
								classificationList, catalogList, type,
								ScreenType.RANK_MORE, typeName, requestPage);
					}
					loadingMore = true;
				}
			}
		}
		// Reset on every release so a later ACTION_UP without a matching ACTION_DOWN measures from
		// 0.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}
		/* End of deal with the more button click */
		return super.dispatchTouchEvent(event);
	}

	/**
	 * If the activity is alive.
	 * 
	 * @return 1 while the activity is alive, 0 after it has been destroyed.
	 */
	public int isAlive() {
		return alive;
	}

	/**
	 * Reload the request data. Send the request data.
	 */
	public void reload() {
		loadData(false);
	}

	/**
	 * Show more button create.
	 * 
	 * @return Show more button's view.
	 */
	public View createMoreView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout btnLayout = (LinearLayout) inflater.inflate(R.layout.rankmain_item_more, null);
		TextView btn = (TextView) btnLayout.findViewById(R.id.more);
		btn.setText(R.string.more_content);
		btnLayout.setClickable(true);
		btnLayout.setFocusable(false);
		btnLayout.setOnClickListener(clickListener);
		return btnLayout;
	}

	/**
	 * Restore to the previous data.
	 */
	public void restoreState() {
		// 1 restores the left spinner, 2 the right spinner, 3 the time
		// spinner, any other value restores all values.
		if (restoreMode == 1) {
			setLeftValue(lastLeftValue);
			setupLeftSpinner();
			setTimeId(lastTimeId);
		} else if (restoreMode == 2) {
			setRightValue(lastRightValue);
			setupRightSpinner();
			setTimeId(lastTimeId);
		} else if (restoreMode == 3) {
			setTimeId(lastTimeId);
			setupTimeSpinner();
		} else {
			setLeftValue(lastLeftValue);
			setRightValue(lastRightValue);
			setTimeId(lastTimeId);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onContextItemSelected(MenuItem arg0) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so getInstance returns this page while it is being created.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(
				R.color.background_color_oct);
		// Read intent Extra
		if (getIntent().getStringExtra("catalogId") != null) {
			leftValue = getIntent().getStringExtra("catalogId");
		}
		if (getIntent().getStringExtra("tab_ranktime") != null) {
			timeId = getIntent().getStringExtra("tab_ranktime");
		}
		if (getIntent().getStringExtra("tab_type") != null) {
			type = getIntent().getStringExtra("tab_type");
		}
		rankTypeParam = getIntent().getStringExtra("tab_ranktype");
		// For catalog ids "1", "2", "3", "5", "47" and "48", a given tab_ranktype replaces the
		// catalog id.
		if (leftValue != null
				&& rankTypeParam != null
				&& (leftValue.equalsIgnoreCase("1")
						|| leftValue.equalsIgnoreCase("2")
						|| leftValue.equalsIgnoreCase("3")
						|| leftValue.equalsIgnoreCase("5")
						|| leftValue.equalsIgnoreCase("47") || leftValue
						.equalsIgnoreCase("48"))) {
			leftValue = rankTypeParam;
		}
		if (type != null) {
			Logger.logDebug(tag, "mParam: " + type);
		}
		// A missing, empty or "0" content type falls back to "1" (book).
		if ((type != null && type.equalsIgnoreCase("0"))
				|| (type == null || type.equalsIgnoreCase(""))) {
			type = "1";
		}
		if (type != null && leftValue != null && rightValue != null
				&& timeId != null) {
			Logger.logDebug(tag, "mParam: " + type + " mSpinnerLeftValue: "
					+ leftValue + " mSpinnerRightValue: " + rightValue
					+ " mRankTimeID: " + timeId);
		}
		blockName = getIntent().getStringExtra("blockName");
		loading = true;
		alive = 1;
		// The footer is built once and reused; updateViews adds and removes this same view.
		footerView = createMoreView();

		leftValues = new ArrayList();
		leftLabels = new ArrayList();
		rightValues = new ArrayList();
		rightLabels = new ArrayList();
		timeValues = new ArrayList();
		timeLabels = new ArrayList();
		loader = new ProgressDialogHelper(this, false);
		loader.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		alive = 0;
		if (loadingPopup != null) {
			loadingPopup.recycle();
			loadingPopup = null;
		}
		if (popupHelper != null) {
			popupHelper.reset();
			popupHelper = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// finish runs on release only after a down was seen here, so a release whose press
			// went elsewhere does not close the page.
			backPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(AdapterView arg0) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// typeName is part of every cache key, so it must be set before loadData runs. A type
		// other than "1" or "2" maps to "Magazine".
		if (type != null && type.equalsIgnoreCase("1")) {
			typeName = "Book";
		} else if (type != null && type.equalsIgnoreCase("2")) {
			typeName = "Comic";
		} else {
			typeName = "Magazine";
		}
		// A resume after a successful load keeps the shown data and sends no request.
		if (needsFullLoad) {
			loading = true;
			loadData(false);
		}

	}

}
