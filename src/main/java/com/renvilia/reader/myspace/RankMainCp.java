/*
 * Shows a ranking screen: it first fetches a catalog of CPs, each with its types and time periods,
 * and then fetches pages of ranked items for the chosen CP, type and time. loadRankData sends
 * request 123. handleResult parses that reply into cpRankInfos, picks a default selection if none
 * is set, and sends request 124 for the first page. Each 124 reply is read back by cacheKey, its
 * items are appended to or replace rankItems, and the three spinners and the list are rebuilt.
 * Further pages of 20 come from an upward swipe, up to five pages. The flags loading, loadingMore,
 * retried and needsInit are shared by every step, and the saved* fields hold the last selection
 * that loaded without error.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.model.CpRankParser;
import com.renvilia.reader.txcf.model.CpSpecifiedRankParser;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.ProductInfoGroup;
import com.renvilia.reader.txcf.model.RankContent;
import com.renvilia.reader.txcf.model.RankContentList;
import com.renvilia.reader.txcf.model.StringPair;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also registered as a spinner selection listener, but its own callbacks are empty; each spinner
 * gets its own listener object in the setup methods.
 */
public class RankMainCp extends BaseMainView implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Set to the most recently constructed instance and returned by getInstance; it is null until
	 * the first construction.
	 */
	private static RankMainCp sInstance;
	private final String TAG = "RankMainCp";
	/**
	 * ProductInfoGroup entries parsed from the 123 reply. Each holds a coupon id and name, catalog
	 * key/value pairs for types and product label/value pairs for times, and all three spinners
	 * are filled from them.
	 */
	ArrayList cpRankInfos;
	/**
	 * Page n+1 starts at n * PAGE_SIZE + 1, so after two loaded pages the next request starts at
	 * item 41.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * Allows exactly one re-request when the first page reports a total of 0; the 124 handler
	 * clears it on that re-request or after any successful page.
	 */
	boolean needFirstLoad = true;
	/**
	 * handleResult drops every reply while this is false and only clears loadingMore.
	 */
	boolean loading;
	boolean reloading;
	/**
	 * Stays true until the first page is shown. While it is true, most failures replace the whole
	 * view with the cancel view instead of showing a toast.
	 */
	boolean needsInit = true;
	/**
	 * True while a next-page request is in flight. It makes the 124 handler append items rather
	 * than clear them, and updateListView resets it.
	 */
	boolean loadingMore;
	/**
	 * Limits the re-request after a missing 124 document to one; new loads set it back to false.
	 */
	boolean retried;
	boolean pullToLoad;
	boolean active = true;
	FrameLayout rootLayout;
	LinearLayout contentLayout;
	private WindowManager windowManager;
	MenuPopupView popupMenu;
	private WindowManager.LayoutParams windowParams;
	private MenuConfig menuData;
	public static final FrameLayout.LayoutParams DEFAULT_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
			200, 200);
	private LayoutInflater inflater;
	private TextView emptyView;
	private ListView listView;
	/**
	 * Accumulated RankContent items shown in the list; it is cleared on a fresh first-page load.
	 */
	ArrayList rankItems;
	/**
	 * RankItemHolder2 holders whose icons recycleImages clears; a full list reload empties it.
	 */
	ArrayList itemViews;
	RankAdapter rankAdapter;
	SuperAbstractActivity activity;
	private ArrayAdapter cpAdapter;
	private ArrayAdapter cpTypeAdapter;
	private ArrayAdapter timeAdapter;
	boolean needsRebuild = false;
	private String cacheKey = "";
	String selectedCp = "";
	String selectedCpType = "";
	/**
	 * savedCp, savedCpType and savedTime record the selection of the last successful page load,
	 * and restoreSelection puts them back after an error reply.
	 */
	String savedCp = "";
	String savedCpType = "";
	String selectedTime = "";
	String savedTime = "";
	/**
	 * startIndex is 1-based; pageCount counts loaded pages and never goes above 5.
	 */
	int startIndex = 1;
	int totalCount;
	int pageCount = 1;
	private View footerView;
	ArrayList cpNames;
	private ArrayList cpLabels;
	private Spinner cpSpinner;
	ArrayList typeNames;
	private ArrayList typeLabels;
	private Spinner cpTypeSpinner;
	ArrayList timeValues;
	private ArrayList timeLabels;
	private Spinner timeSpinner;
	/**
	 * Chooses which spinner restoreSelection rebuilds; it starts at 0, which resets the fields
	 * only.
	 */
	int loadStage = 0;
	private int loginOption = 0;
	/**
	 * Map shared with the caller and emptied on every onResume.
	 */
	private HashMap cache = new HashMap();

	/**
	 * Field initializers run before this body, so moreClickListener already exists when
	 * createMoreView builds the footer here. The cancel view is shown until the first page
	 * arrives.
	 */
	public RankMainCp(SuperAbstractActivity activity, HashMap cache) {
		super(activity, activity);
		sInstance = this;
		this.activity = activity;
		this.rootLayout = this;
		this.cache = cache;
		loading = true;
		needFirstLoad = true;
		startIndex = 1;
		pageCount = 1;
		footerView = createMoreView();
		cpNames = new ArrayList();
		cpLabels = new ArrayList();
		typeNames = new ArrayList();
		typeLabels = new ArrayList();
		timeValues = new ArrayList();
		timeLabels = new ArrayList();
		removeAllViews();
		showCancelView();
	}

	/**
	 * Reads the first totalRecordCount node of the reply. A null doc, an empty node list or a null
	 * value gives 0, and a value such as "57" gives 57. A non-numeric value makes Integer.parseInt
	 * throw NumberFormatException, which is not caught here.
	 */
	private int parseTotalCount(ServerResponse doc) {
		if (doc != null) {
			ArrayList tempList = doc
					.getNodeList("Response.GetCpSpecifiedRankRsp.totalRecordCount");
			if (tempList != null && tempList.size() > 0) {
				if (((ResponseNode) tempList.get(0)).getValue() != null) {
					return Integer.parseInt(((ResponseNode) tempList.get(0))
							.getValue());
				}
			}
		}
		return 0;
	}

	public static RankMainCp getInstance() {
		return sInstance;
	}

	/**
	 * Each of the three setters ignores null, so the selected strings stay non-null for the
	 * equalsIgnoreCase calls made on them.
	 */
	void setSelectedCp(String selectedCp) {
		if (selectedCp != null) {
			this.selectedCp = selectedCp;
		}
	}

	final void setSelectedCpType(String selectedCpType) {
		if (selectedCpType != null) {
			this.selectedCpType = selectedCpType;
		}
	}

	final void setSelectedTime(String selectedTime) {
		if (selectedTime != null) {
			this.selectedTime = selectedTime;
		}
	}

	// The first page is cached under a key ending in "_null"
	private void buildCacheKey() {
		// Concatenating null appends the text "null", so cp "a", type "b" and time "c" give
		// "a_b_c_null" for the first page and "a_b_c" for later ones. These match the extra keys
		// passed with the 124 requests in handleResult and dispatchTouchEvent.
		if (startIndex == 1) {
			cacheKey = (selectedCp + "_" + selectedCpType + "_" + selectedTime)
					+ "_" + null;

		} else {
			cacheKey = (selectedCp + "_" + selectedCpType + "_" + selectedTime);

		}

	}

	/**
	 * Called from the 124 handler only while needsInit is true; it inflates the layout that the
	 * handler then attaches as the only child.
	 */
	private void initViews() {
		setBackgroundResource(R.color.background_color_oct);
		inflater = LayoutInflater.from(activity);
		contentLayout = (LinearLayout) inflater.inflate(R.layout.rank_main_list,
				null);
		emptyView = (TextView) contentLayout
				.findViewById(R.id.loading_data_empty_view1);
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		listView = (ListView) contentLayout.findViewById(R.id.rank_detail_list);
		emptyView = (TextView) contentLayout
				.findViewById(R.id.loading_data_empty_view1);
		cpSpinner = (Spinner) contentLayout.findViewById(R.id.leftspinner);
		cpTypeSpinner = (Spinner) contentLayout.findViewById(R.id.rightspinner);
		timeSpinner = (Spinner) contentLayout.findViewById(R.id.timespinner);
		if (cpTypeSpinner != null)
			cpTypeSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds rankItems to the list. A first non-empty result creates the adapter; later results
	 * pass the items to the existing adapter.
	 */
	private void updateListView() {

		if (listView != null)
			listView.setFocusable(false);
		if ((listView != null) && (listView.getDivider() != null))
			listView.setDivider(null);

		// With no items and no adapter yet, rankAdapter stays null and the setAdapter call below
		// is skipped.
		if ((rankAdapter == null) && (rankItems != null) && rankItems.size() > 0) {

			rankAdapter = new RankAdapter(this, activity, rankItems, 1, 1);

		}

		else if (rankItems != null && rankItems.size() > 0) {
			rankAdapter.setItems(rankItems, 1, 1);

		}

		// A total of 0 shows the empty view and resets paging. All footer and adapter work below
		// happens only in the else branch, when the total is non-zero.
		if (totalCount == 0) {
			if (itemViews != null && itemViews.size() > 0) {
				itemViews.clear();
			}
			pageCount = 1;
			loadingMore = false;

			if (listView != null && emptyView != null) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			hideCancelView();

			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}

		// The footer appears only while more items exist and fewer than five pages are loaded.
		// With a total of 57 it shows after pages 1 and 2 (20 and 40 items) and goes away once 57
		// items are loaded.
		if (rankItems != null && rankItems.size() > 0 && listView != null
				&& footerView != null && totalCount > rankItems.size()&& pageCount < 5) {

			// Removing before adding keeps the footer from being attached twice.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
			listView.addFooterView(footerView);
		} else {

			if (listView != null && footerView != null
					&& listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}
		
		// When appending a page, only notifying the adapter keeps the current scroll position; a
		// fresh load sets the adapter again instead.
		if (loadingMore) {
			if (rankAdapter != null)
				rankAdapter.notifyDataSetChanged();
			loadingMore = false;
		} else {
			if (itemViews != null && itemViews.size() > 0) {
				itemViews.clear();
			}

			if (listView != null && rankAdapter != null)

				listView.setAdapter(rankAdapter);
		}
		
		

			if (listView != null)
				listView.setOnScrollListener(scrollListener);

		}
	}

	/**
	 * Rebuilds cpNames from coupon ids and cpLabels from the first two characters of coupon names,
	 * skipping groups with a null coupon, id or name. A name shorter than two characters throws
	 * inside substring, and the catch below then skips the rest of the setup.
	 */
	private void setupCpSpinner() {
		try {

			int selectedPos = 0;

			if (cpNames != null)
				cpNames.clear();
			if (cpLabels != null)
				cpLabels.clear();
			if (cpRankInfos != null && cpRankInfos.size() > 0) {
				for (int i = 0; i < cpRankInfos.size(); i++) {
					if (cpNames != null && cpLabels != null) {
						if (((ProductInfoGroup) cpRankInfos.get(i)).getCoupon() != null
								&& ((ProductInfoGroup) cpRankInfos.get(i))
										.getCoupon().getId() != null
								&& ((ProductInfoGroup) cpRankInfos.get(i))
										.getCoupon().getName() != null) {

							cpNames.add(((ProductInfoGroup) cpRankInfos.get(i))
									.getCoupon().getId());
							cpLabels.add(((ProductInfoGroup) cpRankInfos.get(i))
									.getCoupon().getName().substring(0, 2));
						}

					}
				}
			}
			if (cpSpinner != null) {
				cpSpinner.setFocusable(false);
				cpSpinner.setPromptId(R.string.RankCp);
			}
			if (cpLabels != null)
				cpAdapter = new ArrayAdapter(activity,
						R.layout.simple_spinner_item_rank, cpLabels);
			if (cpAdapter != null)
				cpAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (cpSpinner != null && cpAdapter != null)
				cpSpinner.setAdapter(cpAdapter);

			// A non-empty selectedCp selects the first id that matches it ignoring case; with no
			// match, position 0 is shown and selectedCp is left as it is. An empty selectedCp
			// takes the first id.
			if (selectedCp.equalsIgnoreCase("") == false && cpNames != null
					&& cpNames.size() > 0) {
				for (int i = 0; i < cpNames.size(); i++) {
					if (((String) cpNames.get(i)).equalsIgnoreCase(selectedCp)) {
						selectedPos = i;
						break;
					}
				}
			} else if (cpNames != null && cpNames.size() > 0)
				setSelectedCp((String) cpNames.get(0));
			if (cpSpinner != null)
				cpSpinner.setSelection(selectedPos, false);
			cpSpinner.setOnTouchListener(spinnerTouchListener);
			cpSpinner.setOnItemSelectedListener(new TopCategorySelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills typeNames and two-character typeLabels from the catalog pairs of every group whose
	 * coupon id equals selectedCp, so setupCpSpinner must have fixed selectedCp first.
	 */
	private void setupCpTypeSpinner() {
		try {
			if (typeNames != null)
				typeNames.clear();
			if (typeLabels != null)
				typeLabels.clear();

			if (cpRankInfos != null && cpRankInfos.size() > 0) {
				for (int i = 0; i < cpRankInfos.size(); i++) {
					if (((ProductInfoGroup) cpRankInfos.get(i)).getCoupon()
							.getId().equalsIgnoreCase(selectedCp)
							&& ((ProductInfoGroup) cpRankInfos.get(i))
									.getCatalogInfos().size() > 0) {
						for (int j = 0; j < ((ProductInfoGroup) cpRankInfos
								.get(i)).getCatalogInfos().size(); j++) {
							if (typeNames != null && typeLabels != null) {
								if (((StringPair) ((ProductInfoGroup) cpRankInfos
										.get(i)).getCatalogInfos().get(j))
										.getKey() != null
										&& ((StringPair) ((ProductInfoGroup) cpRankInfos
												.get(i)).getCatalogInfos()
												.get(j)).getValue() != null) {
									typeNames
											.add(((StringPair) ((ProductInfoGroup) cpRankInfos
													.get(i)).getCatalogInfos()
													.get(j)).getKey());
									typeLabels
											.add(((StringPair) ((ProductInfoGroup) cpRankInfos
													.get(i)).getCatalogInfos()
													.get(j)).getValue()
													.substring(0, 2));
								}

							}
						}
					}
				}
			}
			if (cpTypeSpinner != null) {
				cpTypeSpinner.setFocusable(false);
				cpTypeSpinner.setPromptId(R.string.RankCpType);
			}
			if (typeLabels != null) {
				cpTypeAdapter = new ArrayAdapter(activity,
						R.layout.simple_spinner_item_rank, typeLabels);
				cpTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}

			if (cpTypeSpinner != null && cpTypeAdapter != null)
				cpTypeSpinner.setAdapter(cpTypeAdapter);
			int selectedPos = 0;

			if (selectedCpType.equalsIgnoreCase("") == false
					&& typeNames != null && typeNames.size() > 0) {
				for (int i = 0; i < typeNames.size(); i++) {
					if (typeNames.get(i) != null) {

						if (((String) typeNames.get(i))
								.equalsIgnoreCase(selectedCpType) == true) {
							selectedPos = i;
							break;
						}
					}
				}
			}

			// selectedCpType is always replaced by the entry at the chosen position, so a type
			// left over from another CP becomes that CP's first type. With an empty list, get(0)
			// throws and the catch skips attaching the listeners.
			if (typeNames.get(selectedPos) != null)
				setSelectedCpType((String) typeNames.get(selectedPos));

			if (cpTypeSpinner != null)
				cpTypeSpinner.setSelection(selectedPos, false);
			cpTypeSpinner.setOnTouchListener(spinnerTouchListener);
			cpTypeSpinner
					.setOnItemSelectedListener(new CategorySelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * timeValues holds each product item's label, which is sent in requests. timeLabels holds its
	 * value, which is displayed. Both come only from groups matching selectedCp.
	 */
	private void setupTimeSpinner() {
		try {

			int selectedPos = 0;

			if (timeValues != null)
				timeValues.clear();
			if (timeLabels != null)
				timeLabels.clear();
			if (cpRankInfos != null && cpRankInfos.size() > 0) {
				for (int i = 0; i < cpRankInfos.size(); i++) {
					if (((ProductInfoGroup) cpRankInfos.get(i)).getCoupon() != null) {
						if (((ProductInfoGroup) cpRankInfos.get(i)).getCoupon()
								.getId() != null)
							if (selectedCp
									.equalsIgnoreCase(((ProductInfoGroup) cpRankInfos
											.get(i)).getCoupon().getId()) == true) {
								for (int j = 0; j < ((ProductInfoGroup) cpRankInfos
										.get(i)).getProductInfos().size(); j++) {
									if (((KeyValueItem) ((ProductInfoGroup) cpRankInfos
											.get(i)).getProductInfos().get(j))
											.getLabel() != null
											&& ((KeyValueItem) ((ProductInfoGroup) cpRankInfos
													.get(i)).getProductInfos()
													.get(j)).getValue() != null) {
										timeValues
												.add(((KeyValueItem) ((ProductInfoGroup) cpRankInfos
														.get(i))
														.getProductInfos()
														.get(j)).getLabel());
										timeLabels
												.add(((KeyValueItem) ((ProductInfoGroup) cpRankInfos
														.get(i))
														.getProductInfos()
														.get(j)).getValue());
									}
								}
							}
					}
				}
				// The adapter is replaced only when cpRankInfos is non-empty; otherwise the
				// spinner keeps its previous adapter.
				if (timeSpinner != null) {
					timeSpinner.setFocusable(false);
					timeSpinner.setPromptId(R.string.RankTime);
				}
				if (timeLabels != null)
					timeAdapter = new ArrayAdapter(activity,
							R.layout.simple_spinner_item_rank, timeLabels);
				if (timeAdapter != null)
					timeAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if (timeSpinner != null)
					timeSpinner.setAdapter(timeAdapter);

			}

			// This branch tests selectedCp, not selectedTime. When selectedTime matches no value,
			// position 0 is shown but selectedTime is not updated.
			if (selectedCp.equalsIgnoreCase("") == false && timeValues != null
					&& timeValues.size() > 0) {
				for (int i = 0; i < timeValues.size(); i++) {
					if (((String) timeValues.get(i))
							.equalsIgnoreCase(selectedTime)) {
						selectedPos = i;
						break;
					}
				}
			} else if (timeValues != null && timeValues.size() > 0)
				setSelectedTime((String) timeValues.get(0));
			if (timeSpinner != null)
				timeSpinner.setSelection(selectedPos, false);

			timeSpinner.setOnTouchListener(spinnerTouchListener);
			timeSpinner
					.setOnItemSelectedListener(new SubCategorySelectListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new MenuPopupView on every call, with menu set 4 or 44 chosen by the login option;
	 * any other option keeps the previous loginOption. The popup is only attached to the window by
	 * dispatchKeyEvent.
	 */
	private void showMenuPopup() {

		this.popupMenu = null;
		switch (com.renvilia.reader.txcf.login.LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			loginOption = 4;
			break;
		case OPTION_LOGOUT:
			loginOption = 44;
			break;
		}

		this.menuData = new MenuConfig();

		this.menuData.loadMenu(loginOption);
		this.popupMenu = new MenuPopupView(activity,
				this.menuData.getIcons(), this.menuData.getTitles(),
				this.menuData.getCodes());
		this.popupMenu.setVisibility(View.VISIBLE);

		switch (com.renvilia.reader.txcf.login.LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			this.popupMenu.enableItem(0);
			break;
		case OPTION_LOGOUT:
			this.popupMenu.enableItem(0);
			break;
		}
		this.windowManager = this.activity.getWindowManager();
		this.popupMenu.setWindowManager(this.windowManager);
		this.windowParams = new WindowManager.LayoutParams(
				popupMenu.getScreenSize(this.activity), -2, //
				0, 0, 1000, //
				135168, -2);

		this.windowParams.gravity = Gravity.CENTER;
		this.popupMenu.setItemClickListener(this.menuClickListener);
	}

	/**
	 * Without network it shows a toast and keeps needsInit true, so the next onResume tries again.
	 * Otherwise it requests the catalog (id 123) with null filters; that reply then starts the
	 * page request.
	 */
	public void loadRankData(boolean needReload) {

		if (NetworkUtil.isNetworkUnavailable(activity)) {
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			hideLoadingHint();
			needsInit = true;
		} else {
			showLoadingHint(loadingHint);

			loading = true;
			loadingMore = false;
			retried = false;

			CM_Utility.sendRequestWithExtras(123,
					ApiRequestBuilder.getInstance().buildRankCountUrl(null,
							null, null), ScreenType.MAIN_CP_RANK, needReload,
					"null", null);
		}
	}

	protected View.OnClickListener moreClickListener = new LoadMoreClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);

	/**
	 * Builds the "more" footer that updateListView attaches. Clicks go to moreClickListener.
	 */
	public View createMoreView() {
		LinearLayout moreView = (LinearLayout) ((LayoutInflater) this.activity
				.getSystemService("layout_inflater")).inflate(
				R.layout.rankmain_item_more, null);
		TextView box = (TextView) moreView.findViewById(R.id.more);
		box.setText(R.string.more_content);
		moreView.setClickable(true);
		moreView.setFocusable(false);
		moreView.setOnClickListener(this.moreClickListener);
		return moreView;
	}

	protected View.OnClickListener menuClickListener = new MenuClickListener(this);

	LoginCallback loginCallback = new RecommendBookAction2(this);

	LoginCallback logoutCallback = new CommentIssueAction2(this);

	/**
	 * Y position of the last ACTION_DOWN, used for swipe detection; it is reset to 0 on every
	 * ACTION_UP.
	 */
	private float touchStartY = 0.0f;

	/**
	 * Puts the selection back to the last one that loaded. Stages 1 to 3 rebuild the CP, type or
	 * time spinner respectively; any other stage only resets the fields.
	 */
	public void restoreSelection() {
		if (loadStage == 1) {
			setSelectedCp(savedCp);
			setupCpSpinner();
			setSelectedCpType(savedCpType);
			setSelectedTime(savedTime);

		} else if (loadStage == 2) {

			setSelectedCpType(savedCpType);
			setupCpTypeSpinner();
			setSelectedTime(savedTime);
		} else if (loadStage == 3) {
			setSelectedTime(savedTime);
			setupTimeSpinner();
		} else {
			setSelectedCp(savedCp);
			setSelectedCpType(savedCpType);
			setSelectedTime(savedTime);

		}
	}

	/**
	 * Detaches each holder icon's bitmap, drops the holders and all child views, and sets
	 * needsRebuild so that onResume schedules a rebuild. It does nothing when itemViews is already
	 * null.
	 */
	public void recycleImages() {
		if (itemViews != null) {
			for (int i = 0; i < itemViews.size(); i++) {
				BitmapDrawable drawable = (BitmapDrawable) ((RankItemHolder2) itemViews
						.get(i)).icon.getDrawable();

				if (drawable != null && drawable.getBitmap() != null) {
					if (drawable.getBitmap().isRecycled() == false) {
						Logger.logInfo(TAG, "clearDump");
						((RankItemHolder2) itemViews.get(i)).icon
								.setImageBitmap(null);
					}
				}
			}
			itemViews.clear();
			itemViews = null;
			removeAllViews();
			needsRebuild = true;
		}

	}

	/**
	 * Both MENU down and up are consumed, but only the down event builds the popup. A popup that
	 * already has a parent is not added again.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bReturn = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenuPopup();
				if (popupMenu.getParent() == null) {
					windowManager.addView(popupMenu, windowParams);
				}
			}
			bReturn = true;
			break;
		
		default:
			bReturn = super.dispatchKeyEvent(event);
		}
		return bReturn;
	}

	/**
	 * When pullToLoad is set, an upward swipe longer than 1/20 of the screen height loads the next
	 * page. On an 800-pixel screen the threshold is 40, so going from y 500 to y 450 (a 50-pixel
	 * swipe) triggers it.
	 */
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (pullToLoad) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = e.getY();
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int screenHeigth = displayMetrics.heightPixels;
				if (touchStartY - e.getY() > screenHeigth / 20.0) {
					if (rankItems != null && rankItems != null) {
						// With pageCount 1 the next startIndex is 1 * 20 + 1 = 21. The request is
						// sent only when no next-page load is pending, but loadingMore is set
						// either way.
						if ((rankItems.size()) < totalCount && pageCount < 5) {
							startIndex = (pageCount * PAGE_SIZE) + 1;
							loading = true;
							retried = false;
							reloading = false;
							showLoadingHint(loadingHint);
							if (loadingMore == false)
								CM_Utility
										.sendRequestWithExtras(
												124,
												ApiRequestBuilder.getInstance()
														.buildRankUrl2(
																selectedCp,
																selectedCpType,
																selectedTime,
																Integer
																		.toString(startIndex),
																Integer
																		.toString(PAGE_SIZE)),
												ScreenType.MAIN_CP_RANK,
												reloading,
												selectedCp + "_"
														+ selectedCpType + "_"
														+ selectedTime, null);
							loadingMore = true;
						}
					}
				}
			}
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0.0f;
		}
		// The event is always passed on, so the list still scrolls during a swipe.
		return super.dispatchTouchEvent(e);
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	private View.OnTouchListener spinnerTouchListener = new TouchDebounceListener(this);

	/**
	 * Spinner selection is handled by the listener objects attached in the setup methods, not
	 * here.
	 */
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		
	}

	public void onNothingSelected(AdapterView arg0) {

	}

	LoadingCancelListener loadingHint = new LoadingCancelHandler(this);

	/**
	 * Checks are made in order: stale replies are ignored, then status -1 or 7071 takes the
	 * network-error path, then other known non-zero codes, then 3114 or codes with no message,
	 * then a null status. Image replies (id 30) skip the null-status check and reach the switch.
	 */
	public synchronized boolean handleResult(int id) {
		if (loading == false) {
			loadingMore = false;
			return true;
		}

		String status = CM_Utility.readResponseCode(id);

		if (status != null) {
			if (id != 30)
				Logger.logInfo(TAG, "status: " + status);
		}
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {

			hideLoadingHint();
			if (loadingMore)
				loadingMore = false;
			if (retried == false && needsInit) {
				rootLayout.removeAllViews();
				showCancelView();

			}

			// Only when DownloadRequest reports no network is the error handed to onLoginError,
			// with a callback that carries this request id.
			if (!com.renvilia.reader.myspace.DownloadRequest
					.isNetworkAvailable(activity))
				new com.renvilia.reader.myspace.DownloadRequest(getContext())
						.onLoginError(true, status,
								new NetworkResultCallback(this, id));
			return true;
		}
		if (status != null && status.equals("0") == false
				&& status.equals("3114") == false
				&& CM_Utility.getErrorMessage(status) != null) {
			hideLoadingHint();
			// Before the first page is shown, an error resets the view. After that, the selection
			// reverts to the last successful one and the error message is shown as a toast.
			if (retried == false && needsInit) {
				rootLayout.removeAllViews();
				showCancelView();
			} else {

				restoreSelection();
				loadingMore = false;

				Toast
						.makeText(activity, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		if ((status != null && (status.equals("3114") || CM_Utility
				.getErrorMessage(status) == null))) {
			hideLoadingHint();
			if (retried == false && needsInit) {
				rootLayout.removeAllViews();
				showCancelView();
			}
			return false;
		}

		if (status == null && id != 30) {
			hideLoadingHint();
			if (retried == false && needsInit) {
				rootLayout.removeAllViews();
				showCancelView();
			}

			Toast.makeText(activity, R.string.server_busy, Toast.LENGTH_LONG)
					.show();
			return false;
		}

		switch (id) {
		case 123:

			// The catalog reply replaces cpRankInfos. An empty parse result counts as a busy
			// server.
			if (status != null && status.equals("0")) {

				ServerResponse doc = CM_Utility.getUserConfig(id);
				if (doc == null) {
					Logger.logInfo(TAG, "doc == null");
					hideLoadingHint();
					if (retried == false && needsInit) {
						rootLayout.removeAllViews();
						showCancelView();
					}

					Toast.makeText(activity, R.string.server_busy,
							Toast.LENGTH_LONG).show();
					return true;
				}
				if (cpRankInfos != null)
					cpRankInfos.clear();
				CpRankParser cpParser = new CpRankParser();
				cpParser.setResponse(doc);
				if (cpParser.parse() != null && cpParser.parse().size() > 0) {
					cpRankInfos = cpParser.parse();
				} else if (cpParser.parse().size() == 0) {
					Logger.logInfo(TAG, "CpRankInfoList().size()  == 0");
					hideLoadingHint();
					if (retried == false && needsInit) {
						rootLayout.removeAllViews();
						showCancelView();
					}

					Toast.makeText(activity, R.string.server_busy,
							Toast.LENGTH_LONG).show();
					return true;
				}

				// When nothing is selected yet, the first CP, its first type and its first time
				// become the defaults.
				if (selectedCp.equalsIgnoreCase("") == true) {

					setSelectedCp(((ProductInfoGroup) cpRankInfos.get(0))
							.getCoupon().getId());
					setSelectedCpType(((StringPair) ((ProductInfoGroup) cpRankInfos
							.get(0)).getCatalogInfos().get(0)).getKey());
					setSelectedTime(((KeyValueItem) ((ProductInfoGroup) cpRankInfos
							.get(0)).getProductInfos().get(0)).getLabel());

				}
				// The first-page request uses the "_null" key suffix so that buildCacheKey with
				// startIndex 1 finds it.
				startIndex = 1;
				CM_Utility.sendRequestWithExtras(124,
						ApiRequestBuilder.getInstance().buildRankUrl2(
								selectedCp, selectedCpType, selectedTime,
								Integer.toString(startIndex),
								Integer.toString(PAGE_SIZE)),
						ScreenType.MAIN_CP_RANK, false, selectedCp + "_"
								+ selectedCpType + "_" + selectedTime + "_"
								+ null, null);
			}
			break;
		case 124:

			if (status != null && status.equals("0")) {

				// The reply is read back by id and by the key that the selection and startIndex
				// produce.
				buildCacheKey();

				ServerResponse doc = CM_Utility.loadConfig(id, cacheKey);
				// A missing document is re-requested once; a second miss shows the busy message.
				if (doc == null) {
					if (retried == false) {
						retried = true;
						CM_Utility.sendRequestWithExtras(
								124, ApiRequestBuilder
										.getInstance().buildRankUrl2(
												selectedCp, selectedCpType,
												selectedTime,
												Integer.toString(startIndex),
												Integer.toString(PAGE_SIZE)),
								ScreenType.MAIN_CP_RANK, reloading, selectedCp
										+ "_" + selectedCpType + "_"
										+ selectedTime + "_" + null, null);
						return true;

					} else {
						hideLoadingHint();
						if (needsInit) {
							rootLayout.removeAllViews();
							showCancelView();

						}
						Toast.makeText(activity, R.string.server_busy,
								Toast.LENGTH_LONG).show();
						return true;
					}
				} else {
					totalCount = parseTotalCount(doc);

					// A first load that reports a total of 0 is re-requested once before the
					// result is accepted.
					if (totalCount == 0 && needFirstLoad == true) {
						needFirstLoad = false;
						retried = false;
						CM_Utility.sendRequestWithExtras(
								124, ApiRequestBuilder
										.getInstance().buildRankUrl2(
												selectedCp, selectedCpType,
												selectedTime,
												Integer.toString(startIndex),
												Integer.toString(PAGE_SIZE)),
								ScreenType.MAIN_CP_RANK, reloading, selectedCp
										+ "_" + selectedCpType + "_"
										+ selectedTime + "_" + null, null);
						return true;
					}

					CpSpecifiedRankParser parser = new CpSpecifiedRankParser(doc);
					RankContentList info = parser.parse();
					// A fresh load restarts at one page and clears the items, while a next-page
					// load appends. Each item with a small logo also fires an image request 30,
					// whose reply refreshes the adapter.
					if (loadingMore == false)
						pageCount = 1;

					if (info != null && info.getRankContents() != null

					&& info.getRankContents().size() > 0) {
						if (rankItems == null)
							rankItems = new ArrayList();
						if (rankItems != null) {
							if (loadingMore == false)
								rankItems.clear();
						}
						for (int m = 0; m < info.getRankContents().size(); m++) {
							if ((((RankContent) info.getRankContents().get(m))
									.getSmallLogoUrl()) != null)
								CM_Utility.sendRequest(
										30,
										ApiRequestBuilder.getInstance()
												.buildImageUrl(
														((RankContent) info
																.getRankContents()
																.get(m))
																.getSmallLogoUrl()),
										ScreenType.MAIN_CP_RANK);
							rankItems.add(info.getRankContents().get(m));

						}
						// pageCount grows only after an appended page and stops at 5, which also
						// stops the footer and swipe loading.
						if (loadingMore == true) {
							if (pageCount < 5) {
								pageCount++;
							}
						}
					}

					// The view tree is built and attached only for the first successful page.
					if (needsInit) {
						initViews();
						removeAllViews();

						if (contentLayout != null) {
							addView(contentLayout);
						}
					}
					{
						// The order matters: the type spinner reads the selectedCp fixed by the CP
						// spinner, and the time spinner reads selectedCp as well.
						setupCpSpinner();
						setupCpTypeSpinner();
						setupTimeSpinner();
						updateListView();
						hideLoadingHint();
					}
				}
				// The selection that just loaded becomes the one restoreSelection returns to after
				// a later error.
				this.savedCp = this.selectedCp;
				this.savedCpType = this.selectedCpType;
				this.savedTime = this.selectedTime;
				{
					needsInit = false;
					needFirstLoad = false;
					// retried stays true until a new load clears it, so a missing document on a
					// stale reply is not re-requested.
					retried = true;
				}
			}
			break;
		case 30:
			if (rankAdapter != null)
				rankAdapter.notifyDataSetChanged();
			break;
		}
		return true;
	}

	/**
	 * Empties the shared cache each time. An uninitialized screen reloads from the catalog; a
	 * screen emptied by recycleImages shows the loading hint and posts message 0 to the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();

		cache.clear();

		if (needsInit) {

			loading = true;
			loadRankData(false);
		} else if (needsRebuild) {
			loadingMore = false;
			showLoadingHint(loadingHint);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void sendRequest() {
		loadRankData(false);
	}

	private Handler handler = new RefreshHandler(this);

	/**
	 * Posts message 1 only once the first page has been shown.
	 */
	public void onStop() {
		if (needsInit == false)
			handler.sendEmptyMessage(1);
	}

	/**
	 * Resets paging to the first page and reloads from the catalog request before the base refresh
	 * runs.
	 */
	@Override
	public void refresh() {
		loadingMore = false;
		startIndex = 1;
		sendRequest();

		super.refresh();

	}

}
