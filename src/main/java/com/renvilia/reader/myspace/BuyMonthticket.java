/*
 * Runs a monthly-ticket purchase screen. readIntent takes the content id, ticket code and price
 * text from the launching Intent, and initViews wires the buy button to a login listener. Replies
 * to request 149 arrive in handleResult. Code 0 parses the ticket result, reports success and
 * closes with result 527. 7114 opens a not-enough dialog. 7107 parses a ticket detail and resends
 * request 149 with the returned ticket code. Session errors go to the shared login-error flow, and
 * -2 closes the screen. A static instance keeps a single live purchase screen.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.MonthlyTicketParser;
import com.renvilia.reader.txcf.model.MonthlyTicketResult;

public class BuyMonthticket extends ScreenManager {
	/**
	 * Set in onCreate after any earlier instance is finished, and cleared in onDestroy.
	 */
	private static BuyMonthticket instance = null;

	private int state = 0;

	int payType = 2;
	String contentId;
	String ticketCount;
	private MonthlyTicketResult ticketResult;

	private Dialog progressDialog;

	/**
	 * Set when child request 0 returns result code 2.
	 */
	boolean payReturned = false;

	/** Set by the cancel button of the not-enough dialog: the ticket is then bought with pay type 1. */
	boolean autoRenew = false;

	private DownloadRequest errorHandler;

	private String priceDesc;

	public static BuyMonthticket getInstance() {
		return instance;
	}

	private void readIntent() {
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		ticketCount = intent.getStringExtra("TICKETCODE");

		Logger.logError("BuyMonthticket", "initData(), mTicketCode = " + ticketCount);

		// A missing or empty ticket code ends the screen with result 527. finish only schedules
		// the close, so the rest of readIntent and initViews still run.
		if (ticketCount == null || "".equals(ticketCount)) {
			Toast.makeText(BuyMonthticket.this, R.string.bookreader_format_error, Toast.LENGTH_LONG).show();
			setResult(527);
			finish();
		}
		priceDesc = intent.getStringExtra("PRICEDESC");
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.buy_monthticket_title);
		TextView price = (TextView) findViewById(R.id.price_info);
		Button buyBtn = (Button) findViewById(R.id.buy_monthticket_btn);

		title.setText(R.string.buy_monthticket_title);
		price.setText(priceDesc);
		buyBtn.setText(R.string.buy_monthticket_buy);
		// The click goes to a login listener; this screen sends no request itself before it.
		buyBtn.setOnClickListener(buttonClickListener);
	}

	private View.OnClickListener buttonClickListener = new MonthTicketLoginListener(this);
	LoginCallback loginTask = new MonthTicketPurchaseTask(this);

	/**
	 * Uses the inherited mContext. The OK and cancel buttons are handled by separate listeners
	 * that receive this screen.
	 */
	private void showNotEnoughDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View _view = inflater.inflate(R.layout.monthly_ticket_dialog, null);
		TextView tv = (TextView) _view.findViewById(R.id.DialogText);
		tv.setText(getResources().getString(R.string.book_coupon_notenough));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(_view).setPositiveButton(R.string.setting_alert_ok, new PaymentDialogListener(this)); // 设置对话框的确定按钮

		builder.setNegativeButton(R.string.setting_alert_cancel, new AutoRenewDialogListener(this)); // 设置对话框的取消按钮
		AlertDialog mAlert = builder.create();
		mAlert.show();
	}

	/**
	 * Nulls the field after dismissing, so repeated calls from several branches do nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void showProgressDialog() {
		// Made not cancelable, so the dialog stays up until handleResult calls dismissProgress.
		progressDialog = ProgressDialogHelper.showDialog(this, "", getString(R.string.boutique_reserve_progress_info), true, true, false);
		progressDialog.setCancelable(false);
	}

	/**
	 * Request 0 is ignored. Session errors (-1, 7071) and -2 are handled for any request;
	 * everything after them applies only to request 149, and a null code for 149 falls through to
	 * return true.
	 */
	public boolean handleResult(int request) {
		if (request == 0) {
			return true;
		}
		String result = CM_Utility.readResponseCode(request);
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			dismissProgress();
			if (!DownloadRequest.dismissDialogs(this)) {
				(new DownloadRequest(this)).onLoginError(true, result, new ConnectionResultListener2(BuyMonthticket.this));
			}
			return true;
		} else if (result != null && result.equals("-2")) {
			dismissProgress();
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			finish();
			return true;
		} else if (request == 149) {
			if (result != null && result.equalsIgnoreCase("7114")) {
				dismissProgress();
				showNotEnoughDialog();
			} else if (result != null && result.equalsIgnoreCase("0")) {
				// Code 0 means success: the response is parsed, and both a null response and a
				// null parse show server_busy and keep the screen open.
				dismissProgress();
				try {
					ServerResponse response = CM_Utility.loadConfig(request, "null");
					if (response == null) {
						dismissProgress();
						Toast.makeText(BuyMonthticket.this, R.string.server_busy, Toast.LENGTH_LONG).show();
						return true;
					} else {
						ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicket(response);
						if (ticketResult == null) {
							dismissProgress();
							Toast.makeText(BuyMonthticket.this, R.string.server_busy, Toast.LENGTH_LONG).show();
							return true;
						}
						// 测试打印
						Logger.logError("BuyMonthticket", "handleResult(int request),getContentId = " + ticketResult.getContentId());
						Logger.logError("BuyMonthticket", "handleResult(int request),getMonthlyTicketValue = " + ticketResult.getMonthlyTicketValue());
						Logger.logError("BuyMonthticket", "handleResult(int request),getRankValue = " + ticketResult.getRankValue());

						Toast.makeText(BuyMonthticket.this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
						// 527 is the same result code used when the ticket code is missing.
						setResult(527);
						finish();
					}
				} catch (Exception e) {
					errorHandler = new DownloadRequest(BuyMonthticket.this);
					errorHandler.showErrorMessage(false);
					e.printStackTrace();
					dismissProgress();
				}
			} else if (result != null && result.equalsIgnoreCase("7107")) {
				// Code 7107 keeps the progress dialog up while the ticket code from the detail is
				// resent as a new request 149 with the value 2 in the URL; that reply comes back
				// through this same method.
				try {
					ServerResponse response = CM_Utility.loadConfig(request, "null");
					if (response == null) {
						dismissProgress();
						Toast.makeText(BuyMonthticket.this, R.string.server_busy, Toast.LENGTH_LONG).show();
						return true;
					}
					ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicketDetail(response);
					if (ticketResult == null) {
						dismissProgress();
						Toast.makeText(BuyMonthticket.this, R.string.server_busy, Toast.LENGTH_LONG).show();
					} else {
						if (ticketResult != null) {
							ticketCount = ticketResult.getTicketCode();
							String url = ApiRequestBuilder.getInstance().buildTicketUrl(contentId, 2, ticketCount, null, null);
							CM_Utility.sendRequestNoCache(149, url, ScreenType.BUY_MONTHLY_TICKET);
						}
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
				}
			} else if (result != null && result.equalsIgnoreCase("0") == false) {
				dismissProgress();
				Toast.makeText(BuyMonthticket.this, CM_Utility.getErrorMessage(result), Toast.LENGTH_LONG).show();
				if (result.equalsIgnoreCase("7111") || result.equalsIgnoreCase("2049")) {
					finish();
				}
			}
		}
		return true;
	}

	public int getState() {
		return this.state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled: result 2 marks payReturned, and results 1 or 3 show the
		// pay-error toast.
		switch (requestCode) {
		case 0:
			if (resultCode == 2) {
				payReturned = true;
			} else if (resultCode == 3 || resultCode == 1) {
				Toast.makeText(mContext, mContext.getString(R.string.chapter_product_info_pay_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_monthticket);
		// Finishes any earlier purchase screen so that only one is open.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		this.state = 1;

		readIntent();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
		// Cleared without checking identity, unlike the guarded clear used by the breed screen.
		instance = null;
	}
}
