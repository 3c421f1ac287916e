/*
 * Shows the shopping cart either as an empty-state view or as a scroll view holding one
 * ShoppingCartContentView per cart group, sorted by cpId. refresh calls sendCartRequest(105),
 * which sends request 105 on a mobile network and otherwise request 138 with XML built from the
 * cached cart. The answer reaches handleResult under that code; handleResult parses it through
 * loadCart into cartItems and rebuilds the screen with refreshViews. Static fields hold the
 * current instance, the saved scroll offset, the row views that receive forwarded key events, and
 * flags that let onResume skip one reload.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.MainScreenPage;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookCartParser;
import com.renvilia.reader.txcf.model.CpCardGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class ShoppingCartView extends BaseMainView {

	private LinearLayout cartContentLayout;
	private BookCartParser cartLoader;
	/**
	 * Cart groups from the last non-empty parse. It stays null until a load succeeds, and the
	 * listeners read it to choose between the empty view and the cancel view.
	 */
	ArrayList cartItems;
	private ScrollView cartScrollView;
	View emptyView;
	private LinearLayout emptyLayout;
	private Button emptyButton;
	private LayoutInflater inflater;
	/**
	 * Set by CartLoadingCancelListener. handleResult drops the next result and clears this flag;
	 * onResume also resets it.
	 */
	boolean loadingCancelled;
	protected final WindowManager windowManager = (WindowManager) this.mParent.getSystemService(Context.WINDOW_SERVICE);
	private WindowManager parentWindowManager;
	/**
	 * Row views from populateCartViews, keyed "cartcontent_" plus the row index. Each constructor
	 * call replaces the map, and every entry receives the key events this view dispatches.
	 */
	public static HashMap cartContentViews;

	MenuPopupView menuView;
	private MenuConfig menuConfig;
	private WindowManager.LayoutParams menuLayoutParams;

	/**
	 * The most recently constructed view, set in the constructor and returned by getInstance.
	 */
	private static ShoppingCartView instance;
	/**
	 * Vertical scroll offset, saved in onPause and restored by refreshViews. handleResult resets
	 * it to 0 before a freshly loaded cart is shown.
	 */
	public static int scrollPosition = 0;
	public static int requestCount = 0;
	public static boolean suppressRefresh = false;
	/**
	 * Set in onPause when the view was shown; the next onResume clears it and returns before
	 * reloading.
	 */
	public static boolean skipResumeRefresh = false;
	public static boolean resumed = true;

	private int menuOption;
	private LoadingDialog loadingDialog;

	/**
	 * After populateCartViews this holds the last row's content view. Context-menu, pause and
	 * resume calls are forwarded to it.
	 */
	private MainScreenPage contextMenuHandler = null;

	public static ShoppingCartView getInstance() {
		return instance;
	}

	public static void setScrollPosition(int position) {
		ShoppingCartView.scrollPosition = position;
	}

	/**
	 * BookCartParser fills a static card list that getCardList reads. cartItems is replaced only
	 * when that list is non-empty, so an empty parse leaves the previous items for refreshViews to
	 * show.
	 */
	private void loadCart(ServerResponse response) {
		cartLoader = new BookCartParser(response, 4);
		cartLoader.refresh();
		cartLoader = null;
		if (BookCartParser.getCardList().size() != 0) {
			cartItems = BookCartParser.getCardList();
		}
	}

	public static void setSuppressRefresh(boolean suppress) {
		suppressRefresh = suppress;
	}

	/**
	 * Only code "-2" counts here: it hides the loading hint, shows the utility's message for that
	 * code and returns true. A null code and every other code return false.
	 */
	private boolean showErrorIfAny(String code) {
		boolean errorShown = false;
		if ((null != code) && (code.equals("-2"))) {
			hideLoadingHint();
			Toast.makeText(this.mParent, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
			errorShown = true;
		}
		return errorShown;
	}

	/**
	 * Inflates both states once: the empty layout with its jump button, and the main layout whose
	 * scroll view and content column later hold the cart rows. inflater must already be set.
	 */
	private void initViews() {
		emptyView = inflater.inflate(R.layout.shoppingcart_empty, null);
		emptyLayout = ((LinearLayout) this.emptyView.findViewById(R.id.loading_data_cancel_view_layout));
		emptyButton = ((Button) this.emptyLayout.findViewById(R.id.data_empty2));

		View mainView = inflater.inflate(R.layout.shoppingcart_main, null);
		cartScrollView = ((ScrollView) mainView.findViewById(R.id.order_info_scrollview));
		cartContentLayout = ((LinearLayout) this.cartScrollView.findViewById(R.id.shoppingcart_framelayout_content));
		cartScrollView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

		emptyButton.setOnClickListener(new ChannelJumpClickListener(this));
	}

	private ArrayList getSortedItems() {
		ArrayList result = new ArrayList();
		try {
			// toArray stores the items in sortArray because the array has exactly the list's size,
			// so sorting the returned array sorts sortArray. Arrays.sort on objects is stable, so
			// groups with equal cpId keep their list order.
			CpCardGroup[] sortArray = new CpCardGroup[this.cartItems.size()];
			Comparator comparator = new CartItemComparator(this);
			Arrays.sort(this.cartItems.toArray(sortArray), comparator);
			for (CpCardGroup group : sortArray) {
				result.add(group);
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}return this.cartItems;
	}

	/**
	 * Rebuilds the content column. For each sorted group at index i it creates a
	 * ShoppingCartContentView, stores it under "cartcontent_" plus i and appends it. A null list
	 * leaves the column untouched.
	 */
	private void populateCartViews() {
		ArrayList items = getSortedItems();
		if (items != null) {
			cartContentLayout.removeAllViews();

			for (int i = 0; i < items.size(); ++i) {
				this.contextMenuHandler = new ShoppingCartContentView(this.mParent, this, null, (CpCardGroup) items
						.get(i), this.cartContentLayout, i);
				cartContentViews.put("cartcontent_" + i, ((ShoppingCartContentView) this.contextMenuHandler));
				cartContentLayout.setOrientation(LinearLayout.VERTICAL);
				cartContentLayout.addView((View) this.contextMenuHandler, ViewLayouts.wrapParams);
			}

			requestLayout();
			cartContentLayout.invalidate();
		}
	}

	protected View.OnClickListener menuItemClickListener = new CartMenuClickListener(this);
	private LoadingCancelListener loadingListener = new CartLoadingCancelListener(this);

	LoginCallback refreshTask = new LoginRefreshAction(this);

	LoginCallback recommendTask = new RecommendBookAction3(this);

	LoginCallback commentTask = new CommentIssueAction3(this);

	/**
	 * Builds a new popup on every call. It loads menu 45 for OPTION_LOGIN and 46 for
	 * OPTION_LOGOUT, and enables item 0 under both.
	 */
	private void showMenu() {
		if (this.menuView != null) {
			this.menuView = null;
		}
		if (this.menuView == null) {
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				this.menuOption = 45;
				break;
			case OPTION_LOGOUT:
				this.menuOption = 46;
			}

			this.menuConfig = new MenuConfig();
			this.menuConfig.loadMenu(this.menuOption);
			this.menuView = new MenuPopupView(this.mParent, this.menuConfig.getIcons(), this.menuConfig.getTitles(),
					this.menuConfig.getCodes());
			this.menuView.setVisibility(View.VISIBLE);
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				this.menuView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				this.menuView.enableItem(0);
			}

			// Item 2 is disabled while the cart is empty or not yet loaded.
			if ((this.cartItems == null) || (this.cartItems.size() == 0)) {
				this.menuView.disableItem(2);
			} else {
				this.menuView.enableItem(2);
			}

			// The window manager and layout params are prepared here, but the popup is only added
			// to the window in dispatchKeyEvent.
			this.parentWindowManager = this.mParent.getWindowManager();
			this.menuView.setWindowManager(this.parentWindowManager);
			this.menuLayoutParams = new WindowManager.LayoutParams(this.menuView.getScreenSize(this.mParent), -2, 0, 0,
					1000, 135168, -2);

			this.menuLayoutParams.gravity = Gravity.CENTER;
			this.menuView.setItemClickListener(this.menuItemClickListener);
		}
	}

	/**
	 * The network counts as usable when airplane mode is off or the proxy type is Wi-Fi, and in
	 * either case the stored preferences do not mark the reader offline. The preferences are
	 * reloaded from the given activity on each call.
	 */
	public boolean isNetworkUsable(Activity activity) {
		boolean networkUsable = false;
		if (((Settings.System.getInt(this.mParent.getContentResolver(), "airplane_mode_on", 0) == 0))
				|| (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI)) {
			ReaderPreferences2.loadPreferences(activity);
			if (!ReaderPreferences2.isOffline()) {
				networkUsable = true;
			}
		}
		return networkUsable;
	}

	/**
	 * Swaps the whole view between states. A null or empty cartItems shows emptyView; otherwise
	 * the rows are rebuilt and the scroll view is shown at the saved scrollPosition. Both branches
	 * hide the cancel view.
	 */
	public void refreshViews() {
		if ((cartItems == null) || (cartItems.size() == 0)) {
			Logger.logDebug("cartview", "cart refreshViews bean null.");

			removeAllViews();
			hideCancelView();
			addView(emptyView);
		} else {
			removeAllViews();
			populateCartViews();
			hideCancelView();
			addView(cartScrollView);
			this.cartScrollView.scrollTo(0, scrollPosition);
		}
	}

	/**
	 * Request 126 clears the cart and request 105 loads it; any other code sends nothing. Without
	 * a usable network the method only hides the hint and shows an error toast.
	 */
	protected void sendCartRequest(int requestCode) {
		boolean hasNetwork = isNetworkUsable(this.mParent);

		if (!hasNetwork) {
			hideLoadingHint();
			Toast.makeText(this.mParent, this.mParent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
		} else {
			// A clear shows the non-cancellable dialog, and only on a mobile network, where a
			// server round trip follows. A load shows the cancellable loading hint instead.
			if (requestCode != 126)
				showLoadingHint(this.loadingListener);
			else if (CM_Utility.isMobileNetwork()) {
				loadingDialog.show();
			}

			switch (requestCode) {
			case 126:
				// On a mobile network the clear is sent to the server and completed in
				// handleResult. Otherwise it completes locally right away: the list is emptied,
				// the success toast is shown and the screen is redrawn.
				if (CM_Utility.isMobileNetwork()) {
					BookCart.syncGuestCart();
					BookCart.logCart("d", "clearuserCart");
					CM_Utility.sendRequestWithExtras(126, null,
							ScreenType.SHOPPING_CART, false, "null", null);
				} else {
					BookCart.syncGuestCart();
					BookCart.logCart("d", "clearuserCart");
					Toast.makeText(this.mParent, this.mParent.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
					if (this.cartItems != null)
						this.cartItems.clear();
					refreshViews();
				}
				break;
			case 105:
				// Off a mobile network the load uses request 138 with XML built from the cached
				// cart, so handleResult must handle both 105 and 138.
				if (CM_Utility.isMobileNetwork()) {
					CM_Utility.sendRequestWithExtras(105, null, ScreenType.SHOPPING_CART, false,
							"null", null);
				} else {
					BookCart.logCart("d", "getbookcart");
					CM_Utility.sendRequestWithName(138, BookCart.buildGetCartXml(BookCart.getCachedCart()),
							ScreenType.SHOPPING_CART, false, null);
				}
				break;
			default:
				break;
			}
		}
	}

	public ScrollView getScrollView() {
		return this.cartScrollView;
	}

	/**
	 * Order matters here. inflater must be set before initViews inflates with it, and
	 * cartContentViews is recreated and the resume flags are reset, so this instance starts with
	 * no stored rows and no pending skip.
	 */
	public ShoppingCartView(SuperAbstractActivity activity, HashMap extras) {
		super(activity, activity);
		instance = this;

		this.contextMenuHandler = null;

		ShoppingCartView.skipResumeRefresh = false;
		resumed = true;
		this.cartItems = null;

		ShoppingCartView.cartContentViews = new HashMap();

		this.inflater = LayoutInflater.from(activity);

		this.loadingCancelled = false;
		// The loading dialog cannot be cancelled by the user; the finally block in handleResult
		// dismisses it.
		this.loadingDialog = new LoadingDialog(mParent, false);
		loadingDialog.setMessage(mParent.getString(R.string.shoppingcart_loading_dialog));
		loadingDialog.setCancelable(false);

		initViews();
	}

	/**
	 * The positive button runs CartClearConfirmListener, which sends request 126. The negative
	 * button's listener adds nothing beyond the dialog closing.
	 */
	public void showClearConfirmDialog() {
		View dialogView = LayoutInflater.from(this.mParent).inflate(R.layout.bookstore_dialog1, null);
		new AlertDialog.Builder(this.mParent).setView(dialogView).setPositiveButton(R.string.shoppingcart_button_ok,
				new CartClearConfirmListener(this)).setNegativeButton(R.string.bookstore_reserve_cancel,
				new DialogCancelListener2(this)).show();
	}

	/**
	 * A menu-key press rebuilds the popup and attaches it to the parent window if it has no parent
	 * yet. Every key event is then forwarded to each stored row view, and false is returned so the
	 * event is not reported as consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			showMenu();
			if (this.menuView.getParent() == null)
				this.parentWindowManager.addView(this.menuView, this.menuLayoutParams);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Logger.logDebug("cartview", "shoppingcart_keyback_");
		}
		if (ShoppingCartView.cartContentViews != null) {
			Iterator iter = ShoppingCartView.cartContentViews.values().iterator();
			while (iter.hasNext()) {
				((ShoppingCartContentView) iter.next()).dispatchKeyEvent(event);
			}
		}
		return false;
	}

	/**
	 * Runs once per server answer, keyed by request code. The checks run in this order: code 0 and
	 * a cancelled load are dropped; responses -1 and 7071 go to login-error handling; -2 shows the
	 * cancel view when nothing else is on screen; 20005 empties the parser's list and redraws.
	 * Only after these are 105, 138 and 126 processed. The finally block dismisses the loading
	 * dialog and hides the hint on every path.
	 */
	@Override
	public synchronized boolean handleResult(int CODE) {
		try {
			if (CODE == 0) {
				hideLoadingHint();
				return true;
			}

			// A cancelled load discards only this one result and clears the flag, so the next
			// request is handled normally.
			if (this.loadingCancelled) {
				hideLoadingHint();
				this.loadingCancelled = false;
				return true;
			}

			String res = CM_Utility.readResponseCode(CODE);

			if ((res != null) && ((res.equalsIgnoreCase("-1")) || (res.equalsIgnoreCase("7071")))) {
				hideLoadingHint();

				// A new DownloadRequest is made only when dismissDialogs returns false; its
				// callback reloads the cart when the connection check succeeds.
				if (!DownloadRequest.dismissDialogs(this.mParent)) {
					new DownloadRequest(getContext()).onLoginError(true, res, new NetworkRefreshCallback(this));
				}

				return true;
			}

			if ((res != null) && (res.equalsIgnoreCase("-2"))) {
				if (((this.cartItems == null) || (this.cartItems.size() == 0))
						&& ((this.emptyView == null) || (!this.emptyView.isShown())))
					showCancelView();
				return true;
			}

			if (showErrorIfAny(res)) {
				hideLoadingHint();
				return true;
			}

			if (res.equalsIgnoreCase("20005")) {
				if (BookCartParser.cardList != null) {
					BookCartParser.cardList.clear();
				}
				refreshViews();
				return true;
			}
			if (CODE == 105) {

				// On response "0" the scroll resets to 0 and the saved config for this code is
				// parsed, and a null config shows the server-busy toast instead. On "20121" the
				// code's message, if any, and the empty view are shown; other codes show their
				// message only if it is non-empty.
				if ((res != null) && (res.equals("0"))) {
					ShoppingCartView.scrollPosition = 0;

					ServerResponse response = CM_Utility.loadConfig(CODE, "null");
					if (response != null) {
						try {
							loadCart(response);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						refreshViews();
					} else {
						hideLoadingHint();
						Toast.makeText(this.mParent, this.mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();

						return true;
					}
				} else if ((res != null) && (res.equals("20121"))) {
					hideLoadingHint();

					if ((CM_Utility.getErrorMessage(res) != null) && (!"".equals(CM_Utility.getErrorMessage(res)))) {
						Toast.makeText(this.mParent, CM_Utility.getErrorMessage(res), Toast.LENGTH_SHORT).show();
					}
					removeAllViews();
					hideCancelView();
					addView(emptyView);
				} else if ((CM_Utility.getErrorMessage(res) != null) && (!"".equals(CM_Utility.getErrorMessage(res)))) {
					Toast.makeText(this.mParent, CM_Utility.getErrorMessage(res), Toast.LENGTH_SHORT).show();
				}
				hideLoadingHint();
			}

			// Request 138 is parsed without checking the response code; a null config shows the
			// message for res instead.
			if (CODE == 138) {
				ShoppingCartView.scrollPosition = 0;

				ServerResponse response = CM_Utility.loadConfig(CODE, "null");
				if (response == null) {
					hideLoadingHint();
					Toast.makeText(this.mParent, CM_Utility.getErrorMessage(res), Toast.LENGTH_LONG).show();

					return true;
				}

				try {
					loadCart(response);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				refreshViews();
				hideLoadingHint();
			}

			// A clear answered with "0" empties cartItems and redraws before the success toast.
			// Any other code shows that code's message and leaves the cart unchanged.
			if (CODE == 126)
				if (res.equalsIgnoreCase("0")) {
					if (this.cartItems != null) {
						this.cartItems.clear();
					}

					refreshViews();

					Toast.makeText(this.mParent, this.mParent.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this.mParent, CM_Utility.getErrorMessage(res), Toast.LENGTH_LONG).show();
				}
		} catch (Exception e) {
			e.printStackTrace();

			return true;
		} finally {
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			hideLoadingHint();
		}

		return true;
	}
	@Override
	public void sendRequest() {

	}

	
	@Override
	public void onStop() {
		
	}

	/**
	 * Both context-menu calls go to contextMenuHandler, which only populateCartViews sets, so rows
	 * must exist before a context menu opens.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		this.contextMenuHandler.onContextItemSelected(item);
		return true;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		this.contextMenuHandler.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * skipResumeRefresh becomes true only when the view is shown and resumed is true. The scroll
	 * offset is saved so that refreshViews can restore it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ShoppingCartView.skipResumeRefresh = false;
		if ((isShown()) && (ShoppingCartView.resumed)) {
			ShoppingCartView.skipResumeRefresh = true;
		}
		ShoppingCartView.resumed = true;

		setScrollPosition(getScrollView().getScrollY());

		if (this.contextMenuHandler != null)
			this.contextMenuHandler.onPause();
	}

	/**
	 * Clears a stale hint and the cancel flag, then skips the reload once if onPause marked it. A
	 * cart never loaded gets the cancel view before refresh sends the load request; a loaded cart
	 * just refreshes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		hideLoadingHint();
		this.loadingCancelled = false;

		if (ShoppingCartView.skipResumeRefresh) {
			ShoppingCartView.skipResumeRefresh = false;
			return;
		}
		setSuppressRefresh(true);

		if (this.cartItems == null) {
			removeAllViews();
			showCancelView();
			refresh();
		} else {
			refresh();
		}
		if (this.contextMenuHandler != null)
			this.contextMenuHandler.onResume();
	}

	/**
	 * The load finishes later in handleResult under code 105 or 138; the base class refresh runs
	 * after the request is sent.
	 */
	@Override
	public void refresh() {
		sendCartRequest(105);
		super.refresh();
	}
}
