package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.book.BookReader;

import java.util.ArrayList;

/**
 * “分期列表”页面: the issues (fascicles) of a serial. Opened from the product screen it hands the
 * chosen issue back; otherwise it opens the issue in the reader.
 */
public class FascicleList extends ScreenManager {

	/** Set when the list is opened from the product screen, which waits for the chosen issue. */
	public static final String EXTRA_FROM_PRODUCT = "FROM_PRODUCT";

	private static FascicleList instance = null;
	private int state = 0;

	String contentId;
	int pageIndex = 0;
	boolean initialLoad = true;
	boolean cancelled = false;
	ProgressDialogHelper loadingDialog;

	private String bookName;
	private String pageId;
	private String blockId;
	private String contentType;
	private boolean fromProduct;
	private final ArrayList<String> fascicleIds = new ArrayList<String>();
	private final ArrayList<String> fascicleNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static FascicleList getInstance() {
		return instance;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * Requests the page at pageIndex; a page holds 9999 issues.
	 */
	final void loadPage() {
		cancelled = false;
		loadingDialog.show();
		CM_Utility.sendRequestNoCache(78, ApiRequestBuilder.getInstance().buildContentUrl6(contentId, pageIndex * 9999 + 1,
				9999), ScreenType.FASCICLE_LIST);
	}

	final void retry() {
		loadPage();
	}

	final void onConfirm() {
		finish();
	}

	public void handleResult(int request, Bundle data) {
		if (request != 78 || cancelled) {
			return;
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		String result = CM_Utility.readResponseCode(request);
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			if (!DownloadRequest.dismissDialogs(this)) {
				new DownloadRequest(this).onLoginError(true, result, new FascicleLoginCallback(this, request));
			}
			return;
		}
		if (!"0".equals(result)) {
			new AlertDialog.Builder(this).setMessage(CM_Utility.getErrorMessage(result))
					.setPositiveButton(R.string.button_retry, new FascicleListRetryListener(this))
					.setNegativeButton(R.string.button_cancel, new FascicleListCancelListener(this)).show();
			return;
		}
		ServerResponse response = CM_Utility.loadConfig(request, "null");
		fascicleIds.clear();
		fascicleNames.clear();
		ArrayList nodes = response == null ? null : response.getNodes("Response.GetFascicleListRsp.FascicleList.Fascicle");
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				ResponseNode node = (ResponseNode) nodes.get(i);
				ArrayList id = node.getNodes("fascicleID");
				ArrayList name = node.getNodes("fascicleName");
				if (id != null && id.size() > 0) {
					fascicleIds.add(((ResponseNode) id.get(0)).getValue());
					fascicleNames.add(name != null && name.size() > 0 ? ((ResponseNode) name.get(0)).getValue() : "");
				}
			}
		}
		initialLoad = false;
		adapter.notifyDataSetChanged();
		if (fascicleIds.isEmpty()) {
			new AlertDialog.Builder(this).setMessage(R.string.fascicle_list_empty)
					.setPositiveButton(R.string.button_confirm, new FascicleListOkListener(this)).show();
		}
	}

	final void openFascicle(int position) {
		String fascicleId = fascicleIds.get(position);
		if (fromProduct) {
			Intent result = new Intent();
			result.putExtra("FASCICLE_ID_TAG", fascicleId);
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		Intent intent = new Intent(this, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("CONTENT_TYPE_TAG", contentType);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		state = 1;
		setContentView(R.layout.fascicle_list);
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		fromProduct = intent.getBooleanExtra(EXTRA_FROM_PRODUCT, false);
		((TextView) findViewById(R.id.fascicle_list_title)).setText(bookName);
		ListView listView = (ListView) findViewById(R.id.fascicle_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fascicleNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFascicle(position);
			}
		});
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.setCancelListener(new FascicleCancelListener(this));
		loadPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		state = 0;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
	}
}
