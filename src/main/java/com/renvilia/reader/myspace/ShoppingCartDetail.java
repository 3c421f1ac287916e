/*
 * Shows the detail screen for one shopping cart group, chosen by the "cpId" intent extra, and
 * sends cart requests to query, delete, change or clear items or to pass an auth check before
 * opening RecipientInfo. sendCartRequest chooses a path with CM_Utility.isMobileNetwork(): one
 * path sends server requests 106, 107, 108 or 126, and the other updates the local BookCart and
 * sends the cached cart XML as request 138. Replies arrive in handleResponse(code), which parses
 * them through saveCartResponse into currentCart and cartEmpty. updateContentView then shows the
 * loading view, finishes the screen, or renders the cart. onCreate must run before any request
 * because it creates both dialogs and sets the static instance that dialogs and toasts use.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.model.AddressIdParser;
import com.renvilia.reader.txcf.model.BookCartParser;
import com.renvilia.reader.txcf.model.CardContent3;
import com.renvilia.reader.txcf.model.CpCardGroup;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;

public class ShoppingCartDetail extends ScreenManager {

	/**
	 * Set to the newest activity in onCreate and returned by getInstance; toasts, strings, dialogs
	 * and finish() in several methods go through it rather than through this.
	 */
	static ShoppingCartDetail instance;

	/**
	 * Cleared in onPause and only logged in onResume.
	 */
	private static boolean screenChanged = false;

	/**
	 * When true, the next onResume skips reloading and clears the flag. onPause sets it only when
	 * the content view is on screen and visibleOnPause allows it; onCreate resets it.
	 */
	public static boolean skipRefresh = false;

	/**
	 * onPause reads it to allow skipRefresh and then sets it back to true, so clearing it from
	 * outside the class forces a reload after one pause only.
	 */
	public static boolean visibleOnPause = true;

	private LinearLayout emptyLayout;

	/**
	 * Set true when a parsed reply holds no cart groups, or after a clear. updateContentView then
	 * finishes the activity as long as currentCart is not null.
	 */
	boolean cartEmpty;

	/**
	 * Holds the parser only during saveCartResponse and is set back to null straight after
	 * refresh().
	 */
	private BookCartParser cartDataStoreTask;

	private WindowManager.LayoutParams menuLayoutParams;

	LoginCallback createOrderListener;

	private MenuConfig menuBuilder;

	protected View.OnClickListener menuClickListener;

	private PopupWindow popupWindow;

	/**
	 * Set to 107 before a delete and to 108 before a modify.
	 */
	int pendingRequestType;

	private WindowManager windowManager;

	/**
	 * Makes refreshView build a new adapter instead of notifying the old one. It is set after
	 * delete, 106 and 138 get-mode replies, and cleared once the adapter is rebuilt.
	 */
	private boolean needReload;

	/**
	 * Read from the launching intent. It is sent with query 106, and on the non-mobile path it
	 * picks which parsed group becomes currentCart.
	 */
	private String cpId;

	public void dismissProgressDialog() {
		// Both dialogs are created in onCreate, so the null check covers calls made before that.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Parsed from the request 113 reply and passed as the "addressId" extra to RecipientInfo; it
	 * stays "-1" until a reply has been parsed.
	 */
	private String selectedAddressId = "-1";

	/**
	 * Kept so dismissErrorDialog can close the dialog; null when none is open.
	 */
	Dialog errorDialog = null;

	final void requestCartData() {
		// Code 3 is the query branch of sendCartRequest, which reads no item id or count.
		sendCartRequest(3, null, null);
	}

	private void loadAddressId(ServerResponse r) {
		AddressIdParser addressIdParser = new AddressIdParser();
		selectedAddressId = addressIdParser.parseAddressId(r);
	}

	/**
	 * Parses the reply into BookCartParser's static card list and then picks currentCart from it.
	 * Callers pass dataSource 1 for 107, 2 for 108, 3 for 106 and 4 for 138. With no groups,
	 * cartEmpty becomes true and currentCart keeps its previous value.
	 */
	private void saveCartResponse(ServerResponse r, int dataSource) {
		cartDataStoreTask = new BookCartParser(r, dataSource);
		cartDataStoreTask.refresh();
		cartDataStoreTask = null;
		if (BookCartParser.getCardList().size() == 0) {
			cartEmpty = true;
		}else{
			// Any exception while choosing a group is caught and ignored, so cartEmpty still ends
			// up false.
			try {
				if(CM_Utility.isMobileNetwork()){
					// On the mobile path the first group is taken. On the other path the loop
					// keeps the last group whose cpId matches this screen's cpId, ignoring case;
					// with no match, currentCart is left unchanged.
					currentCart = (CpCardGroup) BookCartParser.getCardList().get(0);
				}else{
					for(CpCardGroup cpGroup:(ArrayList<CpCardGroup>) BookCartParser.getCardList()){
						if(cpGroup.cpId.equalsIgnoreCase(cpId)){
							currentCart = cpGroup;
						}
					}
				}
			} catch (Exception e) {
			}
			cartEmpty = false;
		}
	}

	/** Shows the request progress dialog with the given message. */
	final void showProgressDialog(String message) {
		progressDialog.setMessage(message);
		// Calls show() only when the dialog is hidden, so repeated calls just replace the message.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void showErrorDialog(String errorText) {
		// Uses an empty title and the error text, and attaches DialogBackKeyListener so the back
		// key is handled for this dialog.
		errorDialog = ProgressDialogHelper.showDialog(instance, "", "" + errorText, true, false, false);
		errorDialog.setOnKeyListener(new DialogBackKeyListener(this));
	}

	/**
	 * Reacts only to code "-2": it dismisses the progress dialog, toasts CM_Utility's message and
	 * returns true so handleResponse stops. Any other code, including null, returns false.
	 */
	private boolean handleServerError(String code) {
		boolean isShownError = false;
		if ((code != null) && code.equals("-2")) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
			isShownError = true;
		}
		return isShownError;
	}

	private void refreshView() {
		Logger.logDebug("xyz", "refreshView cartdetail");
		// The old adapter is reused only if it exists, no reload is forced and no request is
		// pending. Otherwise a new OrderItemsAdapter is built over currentCart.cardContents, which
		// needs currentCart to be non-null.
		if (itemAdapter != null && !needReload && !requestPending) {
			itemAdapter.notifyDataSetChanged();
			Logger.logInfo("xyz","m_Items.item0="+((CardContent3)currentCart.cardContents.get(0)).count);
		} else {
			needReload = false;
			itemAdapter = new OrderItemsAdapter(this, appContext, currentCart.cardContents, itemList);
			itemList.setAdapter(itemAdapter);
		}

		merchantName.setText(currentCart.cpName);
		// Each label is a string resource prefix, the fee formatted by PriceFormatter, then a
		// suffix resource; the total label below follows the same pattern.
		deliverFeeView.setText(this.getString(R.string.shoppingcart_deliverFee) + PriceFormatter.formatPrice(currentCart.deliverFee) + this.getString(R.string.shoppingcart_totalprice2));
		// A null or empty freight description hides the tip. Otherwise the tip shows the
		// description in parentheses.
		if(currentCart.freightDesc == null || "".equals(currentCart.freightDesc)){
			deliverFeeTip.setVisibility(View.GONE);
		}else{
			deliverFeeTip.setText("(" + currentCart.freightDesc + ")");
		}
		
		totalPriceView.setText(instance.getString(R.string.shoppingcart_totalprice) + PriceFormatter.formatPrice(currentCart.totalFee) + instance.getString(R.string.shoppingcart_totalprice2));
		
		// Runs after the adapter is set so the height is measured from the current rows.
		ListViewUtils.setListViewHeightBasedOnChildren(itemList);
		// The settle button stops responding when item counts add up to zero, even if rows are
		// still listed.
		if(isCartEmpty()){
			settleButton.setClickable(false);
		}else {
			settleButton.setClickable(true);
		}
		
	}

	/**
	 * Sums every item's count. Counts 0 and 0 give true, counts 1 and 0 give false, and an empty
	 * list also gives true.
	 */
	private boolean isCartEmpty() {
		int count = 0;
		for (CardContent3 cardItem : (ArrayList<CardContent3>) currentCart.cardContents) {
			count += cardItem.count;
		}
		return count == 0 ? true : false;
	}

	/**
	 * Inflates three separate roots (loading, empty and content) and caches their child views. The
	 * inflater must already be set, so onCreate assigns it first. None of these views is attached
	 * until updateContentView calls setContentView.
	 */
	private void initViews() {
		loadingView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
		loadingView.hideControls();

		emptyView = inflater.inflate(R.layout.shoppingcart_empty, null);
		emptyLayout = (LinearLayout) emptyView.findViewById(R.id.loading_data_cancel_view_layout);
		emptyButton = (Button) emptyLayout.findViewById(R.id.data_empty2);
		emptyButton.setOnClickListener(new EmptyClickListener(this));
		
		contentView = inflater.inflate(R.layout.shoppingcart_detail_listview_item, null, false);
		
		titleLayout = (LinearLayout) contentView.findViewById(R.id.shoppingcart_title_layout);
		titleInnerLayout = (LinearLayout) titleLayout.findViewById(R.id.shoppingcart_title_layout2);
		contentLayout = (RelativeLayout) contentView.findViewById(R.id.shoppingcart_content_layout);
		merchantName = (TextView) titleInnerLayout.findViewById(R.id.shoppingcart_content_merchant);
		totalPriceView = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_totalprice);
		itemList = (ListView) contentView.findViewById(R.id.shoppingcart_content_item_listview);
		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.shoppingcart_content_bottom);
		itemList.setFocusableInTouchMode(false);
		itemList.setFocusable(false);
		itemList.setCacheColorHint(this.getResources().getColor(R.color.background_color_oct));
		settleButton = (Button) contentLayout.findViewById(R.id.shoppingcart_content_settle_button);
		deliverFeeView = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee);
		deliverFeeTip = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip);
		// The settle click goes to ShowDialogClickListener bound to this activity.
		settleButton.setOnClickListener(new ShowDialogClickListener(this));
	}

	/**
	 * Shown for query and other non-delete/modify requests; handleResponse's finally block
	 * dismisses it on every path.
	 */
	ProgressDialogHelper progressDialog;
	long lastActionTime;

	MenuPopupView actionMenu;
	LoginCallback authListener;
	private LoginCallback logoutListener;
	/**
	 * A non-cancelable dialog shown for delete and modify, and for clear only on the mobile path.
	 */
	private ProgressDialogHelper loadingDialog;
	protected WindowManager windowService;
	protected CpCardGroup currentCart;
	private OrderItemsAdapter itemAdapter;
	private int menuOption;
	private LinearLayout titleLayout;
	private LinearLayout titleInnerLayout;
	private View contentView;
	private View emptyView;
	LoginCallback reloginListener;
	private Button emptyButton;
	private Button settleButton;
	private RelativeLayout contentLayout;
	private TextView merchantName;
	private TextView totalPriceView;
	private RelativeLayout bottomLayout;
	private TextView deliverFeeView;
	private TextView deliverFeeTip;
	private ListView itemList;
	private LoadingCancelView loadingView;
	/**
	 * Holds 1 from onCreate until onDestroy and 0 otherwise; getActiveState returns it.
	 */
	private int screenState;
	/**
	 * While true, handleResponse returns at once and refreshView will not reuse the adapter. Every
	 * send path sets it false just before sending.
	 */
	boolean requestPending;
	Context appContext;
	protected LayoutInflater inflater;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}

	/**
	 * Set on a back key-down so onKeyUp finishes only for a press that began on this screen.
	 */
	private boolean backKeyDown;

	private int position;

	/**
	 * Only flags and listener objects bound to this activity are set here; dialogs, views and
	 * intent data wait for onCreate.
	 */
	public ShoppingCartDetail() {
		needReload = false;
		screenState = 0;
		requestPending = false;
		lastActionTime = 0L;
		cartEmpty = false;
		createOrderListener = new CreateOrderTask2(this);
		menuClickListener = new MenuClickListener3(this);
		backKeyDown = false;
		logoutListener = new OpenRecommendBookTask(this);
		authListener = new OpenCommentIssueTask(this);
		reloginListener = new RequestCartDataCallback(this);
	}

	/**
	 * Shows the spanned text in a custom layout with the icon hidden. LinkMovementMethod makes the
	 * clickable span respond to taps, and the positive button runs RetryRequestDialogListener.
	 */
	private void showAuthDialog(SpannableStringBuilder stringBuilder) {
		LayoutInflater factory = LayoutInflater.from(appContext);
		final View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) textEntryView.findViewById(R.id.alert_text);
		ImageView image = (ImageView) textEntryView.findViewById(R.id.alert_icon);
		image.setVisibility(View.GONE);
		alertText.setText(stringBuilder);
		alertText.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.check_user_auth_message_title_20068)).setIcon(R.drawable.cmcc_dialog_information).setView(textEntryView)
				.setPositiveButton(this.getString(R.string.paperbookprice_dialog_button), new RetryRequestDialogListener(this)).setCancelable(true).show();

		builder.setOnKeyListener(new BackKeyListener(this));
	}

	protected void sendCartRequest(int requestCode, String itemId, String itemCount) {
		// When offline or in airplane mode without a Wi-Fi proxy, it dismisses progress, toasts,
		// refreshes the current view and sends nothing.
		if (!isNetworkAvailable(instance)) {
			dismissProgressDialog();
			Toast.makeText(instance, instance.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
			updateContentView();
			return;
		}

		// Delete and modify use loadingDialog; clear uses it only on the mobile path; every other
		// code uses progressDialog.
		if ((requestCode == 2) || (requestCode == 1)) {
			loadingDialog.show();
		} else {
			if (requestCode == 126) {
				if (CM_Utility.isMobileNetwork()) {
					loadingDialog.show();
				}
			} else {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		switch (requestCode) {
		case 1: {// 删除购物车书籍
			// Records the item before sending; a delete has no new value, so pendingModifyValue is
			// cleared.
			lastCartItemId = itemId;
			pendingModifyValue = null;
			pendingRequestType = 107;

			// The mobile path sends 107 for the item with the group's cpId. The other path changes
			// the local BookCart and resends the whole cached cart as 138, which handleResponse
			// parses with source 4.
			if (CM_Utility.isMobileNetwork()) {
				requestPending = false;
				CM_Utility.sendRequestWithExtras(107, ApiRequestBuilder.getInstance().buildTypeCpUrl(itemId, "2", currentCart.cpId), ScreenType.SHOPPING_CART_DETAIL, false,
						"cartdetail", null);
			} else {
				BookCart cart = new BookCart(itemId);
				cart.fetchCount();
				BookCart.logCart("d", "deletecartitem");
				requestPending = false;
				CM_Utility.sendRequestWithName(138, BookCart.buildGetCartXml(BookCart.getCachedCart()), ScreenType.SHOPPING_CART_DETAIL, false, null);
			}
			break;
		}

		case 2: {// 修改购物车书籍
			lastCartItemId = itemId;
			pendingModifyValue = itemCount;
			pendingRequestType = 108;

			// Same split as delete: 108 carries the new count, and the other path stores the count
			// in BookCart before sending 138.
			if (CM_Utility.isMobileNetwork()) {
				requestPending = false;
				CM_Utility.sendRequestWithExtras(108, ApiRequestBuilder.getInstance().buildContentTypeUrl(itemId, itemCount, "2" , currentCart.cpId),
						ScreenType.SHOPPING_CART_DETAIL, false, "cartdetail", null);
			} else {
				BookCart cart = new BookCart(itemId, itemCount);
				cart.addToCart();
				BookCart.logCart("d", "modifycartinfo");
				requestPending = false;
				CM_Utility.sendRequestWithName(138, BookCart.buildGetCartXml(BookCart.getCachedCart()), ScreenType.SHOPPING_CART_DETAIL, false, null);
			}
			break;
		}

		case 3: {// 查询购物车

			// Query sends 106 for this cpId, or the cached cart as 138.
			if (CM_Utility.isMobileNetwork()) {
				requestPending = false;
				CM_Utility.sendRequestWithExtras(106, ApiRequestBuilder.getInstance().buildCpUrl(cpId), ScreenType.SHOPPING_CART_DETAIL, false, "cartdetail", null);
			} else {
				BookCart.logCart("d", "getbookcartinfo");
				requestPending = false;
				CM_Utility.sendRequestWithName(138, BookCart.buildGetCartXml(BookCart.getCachedCart()), ScreenType.SHOPPING_CART_DETAIL, false, null);
			}

			break;
		}

		case 126: {// 清空购物车

			// The mobile path waits for the 126 reply. The other path clears locally with no
			// request: with currentCart null, updateContentView shows the loading view, and then
			// the activity finishes.
			if (CM_Utility.isMobileNetwork()) {
				requestPending = false;
				CM_Utility.sendRequestWithExtras(126, null,
						ScreenType.SHOPPING_CART_DETAIL, false, "null", null);
			} else {
				BookCart.syncGuestCart();
				BookCart.logCart("d", "clearuserCart");
				Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
				if (currentCart != null) {
					currentCart = null;
					cartEmpty = true;
				}
				updateContentView();

				this.finish();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The last item id sent by delete or modify, and the new count for a modify (null after a
	 * delete).
	 */
	String lastCartItemId;
	String pendingModifyValue;

	/**
	 * Every path returns true, and exceptions are caught. Code 0 only refreshes the view.
	 * Otherwise the reply code from CM_Utility is checked in order: "-1" and "7071" raise a login
	 * error dialog unless ErrorDialog.dismissDialogs already closed one, "-2" toasts, and "20005"
	 * empties the card list; each of these returns early. The finally block dismisses both
	 * dialogs, even after an early return.
	 */
	public synchronized boolean handleResponse(int code) {

		try {

			if (requestPending) {
				return true;
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			dismissErrorDialog();

			// finish requesting, ready to show the result to the user
			if (code == 0) {
				updateContentView();
				return true;
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			ServerResponse r = null;
			String errorCode = CM_Utility.readResponseCode(code);
			if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (!ErrorDialog.dismissDialogs(this)) {
					(new ErrorDialog(this)).onLoginError(true, errorCode, new ConnectionCallback(this));
				}
				updateContentView();
				return true;
			}
			if (handleServerError(errorCode)) {
				updateContentView();
				return true;
			}

			// "20005" empties the static card list and refreshes. "20006" empties it and sends a
			// new query.
			if (errorCode.equalsIgnoreCase("20005")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				BookCartParser.cardList.clear();
				updateContentView();
				return true;
			} else if (errorCode.equalsIgnoreCase("20006")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				BookCartParser.cardList.clear();
				// There is no return here, so the request-specific branches below still run for
				// the same code.
				requestCartData();
			}

			// Delete reply: loaded with key "cartdetail", parsed as source 1, toasted as a
			// success, and the list is rebuilt.
			if (code == 107) {
				r = CM_Utility.loadConfig(code, "cartdetail");

				if (r == null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(instance, instance.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					updateContentView();
					return true;
				}

				try {
					saveCartResponse(r, 1);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_SHORT).show();

					needReload = true;
					updateContentView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (code == 138) {
				// Local 138 reply: the success toast, the switch to MODE_SELECT and the forced
				// rebuild happen only while BookCart is in MODE_GET.
				r = CM_Utility.loadConfig(code, "null");

				if (r == null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(instance, instance.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					updateContentView();
					return true;
				}

				try {
					saveCartResponse(r, 4);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if (BookCart.getMode() == BookCart.MODE_GET) {
						Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_SHORT).show();
						BookCart.setMode(BookCart.MODE_SELECT);
						needReload = true;
					}
					updateContentView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (code == 108) {
				r = CM_Utility.loadConfig(code, "cartdetail");

				if (r == null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(instance, instance.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					updateContentView();
					return true;
				}

				try {
					saveCartResponse(r, 2);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					updateContentView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (code == 113) {
				Logger.logDebug("ttt", "CM_GETREQUEST_CHECK_USER_AUTH status=" + errorCode);
				
				if ("0".equals(errorCode)) {
					r = CM_Utility.loadConfig(113, "null");
					if ((r == null)) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}

					loadAddressId(r);

					Intent intent = new Intent(this, RecipientInfo.class);
					intent.putExtra("addressId", selectedAddressId);
					intent.putExtra("type", "2");
					intent.putExtra("cpId", currentCart.cpId);
					startActivity(intent);
				}
				else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if ("20068".equals(errorCode)) {
						String message = getString(R.string.check_user_auth_message_20068_0) 
										+ "\n" + getString(R.string.check_user_auth_message_20068_1) +
										 currentCart.cpName + getString(R.string.check_user_auth_message_20068_2);
						BrowserLinkSpan3 urlSpan = new BrowserLinkSpan3(this,
								"");
						SpannableStringBuilder builder = new SpannableStringBuilder(message);
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
								this.getResources().getColor(R.color.new_linktext_color_phy));
						// The span starts at the first "h" in the composed message and ends one
						// past the first "b"; for example, with "h" at 10 and "b" at 30 the span
						// covers 10 to 31.
						builder.setSpan(urlSpan, message.indexOf("h") + 0, message.indexOf("b") + 1,
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						builder.setSpan(foregroundColorSpan, message.indexOf("h") + 0, message.indexOf("b") + 1,
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

						showAuthDialog(builder);
						
						return true;
					}else if ("20069".equals(errorCode)) {
						r = CM_Utility.loadConfig(113, "null");
						if ((r == null)) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
							return true;
						}

						loadAddressId(r);

						Intent intent = new Intent(this, RecipientInfo.class);
						intent.putExtra("addressId", selectedAddressId);
						intent.putExtra("type", "2");
						intent.putExtra("cpId", currentCart.cpId);
						startActivity(intent);
					} else if ("20018".equals(errorCode)) {
						Toast.makeText(this, getString(R.string.check_user_auth_message_20018), Toast.LENGTH_SHORT).show();
						return true;
					}else if("20067".equals(errorCode)){
						r = CM_Utility.loadConfig(113, "null");
						if ((r == null)) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
							return true;
						}

						loadAddressId(r);

						Intent intent = new Intent(this, RecipientInfo.class);
						intent.putExtra("addressId", selectedAddressId);
						intent.putExtra("type", "2");
						intent.putExtra("cpId", currentCart.cpId);
						startActivity(intent);
					}
					else{
						if(CM_Utility.getErrorMessage(errorCode) == null || "".equals(CM_Utility.getErrorMessage(errorCode))){
							// do nothing
						}
						else{
							Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (code == 106) {
				if (errorCode != null && errorCode.equals("0")) {
					r = CM_Utility.loadConfig(code, "cartdetail");

					if (r == null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(instance, instance.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}

					try {
						saveCartResponse(r, 3);

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						needReload = true;
						updateContentView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (CM_Utility.getErrorMessage(errorCode) != null && !"".equals(CM_Utility.getErrorMessage(errorCode))) {
					// never show the empty text to user
					Toast.makeText(instance, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
				}
			}
			// A separate if, not part of the chain above. A 126 reply with "0" drops the cart,
			// toasts and finishes; any other code toasts its message.
			if (code == 126) {
				if (errorCode.equalsIgnoreCase("0")) {
					if (currentCart != null) {
						currentCart = null;
						cartEmpty = true;
					}
					updateContentView();

					Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
					this.finish();
				} else {
					Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

		return true;
	}

	/**
	 * Three states: with no cart, the loading view is shown; with an empty cart, the activity
	 * finishes; otherwise the views are refreshed and the content is shown.
	 */
	public void updateContentView() {
		if (currentCart == null) {
			this.setContentView(loadingView, ViewLayouts.fullScreenParams);
		} else if (cartEmpty) {
			instance.finish();
		} else {
			refreshView();
			this.setContentView(contentView, ViewLayouts.fullScreenParams);
		}
	}

	

	public boolean isNetworkAvailable(Activity activity) {
		// Valid when airplane mode is off or the proxy type is Wi-Fi; the offline preference then
		// has the final say. For example, airplane mode on with a Wi-Fi proxy but offline set
		// gives false.
		boolean isValid = (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0 || CM_Utility.getProxyType() == ProxyType.PROXY_WIFI);
		if (isValid) {
			ReaderPreferences2.loadPreferences(activity);
			isValid = !ReaderPreferences2.isOffline();
		}
		return isValid;
	}

	public int getActiveState() {
		return screenState;
	}

	public static ShoppingCartDetail getInstance() {
		return instance;
	}

	/**
	 * requestWindowFeature must run before any content is set. onCreate calls this before
	 * initViews, and content is attached only later, in updateContentView.
	 */
	public static void hideTitle(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The menu key is consumed on both down and up, and the menu is rebuilt on each key-down.
		// It is added to the window only if it is not already attached.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
				if (actionMenu.getParent() == null) {
					windowManager.addView(actionMenu, menuLayoutParams);
				}

			}

			return true;
		}

		// Back closes the popup, the error dialog and the progress dialog, then still passes to
		// super so onKeyDown and onKeyUp see it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismissErrorDialog();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows bookstore_dialog1 with OK and cancel buttons bound to the two listener classes.
	 */
	public void showConfirmDialog() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View contentView = factory.inflate(R.layout.bookstore_dialog1, null);

		new AlertDialog.Builder(this)
				.setView(contentView)
				.setPositiveButton(R.string.shoppingcart_button_ok, new NoOpDialogClickListener(this))
				.setNegativeButton(R.string.bookstore_reserve_cancel, new NoOpDialogClickListenerTwo(this))
				.show();
	
	}


	/**
	 * Always throws away the previous menu and builds a new one. menuOption is 55 for
	 * OPTION_LOGIN, 56 for OPTION_LOGOUT, and otherwise keeps its last value, which starts at 0.
	 * Item 0 is enabled for both options; item 2 is enabled only when the cart has contents. The
	 * panel is centered, as wide as getScreenSize reports, and transparent.
	 */
	private void showMenu() {
		if (actionMenu != null) {
			actionMenu = null;
		}
		if (actionMenu == null) {
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuOption = 55;
				break;
			case OPTION_LOGOUT:
				menuOption = 56;
				break;
			default:
				break;
			}

			menuBuilder = new MenuConfig();
			menuBuilder.loadMenu(menuOption);

			actionMenu = new MenuPopupView(this, menuBuilder.getIcons(), menuBuilder.getTitles(), menuBuilder.getCodes());
			actionMenu.setVisibility(View.VISIBLE);
			
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				actionMenu.enableItem(0);
				break;
			case OPTION_LOGOUT:
				actionMenu.enableItem(0);
				break;
			default:
				break;
			}
			if (currentCart != null && (currentCart != null && !(currentCart.cardContents.size() == 0))) {
				actionMenu.enableItem(2);
			} else {
				actionMenu.disableItem(2);
			}
			windowManager = getWindowManager();
			actionMenu.setWindowManager(windowManager);
			menuLayoutParams = new WindowManager.LayoutParams(actionMenu.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;
			actionMenu.setItemClickListener(menuClickListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: the title must be hidden before content exists, and dialogs, intent
		// extras, instance and inflater must all be ready before initViews and the first onResume
		// reload.
		hideTitle(this);
		screenState = 1;
		windowService = (WindowManager) getSystemService(WINDOW_SERVICE);
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.setMessage(this.getString(R.string.shoppingcart_loading_dialog));
		loadingDialog.setCancelable(false);
		skipRefresh = false;
		visibleOnPause = true;
		progressDialog = new ProgressDialogHelper(this, false);
		progressDialog.reset();
		progressDialog.setCancelListener(new CancelCallback(this));
		
		cpId = getIntent().getStringExtra("cpId");
		Logger.logDebug("d","detail mcpId# = " + cpId);
		position = getIntent().getIntExtra("position", 0);
		appContext = this;
		instance = this;
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initViews();
	}

	/**
	 * Recycles and drops the menu and its config, and marks the screen inactive before
	 * super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		if (actionMenu != null) {
			actionMenu.removeAllViews();
			actionMenu.recycle();
			actionMenu = null;
		}

		if (menuBuilder != null) {
			menuBuilder.reset();
			menuBuilder = null;
		}
		screenState = 0;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is only recorded and consumed; the finish happens on key-up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backKeyDown = true;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key-up is always consumed, but it finishes only when the matching key-down was seen
		// here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backKeyDown) {
				backKeyDown = false;
				finish();
			}
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger.logInfo("xyz", "cartdetail onPause in..");
		skipRefresh = false;
		// Resuming skips the reload only if the cart content was on screen when paused. A pause
		// while the loading view shows leads to a new query.
		if (contentView != null && contentView.isShown()) {
			if (visibleOnPause) {
				skipRefresh = true;
			}
		}
		visibleOnPause = true;
		screenChanged = false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate always reloads because onCreate cleared skipRefresh. The
		// view is updated right after sending, so the old cart, or the loading view, shows until
		// the reply arrives.
		if (skipRefresh) {
			skipRefresh = false;
		} else {
			Logger.logInfo("xyz", "cartdetail screenChangeCallback in..mScreenChange=" + screenChanged);
			requestCartData();
			updateContentView();
		}
	}


	final void dismissErrorDialog() {
		// Clears the field after dismissing so a second call does nothing.
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}
}
