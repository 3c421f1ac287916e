/*
 * Lists orders of one type, chosen by the intent's "orderType" extra ("1" or anything else), and
 * opens a popup menu on MENU. onCreate sets up the views and an empty orders list that the adapter
 * shares. Each onResume sends request 114 without cache through reloadOrders. handleResult turns
 * the reply into OrderItem entries, skipping order ids already present, and then attaches the
 * adapter to the list. The static instance keeps one live screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.model.CardContent2;
import com.renvilia.reader.txcf.model.OrderInfo3;
import com.renvilia.reader.txcf.model.OrderStatusResult;

import java.util.ArrayList;

public class OrderMore extends ScreenManager {

	private static OrderMore instance;


	private int state = 0;
	/**
	 * "-1" when the intent has no "orderType" extra.
	 */
	private String orderType = "-1";
	private TextView titleView;
	private LinearLayout listContainer;
	private ListView orderListView;
	private String titleText;
	private ProgressDialogHelper mainRequest;

	
	/**
	 * Every key event is consumed here and true is returned: MENU down rebuilds the popup and
	 * attaches it to the window, and any BACK event, down or up, finishes the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_MENU&&event.getAction()==KeyEvent.ACTION_DOWN){
			showPopup();
			if(popupView.getParent() == null){
				popupView.setKeepOpen(true);
				windowManager.addView(popupView, popupLayoutParams);
			}
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		return true;
	}



	MenuPopupView popupView;



	private WindowManager windowManager;

	protected View.OnClickListener clickListener = new OrderMoreButtonClickListener(this);



	private WindowManager.LayoutParams popupLayoutParams;


	private boolean backPressed = false;

	/**
	 * When true, handleResult ignores replies; reloadOrders clears it before each request.
	 */
	boolean requestPending = false;

	/**
	 * True until the first successful parse, so a "-2" reply closes the screen only on the first
	 * load and only shows a toast after that.
	 */
	boolean finishOnError = true;

	private ArrayList<OrderItem> orders = null;


	OrderMoreAdapter orderMoreAdapter;

	/**
	 * Type "1" takes the status-one orders and any other type takes the status-three ones. Each
	 * card name is followed by "、", so cards A and B give "A、B、". Orders whose id is already in
	 * the list are skipped by a linear scan, so repeated reloads never add duplicates. The list is
	 * the one the adapter holds, so new items appear once the adapter is set.
	 */
	private void parseOrders(ServerResponse config) {
		
		OrderStatusResult statusResult = new OrderStatusResult(-1, config);
		
		statusResult.parse();

		ArrayList<OrderInfo3> orderBrief;

		if(orderType.equalsIgnoreCase("1")){
			
			orderBrief = statusResult.getStatusOneOrders(); 
		}else{
			
			orderBrief = statusResult.getStatusThreeOrders();
		}

		if (orderBrief != null && orderBrief.size() > 0) {
			for (int i = 0; i < orderBrief.size(); i++) {
				OrderItem item = new OrderItem();
				OrderInfo3 order = orderBrief.get(i);
				item.orderId = order.orderId;
				item.orderNumber = order.cpOrderId;
				item.contentName = "";
				for(int k =0;k<order.cards.size();k++){
				    item.contentName += ((CardContent2) order.cards.get(k)).contentName+"、"; 
				}
				item.cpName = order.cpName;
				boolean orderIdExists = false;
				for (int j = 0; j < orders.size(); j++) {
					OrderItem oi = orders.get(j);
					if (item.orderId.equals(oi.orderId)) {
						orderIdExists = true;
						break;
					}
				}
				if (!orderIdExists)
					orders.add(item);
			}
		}
		finishOnError = false;
	}

	public static OrderMore getInstance() {
		return instance;
	}



	/**
	 * Also sets the static instance, and keeps the "-1" default when the extra is absent.
	 */
	private void readIntent() {
		instance = this;

		Intent intent = getIntent();
		
		if(intent.getStringExtra("orderType") != null){
			orderType = intent.getStringExtra("orderType");
			
		}

	}

	private void initViews() {

		mainRequest = new ProgressDialogHelper(this, false);
		mainRequest.reset();
		mainRequest.setCancelListener(new OrderMoreCancelCallback(this));
		listContainer = (LinearLayout) this.findViewById(R.id.order_more_layout);
		titleView = (TextView) this.findViewById(R.id.order_more_title);
		// Titles exist only for types "1" and "3".
		if(orderType.equalsIgnoreCase("1")){
			titleText = getString(R.string.book_store_order_trading);
		}
		if(orderType.equalsIgnoreCase("3")){
			titleText = getString(R.string.book_store_order_completetrade);
		}
		titleView.setText(titleText);
		// Created once here and shared with the adapter; parseOrders appends to this same list.
		orders = new ArrayList<OrderItem>();
		orderMoreAdapter = new OrderMoreAdapter(this,
				this, orders);
		orderListView = (ListView) this.findViewById(R.id.order_more_list);

		orderListView.setFocusable(false);
		orderListView.setOnItemClickListener(new OrderMoreItemClickListener(
				this));
		

		

	}

	private void showOrderList() {
		listContainer.setVisibility(View.VISIBLE);
		orderListView.setVisibility(View.VISIBLE);
		orderListView.setAdapter(orderMoreAdapter);
	}


	private MenuConfig popupConfig;



	/**
	 * Always discards the previous popup and builds a new one from menu config 52, sized by
	 * getScreenSize, with wrapped height, centred, and with clicks routed to clickListener.
	 */
	private void showPopup(){
		
			if(popupView!=null){
				popupView = null;
			}
			
			if(popupView==null){
				popupConfig = new MenuConfig();
				popupConfig.loadMenu(52);
				popupView = new MenuPopupView(mContext,popupConfig.getIcons(),popupConfig.getTitles(),popupConfig.getCodes());
				popupView.setVisibility(View.VISIBLE);
				windowManager = getWindowManager();
				popupView.setWindowManager(windowManager);

				popupLayoutParams = new WindowManager.LayoutParams(
						popupView.getScreenSize(mContext),
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
						1000,
						135168,
						PixelFormat.TRANSPARENT);

				popupLayoutParams.gravity = Gravity.CENTER;

				popupView.setItemClickListener(clickListener);
				
			}
		
	}
	
	private boolean checkNetwork() {
		boolean b = NetworkUtil.isNetworkUnavailable(this);
		if (b) {
			Toast
					.makeText(this,
							CM_Utility.getErrorMessage("-2"),
							Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Shows mainRequest and clears requestPending so the reply is not ignored, then sends request
	 * 114 without cache.
	 */
	public void reloadOrders() {
		mainRequest.show();
		requestPending = false;
		CM_Utility.sendRequestNoCache(114,
				ApiRequestBuilder.getInstance().getOrderLaw_1Url(orderType), ScreenType.ORDERMORE);

	}



	public boolean handleResult(int request) {
		if (requestPending || request == 0)
			return true;
		String status = CM_Utility.readResponseCode(request);

		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			if (mainRequest.isShowing()) {
				mainRequest.dismiss();
			}

			if (!DownloadRequest.dismissDialogs(this))
				new DownloadRequest(this).onLoginError(true, status,
						new OrderMoreNetworkListener(this, request));

			return true;
		}
		if (status != null && status.equals("-2")) {

			if (mainRequest.isShowing()) {
				mainRequest.dismiss();
			}

			Toast.makeText(this, CM_Utility.getErrorMessage(status),
					Toast.LENGTH_SHORT).show();

			if (finishOnError)
				finish();
			return true;
		}
		switch (request) {
		case 114:
			// A null or non-"0" status only dismisses the dialog and shows a non-empty message;
			// the screen stays open, unlike OrderInfo.
			if (status == null || !status.equals("0")) {

				if (mainRequest.isShowing()) {
					mainRequest.dismiss();
				}

				if ((CM_Utility.getErrorMessage(status) == null)
						|| ("".equals(CM_Utility.getErrorMessage(status)))) {
				} else {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				}

				return true;
			}
			ServerResponse config = CM_Utility.loadConfig(
					114, "null");

			if (config == null) {

				if (mainRequest.isShowing()) {
					mainRequest.dismiss();
				}

				Toast.makeText(this, getString(R.string.server_busy),
						Toast.LENGTH_LONG).show();
				return true;
			}

			// Parse before showing so the adapter already holds the new items when it is attached.
			parseOrders(config);
			showOrderList();
			if (mainRequest.isShowing()) {
				mainRequest.dismiss();
			}
			break;
		}
		return true;
	}

	public int getState() {
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_more);

		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;

		// Execution continues after finish(), so state and views are still set up.
		if (checkNetwork())
			finish();
		state = 1;
		readIntent();

		initViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
		// The list is cleared and set to null only when it holds items; an empty list stays
		// allocated.
		if (orders != null && !orders.isEmpty()) {
			orders.clear();
			orders = null;
		}
		if (mainRequest != null) {
			if (mainRequest.isShowing())
				mainRequest.dismiss();
			mainRequest = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backPressed = true;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes only after a matching BACK down set backPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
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
		super.onResume();
		// Reloads on every resume; the duplicate check in parseOrders keeps repeated loads from
		// doubling entries.
		reloadOrders();

	}
}
