/*
 * Applies one server result code on the UI thread after handleResult posts it. Error codes "-1"
 * and "7071" stop the load and raise an error dialog with a retry callback. Otherwise code 17
 * rebuilds the page from the stored response, code 52 shows a toast or dialog chosen by its
 * response code, and code 30 refreshes the blocks in place. It reads and writes the page's
 * needLoad, loadState, pendingRefresh and blocks fields.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;

class ServerResponseTask implements Runnable {
	final BookMainPageView page;
	int code;

	public ServerResponseTask(BookMainPageView page, int code) {
		this.page = page;
		this.code = code;
	}

	@Override
	public void run() {

		// Response code string for this result; a null value skips the error branch.
		String error = CM_Utility.readResponseCode(code);

		if (error != null
				&& (error.equalsIgnoreCase("-1") || error.equalsIgnoreCase("7071"))) {

			page.hideLoadingHint();
			if (page.loadState != 0) {
				page.showCancelView();
			} else if (page.contentLayout.getChildCount() == 0) {
				page.showCancelView();
			}
			// The retry callback keeps this task, so a retry knows which code failed.
			if (!(ErrorDialog.dismissDialogs(page.activity))) {
				ErrorDialog problem = new ErrorDialog(page.activity);
				problem.onLoginError(true, error,
						new WlanRetryCallback(this));
			}
		} else {
			if (code == 17) {
				// A load the user cancelled set needLoad, so its late result is dropped here.
				if (page.needLoad) {
					return;
				}
				ServerResponse result = CM_Utility.loadConfig(code,
						page.topNavigationView);
				// With no stored response, the cancel view shows unless content is visible,
				// followed by a server error toast.
				if (result == null) {
					if (page.loadState != 0) {
						page.showCancelView();
					} else if (page.contentLayout.getChildCount() == 0) {
						page.showCancelView();
					}
					Toast toast = Toast.makeText(page.activity, page.activity
							.getText(R.string.server_exception),
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				page.clearBlocks();
				// 清除掉所有的板块, 再取已经解析好的板块
				page.loadBlocks(result, page.pendingRefresh);
				page.renderBlocks();

				page.hideLoadingHint();
				if (page.scrollView != null) {
					page.scrollView.scrollTo(0, 0);
				}
				// Marks the page as loaded, so later failures keep the existing content instead of
				// showing the cancel view.
				page.loadState = 0;
			} else if (code == 52) {

				BoutiqueTwoButtonBlock.dismissProgress();
				ReserveBlock.dismissReserveDialog();

				String error_code = error;
				String error_message = CM_Utility
						.getErrorMessage(error_code);
				// The fee shown on success comes from ReserveBlock first, then
				// BoutiqueTwoButtonBlock, otherwise it stays empty.
				String reservedFee = "";
				if (ReserveBlock.lastFeeCode != null) {
					reservedFee = ReserveBlock.lastFeeCode;
				} else if (BoutiqueTwoButtonBlock.reservedFee != null) {
					reservedFee = BoutiqueTwoButtonBlock.reservedFee;
				}
				if (error_code != null && error_code.equalsIgnoreCase("0")) {
					String msg = page.activity.getString(
							R.string.boutique_reserve_success1)
							+ reservedFee
							+ page.activity
									.getString(R.string.boutique_reserve_success_boutiquesales2);
					Toast.makeText(page.activity, msg, Toast.LENGTH_SHORT)
							.show();
					// On success the page is loaded again without cache.
					page.sendRequest();
				} else if (error_code != null
						&& error_code.equalsIgnoreCase("2049")) {
					Toast
							.makeText(
									page.activity,
									page.activity
											.getString(R.string.server_response_2049),
									Toast.LENGTH_LONG).show();
				} else if (error_code != null
						&& error_code.equalsIgnoreCase("2027")) {
					Toast
							.makeText(
									page.activity,
									page.activity
											.getString(R.string.subscribe_catalog_limit_non_cm_user),
									Toast.LENGTH_LONG).show();
				} else if (error_code != null
						&& !error_code.equalsIgnoreCase("-1")
						&& error_message != null && error_message.length() > 0) {
					// Order matters: any other code with a non-empty message shows that message,
					// so the checks for "2053" and "7086" below are reached only when the message
					// is null or empty.
					Toast.makeText(page.activity, error_message,
							Toast.LENGTH_SHORT).show();
				} else if (error_code != null
						&& error_code.equalsIgnoreCase("2053")) {
					page.showPaymentDialog();
				} else if (error_code != null
						&& error_code.equalsIgnoreCase("7086")) {
					Toast
							.makeText(
									page.activity,
									page.activity
											.getString(R.string.subscribe_catalog_failed),
									Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(page.activity,
							page.activity
									.getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			// Only code 30 reaches this, and it refreshes the blocks without a new request.
			if (code == 30) {
				page.notifyBlocks();
			}
		}
	}
}
