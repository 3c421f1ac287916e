/*
 * Fetches and shows the shipment details of one order, whose id comes from the ORDERID intent
 * extra. onCreate checks connectivity and prepares two progress dialogs, then onResume shows a
 * cancelable loading view and calls requestLogistics, which sends request 116 through CM_Utility.
 * When handleResult gets that request id with a good status, it parses the stored response with
 * LogisticsParser, swaps in the order page layout and fills it. The requestPending flag gates both
 * ends: onResume starts a request only while it is false, and handleResult ignores results while
 * it is false. currentInstance keeps only the newest instance.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.LogisticsInfo2;
import com.renvilia.reader.txcf.model.LogisticsParser;

public class LogisticsInfo extends ScreenManager 

{
   /**
    * Set in onCreate; a newer instance finishes the one stored here before replacing it.
    */
   protected static LogisticsInfo currentInstance;

   private String orderId;
   private LogisticsInfo2 logisticsData;
   private LinearLayout listContainer;
   private ScrollView infoScrollView;

   private TextView companyNameText;
   private TextView orderIdText;

   /**
    * True once a back key down has been consumed here, so onKeyUp finishes only for a press that
    * began on this screen.
    */
   private boolean backPressed = false;

   public ProgressDialogHelper primaryRequest;
   public ProgressDialogHelper secondaryRequest;
   public ErrorDialog retryHelper = null;
   public LogisticsListBlock logisticsAdapter;

   protected LoadingCancelView loadingCancelView;

   /**
    * 0 until onCreate passes the network check, then 1, and back to 0 in onDestroy; read through
    * getStateCode and getState.
    */
   private int stateCode = 0;

   /**
    * Set true by requestLogistics once a request is sent and never cleared in this class. It stays
    * false when requestLogistics finds no network, so a later resume tries again.
    */
   boolean requestPending = false;
   boolean refreshRequested;

/**
 * Chooses which progress dialog requestLogistics shows: secondaryRequest before the first
 * successful parse, primaryRequest after.
 */
boolean dataLoaded = false;

/**
 * Returns false only when request 116 reports a non-zero status; every other path, including
 * ignored calls, returns true. Calls are ignored while no request is pending or when msg is 0.
 */
