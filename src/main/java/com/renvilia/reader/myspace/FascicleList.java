/*
 * Screen listing every issue of one content item. onCreate reads the intent extras, publishes the
 * static instance, sets state to 1 and calls loadPage. handleResult accepts replies to requests 78
 * and 51 only. Codes -1 and 7071 go to the login error dialog. A successful 51 calls openFascicle;
 * a successful 78 rebuilds the FascicleBlocks and shows a notice when none came back.
 * setCurrentFascicle records which issue and product the next openFascicle uses.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.FascicleBlock;
import com.renvilia.reader.txcf.book.BookReader;

import java.util.ArrayList;

/**
 * “分期列表”页面: the issues (fascicles) of a serial, one FascicleBlock each, to read or to order.
 * The block records the issue it acts on, so the order response opens that issue.
 */
public class FascicleList extends ScreenManager {

	/** Set when the list is opened from the product screen, which waits for the chosen issue. */
	public static final String EXTRA_FROM_PRODUCT = "FROM_PRODUCT";

	private static FascicleList instance = null;
	/**
	 * 1 from onCreate until onDestroy sets it back to 0; read through getState.
	 */
	private int state = 0;

	String contentId;
	int pageIndex = 0;
	/**
	 * True until the first successful list reply has been handled.
	 */
	boolean initialLoad = true;
	/**
	 * Reset by every loadPage; while it is true, handleResult ignores replies.
	 */
	boolean cancelled = false;
	ProgressDialogHelper loadingDialog;

	private String bookName;
	private String bigLogo;
	private String catalogId;
	private boolean fromProduct;
	private String currentFascicleId;
	private String currentProductId;
	/**
	 * Ids of the issues shown, in reply order; this list is passed to each block as it is built.
	 */
	private final ArrayList fascicles = new ArrayList();
	private LinearLayout blockContainer;

	public static FascicleList getInstance() {
		return instance;
	}

	public int getState() {
		return state;
	}

	/**
	 * Requests the page at pageIndex; a page holds 9999 issues.
	 */
	final void loadPage() {
		cancelled = false;
		loadingDialog.show();
		// The start index is 1-based: page 0 asks for items 1 to 9999, and page 1 starts at 10000.
		CM_Utility.sendRequestNoCache(78, ApiRequestBuilder.getInstance().buildContentUrl6(contentId, pageIndex * 9999 + 1,
				9999), ScreenType.FASCICLE_LIST);
	}

	final void retry() {
		// Repeats the request for the same pageIndex.
		loadPage();
	}

	final void onConfirm() {
		finish();
	}

	public void setCurrentFascicle(String fascicleId, String productId) {
		currentFascicleId = fascicleId;
		currentProductId = productId;
	}

	public void handleResult(int request, Bundle data) {
		// Replies to other requests, or replies that arrive after a cancel, are dropped before the
		// dialog is touched.
		if ((request != 78 && request != 51) || cancelled) {
			return;
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		String result = CM_Utility.readResponseCode(request);
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			if (!DownloadRequest.dismissDialogs(this)) {
				// The callback is given the request id, 78 or 51, of the reply that failed.
				new DownloadRequest(this).onLoginError(true, result, new FascicleLoginCallback(this, request));
			}
			return;
		}
		// Request 51 opens the issue recorded by setCurrentFascicle on success; any other code
		// only shows a toast and leaves the list as it is.
		if (request == 51) {
			if ("0".equals(result)) {
				openFascicle();
			} else {
				Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// A failed list reply offers retry or cancel instead of a toast.
		if (!"0".equals(result)) {
			new AlertDialog.Builder(this).setMessage(CM_Utility.getErrorMessage(result))
					.setPositiveButton(R.string.button_retry, new FascicleListRetryListener(this))
					.setNegativeButton(R.string.button_cancel, new FascicleListCancelListener(this)).show();
			return;
		}
		ServerResponse response = CM_Utility.loadConfig(request, "null");
		// The old rows are cleared only after a successful reply, so a failed reload keeps what
		// was shown.
		fascicles.clear();
		blockContainer.removeAllViews();
		// A null response counts as an empty list and ends in the empty notice below.
		ArrayList nodes = response == null ? null : response.getNodes("Response.GetFascicleListRsp.FascicleList.FascicleInfo");
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				ResponseNode node = (ResponseNode) nodes.get(i);
				String fascicleId = childValue(node, "fascicleID");
				// Entries without a fascicleID are skipped, so the blocks and the fascicles ids
				// stay in the same order.
				if (fascicleId != null) {
					fascicles.add(fascicleId);
					// isOrdered counts only when its text is exactly "1"; a missing name or
					// product id is passed as null.
					FascicleBlock block = new FascicleBlock(this, loadingDialog.getDialog(), bookName, contentId, catalogId,
							fascicleId, childValue(node, "fascicleName"), childValue(node, "productID"), false,
							"1".equals(childValue(node, "isOrdered")), bookName, bigLogo, fascicles, null);
					blockContainer.addView(block.getContentView());
				}
			}
		}
		initialLoad = false;
		// Empty after a successful reply: the notice offers only a confirm button.
		if (fascicles.isEmpty()) {
			new AlertDialog.Builder(this).setMessage(R.string.fascicle_list_empty)
					.setPositiveButton(R.string.button_confirm, new FascicleListOkListener(this)).show();
		}
	}

	private static String childValue(ResponseNode node, String name) {
		ArrayList values = node.getNodes(name);
		// Returns the first child's value, or null when that child is absent; for example, a
		// missing productID node gives null.
		return values != null && values.size() > 0 ? ((ResponseNode) values.get(0)).getValue() : null;
	}

	/**
	 * The ordered issue is handed back to the product screen, or else opened in the reader.
	 */
	final void openFascicle() {
		// Coming from the product screen, the issue id goes back as the result and the list closes
		// without opening the reader.
		if (fromProduct) {
			Intent result = new Intent();
			result.putExtra("FASCICLE_ID_TAG", currentFascicleId);
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		// Otherwise the reader opens on top, and this list stays open beneath it.
		Intent intent = new Intent(this, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("ProductId", currentProductId);
		intent.putExtra("FASCICLE_ID_TAG", currentFascicleId);
		intent.putExtra("CATALOG_ID_FLAG", catalogId);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		state = 1;
		setContentView(R.layout.fascicle_list);
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		catalogId = intent.getStringExtra("CATALOG_ID_TAG");
		// Defaults to false, which means openFascicle starts the reader.
		fromProduct = intent.getBooleanExtra(EXTRA_FROM_PRODUCT, false);
		((TextView) findViewById(R.id.fascicle_list_title)).setText(bookName);
		blockContainer = (LinearLayout) findViewById(R.id.fascicle_list);
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.setCancelListener(new FascicleCancelListener(this));
		loadPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Enqueued on every destroy, after super.onDestroy and before state and instance are
		// reset.
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		state = 0;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared only while it still points at this screen, so a newer FascicleList stays
		// reachable through getInstance.
		if (instance == this) {
			instance = null;
		}
	}
}
