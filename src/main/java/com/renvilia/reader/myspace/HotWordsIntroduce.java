/*
 * Screen listing the books found for one hot word. onCreate finishes any earlier instance, reads
 * the ids and the name from the intent, builds the adapter over resultList and calls requestData.
 * handleResult ignores other requests and replies that arrive after a cancel. Codes -1 and 7071
 * keep the request pending and go to the login error dialog. Other failures either undo a
 * load-more or close the screen. On success it records the total count and appends each book's id
 * and name before notifying the adapter.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Window;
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
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

/**
 * “热词”页面: the books found for a hot word, 20 at a time, with a trailing "more" row.
 */
public class HotWordsIntroduce extends ScreenManager {

	private static HotWordsIntroduce instance = null;
	private int state = 0;

	/**
	 * Grows across pages and is never cleared here, so each successful reply appends to it.
	 */
	ArrayList resultList = new ArrayList();
	/**
	 * The server's total record count, kept from the last reply that carried one; 0 when that
	 * value is not a number.
	 */
	int totalCount;
	int pageIndex = 0;
	String keyword = "";
	private String hotwordsId;
	private String blockId;

	boolean cancelled = false;
	/**
	 * While it is true, a failed reply steps pageIndex back instead of closing the screen.
	 */
	boolean loadingMore = false;
	/**
	 * True from the send until a reply other than -1 or 7071 arrives, so it stays true while the
	 * login error dialog is open.
	 */
	boolean pendingRequest = false;
	boolean retryPending = false;
	boolean closeOnNetworkFail = true;

	private HotWordsAdapter adapter;
	private ProgressDialogHelper loading;

	public static HotWordsIntroduce getInstance() {
		return instance;
	}

	public static void resetInstance() {
		// Clears the static slot without finishing the screen.
		instance = null;
	}

	public int getState() {
		return state;
	}

	final boolean isRequestRunning() {
		return pendingRequest;
	}

	/**
	 * Sends request 93 for the page at pageIndex; the result comes back through handleResult.
	 */
	final void requestData() {
		cancelled = false;
		pendingRequest = true;
		loading.show();
		// For example, pageIndex 2 asks for items 41 to 60.
		CM_Utility.sendRequestNoCache(93, ApiRequestBuilder.getInstance().buildHotwordsUrl(hotwordsId, blockId,
				pageIndex * 20 + 1, 20), ScreenType.HOTWORDS_INTRODUCE);
	}

	final String ellipsizeText(String text, TextPaint paint, float width, TextUtils.TruncateAt where) {
		// Null text gives an empty string, and a null where falls back to TruncateAt.END, so a
		// title too wide for width ends in an ellipsis.
		if (text == null) {
			return "";
		}
		return TextUtils.ellipsize(text, paint, width, where == null ? TextUtils.TruncateAt.END : where).toString();
	}

	public boolean handleResult(int request) {
		if (request != 93 || cancelled) {
			return true;
		}
		if (loading.isShowing()) {
			loading.dismiss();
		}
		String result = CM_Utility.readResponseCode(request);
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			// Marked for retry, with pendingRequest left true, so isRequestRunning still reports
			// the request as running.
			retryPending = true;
			if (!DownloadRequest.dismissDialogs(this)) {
				new DownloadRequest(this).onLoginError(true, result, new HotWordsNetworkCallback(this));
			}
			return true;
		}
		pendingRequest = false;
		retryPending = false;
		if (!"0".equals(result)) {
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			// A failed load-more steps pageIndex back so the next try asks for the same page; a
			// failed first load closes the screen.
			if (loadingMore) {
				pageIndex--;
			} else {
				finish();
			}
			return true;
		}
		ServerResponse response = CM_Utility.loadConfig(request, "null");
		// Code 0 but nothing parsed: only a busy toast, and the list stays unchanged.
		if (response == null) {
			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
			return true;
		}
		ArrayList nodes = response.getNodes("Response.GetHotwordsInfoRsp.totalRecordCount");
		// When the count node is missing, totalCount keeps its value from earlier replies.
		if (nodes != null && nodes.size() > 0) {
			try {
				totalCount = Integer.parseInt(((ResponseNode) nodes.get(0)).getValue());
			} catch (NumberFormatException e) {
				totalCount = 0;
			}
		}
		nodes = response.getNodes("Response.GetHotwordsInfoRsp.ContentInfoList.ContentInfo");
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				ResponseNode node = (ResponseNode) nodes.get(i);
				// Each entry gets only contentId and name; a missing node leaves that field at its
				// default.
				BlockItemInfo info = new BlockItemInfo();
				ArrayList values = node.getNodes("contentID");
				if (values != null && values.size() > 0) {
					info.contentId = ((ResponseNode) values.get(0)).getValue();
				}
				values = node.getNodes("contentName");
				if (values != null && values.size() > 0) {
					info.name = ((ResponseNode) values.get(0)).getValue();
				}
				resultList.add(info);
			}
		}
		// Cleared only after a successful append.
		loadingMore = false;
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Only one screen of this kind at a time: an older one is finished before this one
		// replaces it.
		if (instance != null && instance != this) {
			instance.finish();
		}
		instance = this;
		state = 1;
		setContentView(R.layout.hotwords_introduce);
		Intent intent = getIntent();
		hotwordsId = intent.getStringExtra("mHotwordsId");
		blockId = intent.getStringExtra("blockID");
		// Without the name extra, keyword stays the empty string and the title shows nothing.
		if (intent.getStringExtra("mHotwordsName") != null) {
			keyword = intent.getStringExtra("mHotwordsName");
		}
		((TextView) findViewById(R.id.hotwords_title)).setText(keyword);
		loading = new ProgressDialogHelper(this, false);
		loading.setCancelListener(new HotWordsCancelCallback(this));
		ListView listView = (ListView) findViewById(R.id.hotwords_list);
		adapter = new HotWordsAdapter(this, this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HotWordsLoadMoreListener(this));
		requestData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		state = 0;
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// Cleared only while it still points at this screen, so a newer instance stays reachable.
		if (instance == this) {
			instance = null;
		}
	}
}