public synchronized boolean handleResult(int msg) {

	boolean requestComplete = true;

	if (requestPending && msg != 0) {

		String responseCode = CM_Utility.readResponseCode(msg);
		Logger.logInfo("LogisticsInfo", "handleResult get status = "
				+ responseCode);

		Logger.logInfo("LogisticsInfo", "handleResult get request = " + msg);

		Logger.logInfo("LogisticsInfo", "handleResult get status second= "
				+ responseCode);

		// Codes -1 and 7071 are handled for any request id: progress is dismissed and the login
		// error dialog is offered, with a callback that receives msg.
		if (responseCode != null
				&& (responseCode.equalsIgnoreCase("-1") || responseCode
						.equalsIgnoreCase("7071"))) {

			cancelRequests();

			// A new error dialog is built only when dismissDialogs returns false.
			if (!ErrorDialog.dismissDialogs(LogisticsInfo.this))

				new ErrorDialog(LogisticsInfo.this).onLoginError(true,
						responseCode, new LogisticsStateCallback(this, msg));

		} 

		else {
			
			Logger.logInfo("LogisticsInfo",
					"handleResult get request Third = " + msg);
			// -2 is the same code requestLogistics uses for its no-network message; here it closes
			// the screen.
			if (responseCode != null && responseCode.equals("-2")) {
				cancelRequests();
				Toast.makeText(
						LogisticsInfo.this,
						CM_Utility.getErrorMessage(responseCode),
						Toast.LENGTH_SHORT).show();
				this.finish();

			} 
			
			else if (msg == 116) {

				// Connectivity is checked again before the response is read, so a network lost
				// after sending closes the screen.
				if (!checkNetworkReady(this)) {
					Toast.makeText(LogisticsInfo.this,
							R.string.server_response_error, Toast.LENGTH_SHORT)
							.show();
					this.finish();
					return true;
				}

				else if (responseCode != null
						&& !responseCode.equalsIgnoreCase("0") ) {
					// Any status other than "0" dismisses progress, shows the mapped message when
					// one exists and finishes. A null status falls through to parsing.
					cancelRequests();

					if (CM_Utility.getErrorMessage(responseCode) != null
							&& !"".equals(CM_Utility
									.getErrorMessage(responseCode)) ) {

						Toast.makeText(LogisticsInfo.this,
								CM_Utility.getErrorMessage(responseCode),
								Toast.LENGTH_SHORT).show();
					}
					Logger.logInfo("LogisticsInfo", "status !== 0");
					this.finish();

					return false;

				}
				
				else {
					// Example: status "0" reaches here and the stored response for 116 is loaded;
					// a null document means a busy-server toast and finish.
					ServerResponse doc = CM_Utility.loadConfig(msg, "null");
					
					if(doc==null){
						Logger.logInfo("LogisticsInfo", "doc = null");	
					}

					if (doc == null) {
						cancelRequests();
						dataLoaded=false;
						Logger.logInfo("LogisticsInfo",
								"doc = null  jump into if()");
						Toast.makeText(LogisticsInfo.this,
								R.string.server_busy, Toast.LENGTH_LONG).show();

						this.finish();
						return true;

					} else {

						// initViews must run before populateViews, because it sets the order page
						// layout whose text views and list container populateViews writes to.
						LogisticsParser logisticsParser=new LogisticsParser(doc);
						logisticsData=logisticsParser.parseLogisticsInfo();
						initViews();
						populateViews();

						cancelRequests();
						dataLoaded=true;
						// The scroll view exists only in the order page layout, so it is looked up
						// after initViews and then reset to the top.
						infoScrollView = (ScrollView) findViewById(R.id.logistics_info_scrollview);
						infoScrollView.scrollTo(0, 0);

					}
				}
				

			}
			
		}
		
	}
	return requestComplete;
	
}



@Override
public synchronized void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}
		currentInstance = this;
		retryHelper = new ErrorDialog(LogisticsInfo.this);
		
		readOrderId();
		// Without a ready network the screen finishes at once and no progress dialogs are created.
		if (!checkNetworkReady(this)) {
			Toast.makeText(LogisticsInfo.this, R.string.server_response_error,
					Toast.LENGTH_SHORT).show();
			this.finish();

		} 
		else {
			// Cancelling primaryRequest runs LogisticsCancelListener and cancelling
			// secondaryRequest runs LogisticsFinishListener; only the secondary one is shown now.
			primaryRequest = new ProgressDialogHelper(this, false);
			primaryRequest.reset();
			primaryRequest.setCancelListener(new LogisticsCancelListener(this));
			secondaryRequest = new ProgressDialogHelper(this, false);
			secondaryRequest.reset();
			secondaryRequest
					.setCancelListener(new LogisticsFinishListener(this));
			secondaryRequest.show();
		
			stateCode = 1;
			requestPending = false;

			currentInstance = this;

		}
		
	}

@Override
protected void onDestroy() {
	super.onDestroy();
	stateCode = 0;
	orderId = null;
}

@Override
public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	boolean isProcessed = false;
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		isProcessed = true;
		backPressed = true;
		
		
	} else {
		isProcessed= super.onKeyDown(keyCode, event);
	}
	return isProcessed;
}

@Override
public boolean onKeyUp(final int keyCode, final KeyEvent event) {
	boolean isProcessed = false;
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_UP) {
		isProcessed = true;
		// An up event without a matching down here is consumed but does not finish the screen.
		if (backPressed) {
			backPressed = false;
			this.finish();
		}
	} else {
		isProcessed= super.onKeyUp(keyCode, event);
	}
	return isProcessed;
}

public int getStateCode() {
	return stateCode;
}

