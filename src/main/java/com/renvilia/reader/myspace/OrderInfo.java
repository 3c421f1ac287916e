/*
 * Shows the details of one order: onCreate reads the order id from the launching intent, creates
 * two progress dialogs and shows one, and the first onResume swaps in a loading layout and calls
 * requestOrder to send request 115. The reply arrives in handleResult, which checks the status
 * code, loads the stored response, parses it into orderData, then calls initViews followed by
 * bindOrderData to fill the screen. That order matters because initViews reads the receipt name
 * from orderData and bindOrderData writes into the views initViews looks up. A static instance
 * keeps one live screen at a time, and the static pendingRequests queue is polled on each failure
 * exit.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.OrderInfo2;
import com.renvilia.reader.txcf.model.OrderParser;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.LinkedList;

public class OrderInfo extends ScreenManager {
	private OrderInfo2 orderData;
	/**
	 * Shared by every instance; one entry is removed on each failure path that closes the screen.
	 */
	private static LinkedList<String> pendingRequests = new LinkedList<String>();
	public GoodListBlock orderAdapter;
	public ProgressDialogHelper mainRequest;
	public ProgressDialogHelper detailRequest;
	private String priceUnit;
	
	private LinearLayout listLayout;
	private TextView chapterListTitleView;
	private TextView bindIdView;
	private TextView orderStatusView;
	private TextView deliveryManView;
	private TextView deliveryAddrView;
	private TextView deliveryPhoneView;
	private TextView deliveryPostalView;
	private TextView payModeView;
	private TextView invoiceView;
	private TextView totalFeeView;
	private TextView cpNameView;
	private TextView deliverFeeView;
	TextView orderIdView;
	private TextView cpPhoneView;
	private Button logisticsButton;
	private ScrollView scrollView;
	
	
	private LinearLayout deliveryInvoiceLayout;
	
	private String invoiceText;
	protected LoadingCancelView loadingView;

	protected static OrderInfo instance;

	private boolean dataLoaded = false;

	String orderId;

	/**
	 * Set only after requestOrder gets past its network check, so onResume keeps retrying until a
	 * request has really gone out.
	 */
	boolean requestSent = false;

	/**
	 * 1 after onCreate completes its setup, 0 after onDestroy; read through getState.
	 */
	private int state = 0;
	
	boolean forceRefresh;

	public static OrderInfo getInstance() {
		return instance;
	}
	
	public DownloadRequest errorHandler = null;

	/**
	 * Chooses which progress dialog to show before sending request 115. Before any data has
	 * loaded, detailRequest is shown. After data has loaded, mainRequest is shown when neither a
	 * dialog is up nor a cached reply exists; if one of those holds, it is shown only for a
	 * non-cached call with no dialog up. Example: data loaded, cache present, cache=true → no
	 * dialog. The flag is passed straight to sendRequestWithExtras.
	 */
	void requestOrder(boolean cache) {

		boolean exists = CM_Utility.checkCacheExists(
				115, ScreenType.BOOK_ORDER_ACTIVITY,
				orderId);

		boolean dlgStatus = mainRequest.isShowing();

		forceRefresh = cache;

		// With no network the call stops here, before requestSent is set, so the next onResume
		// tries again.
		if (NetworkUtil.isNetworkUnavailable(this)) {

			Toast
					.makeText(this,
							CM_Utility.getErrorMessage("-2"),
							Toast.LENGTH_SHORT).show();

			cancelPendingRequests();
			return;
		}

		if (dataLoaded) {
			if (dlgStatus || exists) {
				if (!cache && !dlgStatus) {
					mainRequest.show();
				}
			} else {
				mainRequest.show();
			}
		} else {
			detailRequest.show();

		}

		requestSent = true;
		CM_Utility.sendRequestWithExtras(115,
				ApiRequestBuilder.getInstance().getOrderInfoUrl(orderId),
				ScreenType.BOOK_ORDER_ACTIVITY, cache, orderId, null);
		Logger.logInfo("OrderInfo", "get Request");
	}

	/**
	 * Returns true when airplane mode is off, or when the proxy type is wifi, and in either case
	 * only if the stored preferences are not in offline mode. Example: airplane on, wifi proxy,
	 * not offline → true.
	 */
	private boolean isNetworkAvailable(Activity context) {
		boolean available = false;
		if (Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 0
				|| CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
			ReaderPreferences2.loadPreferences(context);
			if (!ReaderPreferences2.isOffline()) {
				available = true;
			}
		}
		return available;
	}

	private void readOrderIdFromIntent() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ORDER_ORDER_ID_TAG");
		Logger.logError("OrderInfo", "mOrderId , intent first get" + orderId);
	}

	/**
	 * Adds each adapter row as a plain child of listLayout, so every row is built at once rather
	 * than recycled, then fills the detail fields from orderData.
	 */
	private void bindOrderData() {
		
		orderAdapter =new GoodListBlock(this,orderId,orderData.getCardContents(),true,false,true);
		ListAdapter adapter = orderAdapter.goodAdapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setFocusable(false);
			listLayout.addView(view);
		}
		Logger.logInfo("OrderInfo", "adapter.getCount= "
				+ String.valueOf(adapter.getCount()));
		
		// Status "1" shows the logistics button and "3" hides it; with "2" the button keeps its
		// layout default.
		if (orderData.getStatus().equalsIgnoreCase("1")) {
			orderStatusView.setText(R.string.book_store_order_trading);
			
			logisticsButton.setVisibility(View.VISIBLE);
		}
		if (orderData.getStatus().equalsIgnoreCase("2")) {
			orderStatusView.setText(R.string.uncompleted_order);
		}
		if (orderData.getStatus().equalsIgnoreCase("3")) {
			logisticsButton.setVisibility(View.GONE);
			orderStatusView.setText(R.string.completed_order);
		}
		logisticsButton.setOnClickListener(new OrderInfoLogisticsClickListener(this));
		priceUnit = getResources().getString(R.string.shoppingcart_price2);
		
		chapterListTitleView.setText(orderData.getCpName()+getResources().getString(R.string.order_text));

		bindIdView.setText(orderData.getMsisdn());
		
		cpPhoneView.setText(orderData.getContactsTelephone());
		

		deliveryManView.setText(orderData.getRecipient().getName());
		
		
		// A null, literal "null" or empty address part becomes "", so the joined address never
		// shows the word null. Example: province "null", city "A", district "B", street "C" →
		// "ABC".
		if (!(orderData.getRecipient().getProvince() == null || orderData.getRecipient()
				.getProvince().equalsIgnoreCase("null") || orderData.getRecipient().getProvince()
				.equalsIgnoreCase(""))) {
			addressProvince = orderData.getRecipient().getProvince();
		} else {
			addressProvince = "";
		}

		if (!(orderData.getRecipient().getCity() == null || orderData.getRecipient()
				.getCity().equalsIgnoreCase("null") || orderData.getRecipient().getCity()
				.equalsIgnoreCase(""))) {
			addressCity = orderData.getRecipient().getCity();
		} else {
			addressCity = "";
		}

		if (!(orderData.getRecipient().getDistrict() == null || orderData.getRecipient()
				.getDistrict().equalsIgnoreCase("null") || orderData.getRecipient().getDistrict()
				.equalsIgnoreCase(""))) {
			addressDistrict = orderData.getRecipient().getDistrict();
		} else {
			addressDistrict = "";
		}

		if (!(orderData.getRecipient().getStreet() == null || orderData.getRecipient()
				.getStreet().equalsIgnoreCase("null") || orderData.getRecipient().getStreet()
				.equalsIgnoreCase(""))) {
			addressStreet = orderData.getRecipient().getStreet();
		} else {
			addressStreet = "";
		}
		
		deliveryAddrView.setText(addressProvince + addressCity
				+ addressDistrict + addressStreet);
		
		deliveryPhoneView.setText(orderData.getRecipient().getPhone());
		deliveryPostalView.setText(orderData.getRecipient().getPostcode());
		payModeView.setText(orderData.getReceiverType());
		invoiceView.setText(orderData.getReceiptName());
		totalFeeView.setText(PriceFormatter.formatPrice(orderData.getTotalFee())+priceUnit);
		cpNameView.setText(orderData.getCpName());
		// Shown as formatted fee, price unit, then the freight description in parentheses.
		deliverFeeView.setText(PriceFormatter.formatPrice(orderData.getDeliverFee())+priceUnit+"(" +orderData.getFeightDesc()+ ")");
		orderIdView.setText(orderData.getCpOrderId());
		Logger.logInfo("OrderInfo", "initData");
	}

	/**
	 * Replaces the loading layout with the order layout, so it must run before any view lookup in
	 * bindOrderData.
	 */
	private void initViews() {
		
			
		Logger.logInfo("OrderInfo", "init View");
		setContentView(R.layout.cm_bookstroe_order_info);
		listLayout = (LinearLayout) this.findViewById(R.id.list_layout_1);
		chapterListTitleView = (TextView) this.findViewById(R.id.chapter_list_title);
		bindIdView = (TextView) this.findViewById(R.id.bind_id);
		orderStatusView = (TextView) this.findViewById(R.id.order_status);
		deliveryManView = (TextView) this.findViewById(R.id.take_delivery_man);
		deliveryAddrView = (TextView) this.findViewById(R.id.take_delivery_addr);
		deliveryPhoneView = (TextView) this.findViewById(R.id.take_delivery_phone);
		deliveryPostalView = (TextView) this.findViewById(R.id.take_delivery_postal);
		payModeView = (TextView) this.findViewById(R.id.take_delivery_pay_mode);
		invoiceView = (TextView) this.findViewById(R.id.take_delivery_invoice);
		
		totalFeeView = (TextView) this.findViewById(R.id.totalFee);
		cpNameView = (TextView) this.findViewById(R.id.cpName);
		deliverFeeView = (TextView) this.findViewById(R.id.deliverFee);
		orderIdView = (TextView) this.findViewById(R.id.order_id);
		logisticsButton = (Button) this.findViewById(R.id.logistics_button);
		cpPhoneView = (TextView) this.findViewById(R.id.order_cp_phone_num);
		
		
		
		invoiceText = orderData.getReceiptName();

		deliveryInvoiceLayout = (LinearLayout) this.findViewById(R.id.take_delivery_invoice_layout);
		// Hides the whole invoice row when there is no receipt name.
		if (invoiceText == null || invoiceText.equals("")) {

			deliveryInvoiceLayout.setVisibility(View.GONE);

		}
	}


	/**
	 * Only dismisses the progress dialogs; the null checks cover an onCreate that finished early,
	 * before the dialogs were created.
	 */
	private void cancelPendingRequests() {
		if (mainRequest != null && mainRequest.isShowing())
			mainRequest.dismiss();
		if (detailRequest != null && detailRequest.isShowing())
			detailRequest.dismiss();
	}

	public int getState() {
		return state;
	}
	
	String addressCity="";
	String addressStreet="";
	String addressProvince = "";
	String addressDistrict="";

	/**
	 * Handles replies by request code; request 0 is ignored. This is the only path that builds the
	 * order screen.
	 */
	public synchronized boolean handleResult(int request) {
		if (request == 0)
			return true;
		String status = CM_Utility.readResponseCode(request);
		Logger.logInfo("OrderInfo", "handleResult get status = "+status);
		Logger.logInfo("OrderInfo", "handleResult get request = "+request);
		Logger.logInfo("OrderInfo", "handleResult get status second= "+status);

		// On "-1" or "7071" the dialogs are closed and, unless DownloadRequest.dismissDialogs
		// reports true, the login-error flow starts with a listener that carries the request code.
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {

			cancelPendingRequests();

			if (!DownloadRequest.dismissDialogs(this))
				new DownloadRequest(this).onLoginError(true, status,
						new OrderInfoNetworkListener(this, request));
			return true;
		}
		Logger.logInfo("OrderInfo", "handleResult get request Third = "+request);
		
		// "-2" is the same code used for the no-network toast in requestOrder; the screen closes.
		if (status != null && status.equals("-2")) {

			cancelPendingRequests();
			pendingRequests.poll();
			Toast.makeText(this, CM_Utility.getErrorMessage(status),
					Toast.LENGTH_SHORT).show();
			finish();
			return true;
		}
		switch (request) {
		case 115:
			if (!isNetworkAvailable(this)) {
				pendingRequests.poll();
				Toast.makeText(this, R.string.server_response_error,
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}

			// Any non-"0" status closes the screen and returns false, the only false result; the
			// toast is skipped when the message is null, empty or the text "null". A null status
			// passes this check and goes on to load the response.
			if (status != null && !status.equalsIgnoreCase("0")) {

				cancelPendingRequests();

				if ((CM_Utility.getErrorMessage(status) == null)
						|| ("".equals(CM_Utility.getErrorMessage(status)))
						|| ("null".equals(CM_Utility.getErrorMessage(status)))) {

				} else {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				}
				Logger.logInfo("OrderInfo", "status !== 0");
				finish();
				return false;
			}

			ServerResponse config = CM_Utility.loadConfig(
					115, orderId);

			if (config == null) {

				cancelPendingRequests();

				dataLoaded = false;
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG)
						.show();
				finish();
				return true;
			}
			// Parse first: initViews reads orderData, and bindOrderData needs the views initViews
			// finds.
			orderData = new OrderParser(config).parseOrder();
			initViews();
			bindOrderData();

			cancelPendingRequests();

			dataLoaded = true;

			// The scroll view exists only once the order layout is set, so it is looked up after
			// initViews.
			scrollView = (ScrollView) this.findViewById(R.id.order_info_scrollview);
			scrollView.scrollTo(0, 0);			
			break;
		}
		return true;
	}

	@Override
	public synchronized void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Finishes any other live OrderInfo so the static instance always points to the newest
		// screen.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		
		errorHandler = new DownloadRequest(this);
		readOrderIdFromIntent();
		// Closes before the dialogs are created, so they stay null on this path.
		if (!isNetworkAvailable(this)) {
			pendingRequests.poll();
			finish();
			return;
		}

		mainRequest = new ProgressDialogHelper(this, false);
		mainRequest.reset();
		mainRequest.setCancelListener(new OrderInfoCancelCallback(this));

		detailRequest = new ProgressDialogHelper(this, false);
		detailRequest.reset();
		detailRequest.setCancelListener(new OrderInfoDismissCallback(this));

		// detailRequest is shown here, and the first requestOrder shows it again, since dataLoaded
		// is still false.
		detailRequest.show();

		state = 1;

		// Makes the coming onResume send the first request.
		requestSent = false;

		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
		orderId = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK down also finishes any live RecipientInfo and AddressManagement screens and marks
		// the press; closing waits for the matching key-up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(RecipientInfo.getInstance()!=null){
				RecipientInfo.getInstance().finish();
			}
			
			if(AddressManagement.getInstance()!=null){
				AddressManagement.getInstance().finish();
			}
			
			super.popAllRecipientInfoExceptOne();
			backPressed = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	private boolean backPressed = false;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Finishes only when this screen saw the down event, so a stray key-up alone does not
			// close it.
			if(backPressed){
				backPressed = false;
				finish();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Loads only until one request has been sent; later resumes keep the screen as it is.
		if (!requestSent) {
			setContentView(R.layout.loading_data_cancel_view);
			loadingView = (LoadingCancelView) this.findViewById(R.id.loading_data_cancel_view_layout);
			loadingView.hideControls();
			requestOrder(true);
		}
		super.onResume();
	}

	
}
