/*
 * Screen for exchanging points. onCreate shows the point extra, or 0 when it is absent, wires up
 * the button and a loading dialog, and publishes itself as the static instance. requestExchange
 * sends request 146. handleResult drops replies to other requests and replies that arrive after a
 * cancel. Codes -1 and 7071 go to the login error dialog, 0 closes the screen with RESULT_OK, and
 * any other code shows the server message.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

/**
 * “积分兑换”页面: the user's points (extra "point") and the amount to exchange; the result goes
 * back to the personal page.
 */
public class ExchangeActivity extends ScreenManager {

	/**
	 * Cleared in onDestroy only while it still points at this screen, so a newer screen stays
	 * registered.
	 */
	private static ExchangeActivity instance = null;

	EditText amountInput;
	/**
	 * Reset to false by every request; while it is true, handleResult ignores replies.
	 */
	boolean cancelled = false;
	private String point;
	private ProgressDialogHelper loading;

	public static ExchangeActivity getInstance() {
		return instance;
	}

	/**
	 * Sends request 146 to exchange volume of the user's points.
	 */
	static void requestExchange(ExchangeActivity activity, String volume) {
		activity.cancelled = false;
		activity.loading.show();
		int points = 0;
		try {
			// A missing or non-numeric point extra counts as 0; for example, null gives 0.
			points = Integer.parseInt(activity.point);
		} catch (NumberFormatException e) {
			points = 0;
		}
		// Precondition: volume must parse as an int.
		CM_Utility.sendRequest(146, ApiRequestBuilder.getInstance().buildExchangeXml(points, Integer.parseInt(volume)),
				ScreenType.SPACE_PERSON_EXCHANGE);
	}

	public boolean handleResult(int request) {
		if (request != 146 || cancelled) {
			return true;
		}
		if (loading.isShowing()) {
			loading.dismiss();
		}
		String result = CM_Utility.readResponseCode(request);
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			// A new login error dialog is built only when dismissDialogs returns false.
			if (!DownloadRequest.dismissDialogs(this)) {
				new DownloadRequest(this).onLoginError(true, result, new ExchangeLoginCallback(this));
			}
		} else if ("0".equals(result)) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.myspace_exchange);
		point = getIntent().getStringExtra("point");
		((TextView) findViewById(R.id.myspace_exchange_point)).setText(point == null ? "0" : point);
		amountInput = (EditText) findViewById(R.id.myspace_exchange_amount);
		((Button) findViewById(R.id.myspace_exchange_button)).setOnClickListener(new ExchangeClickListener(this));
		loading = new ProgressDialogHelper(this, false);
		loading.setCancelListener(new ExchangeCancelListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
	}
}