@Override
public void onResume() {
	// While no request is pending, the cancelable loading view replaces the content and a forced
	// request is sent.
	if (requestPending == false) {

		setContentView(R.layout.loading_data_cancel_view);
		loadingCancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
		loadingCancelView.hideControls();	
		requestLogistics(true);
	}
	super.onResume();
}

void requestLogistics(boolean force){
	
	// Read before any dialog is shown, so the branch below sees the earlier state.
	boolean cancelVisible = primaryRequest.isShowing();

       refreshRequested = force;
	boolean NetworkNotAvailable = NetworkUtil.isNetworkUnavailable(LogisticsInfo.this);
	if (NetworkNotAvailable) {
		Toast.makeText( LogisticsInfo.this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
		cancelRequests();
		
		
	}
		
	else{
		// After a successful load, a refresh shows primaryRequest if it is not already visible;
		// before that, secondaryRequest is shown.
		if (dataLoaded) {
			if (!cancelVisible) {
				primaryRequest.show();
			} else if (force == false && cancelVisible == false) {
				primaryRequest.show();
			}
		}
		else{
			secondaryRequest.show();
		}
		requestPending = true;
		
		String url = ApiRequestBuilder.getInstance().buildOrderUrl2(orderId);
		// Request id 116 is the one handleResult acts on; the force flag and order id are sent
		// along with the built URL.
		CM_Utility.sendRequestWithExtras(116,
				url, ScreenType.LOGISTICS_ACTIVITY, force, orderId, null);
		Logger.logInfo("LogisticsInfo", "get Request");

		
	}
	
	
	
}

private void readOrderId() {
   
	orderId = getIntent().getStringExtra("ORDERID");
	Logger.logError("111", ",,,,,MorderID" + orderId);
	
}

private void cancelRequests() {

	if (primaryRequest != null && primaryRequest.isShowing()) {
		primaryRequest.dismiss();
	}
	if (secondaryRequest != null && secondaryRequest.isShowing()) {
		secondaryRequest.dismiss();
	}

}

private boolean checkNetworkReady(Activity activity) {
	int inAirplaneMode = Settings.System.getInt(getContentResolver(),
			Settings.System.AIRPLANE_MODE_ON, 0);
	// A Wi-Fi proxy counts as ready even in airplane mode, otherwise airplane mode means not
	// ready. Either way the offline preference must also be off.
	if ((inAirplaneMode == 0) || CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
		ReaderPreferences2.loadPreferences(activity);
		if (!ReaderPreferences2.isOffline())
			return true;
		else
			return false;
	} else {
		return false;
	}
}

public static LogisticsInfo getCurrentInstance() {
	return currentInstance;
}

public static LogisticsInfo getInstance() {
	return currentInstance;
}

public int getState() {
	return stateCode;
}

private void initViews(){
    Logger.logInfo("LogisticsInfo", "init View");
	setContentView(R.layout.cm_bookstore_orderpage_trading);
	listContainer = (LinearLayout) findViewById(R.id.logistics_list_layout);	
	companyNameText=(TextView)findViewById(R.id.cpName);
	orderIdText=(TextView)findViewById(R.id.logistics_order_id);

		
}

private void populateViews(){
	companyNameText.setText(logisticsData.getCpName());
	orderIdText.setText(logisticsData.getCpOrderId());
	int index;
   
    logisticsAdapter = new LogisticsListBlock(LogisticsInfo.this,orderId,
			logisticsData.getLogistics(), true, false);
    
   

	
    ListAdapter adapter=logisticsAdapter.listAdapter;
    View item = null;
	for (index = 0; index < adapter.getCount(); index++) {

		 // Each row is built with no recycled view and added straight to the layout, so all
		 // entries are inflated at once inside the scroll view; rows are made non-focusable.
		 item = adapter.getView(index, null, null);
	    item.setFocusable(false);
	    


		listContainer.addView(item);
		
	}
	
	Logger.logInfo("LogisticsInfo", "adapter.getCount= "+adapter.getCount());
	
}

	
}
