/*
 * Shows one breed's cover image, profile text and a paged list of its books inside a scroll view.
 * onCreate reads the intent extras, builds the views and sends request 128 for the first 20 items,
 * queuing the breed id in pendingRequests. handleResult turns codes "-1" and "7071" into the
 * login-error flow, ends the screen on any other non-"0" code for request 128, and otherwise
 * passes the response to loadPage only when the queued id matches and no later request is waiting.
 * Request 30 refreshes the list and cover. A static instance keeps a single live screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.model.BreedInfoParser;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * “品种介绍”页面
 */
public class BreedInfoIntroduce extends ScreenManager {

	/**
	 * Holds the rows of every loaded page; the adapter is built on this same list, so loadPage's
	 * addAll followed by notifyDataSetChanged shows new pages.
	 */
	ArrayList items;
	private BreedIntroduceAdapter adapter;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; read through getState.
	 */
	private int state = 0;
	boolean firstPage = true;

	/**
	 * When true, the next matching result for request 128 is dropped once and the flag is cleared.
	 */
	boolean pendingError = false;

	/** 重新请求标记 */
	boolean retrying = false;

	/** 界面正在请求标记 */
	boolean requesting = false;
	/**
	 * FIFO of the breed id sent with each request 128; each result for 128 polls one entry.
	 */
	private LinkedList pendingRequests = new LinkedList();
	/**
	 * Zero-based page number; loadNextPage asks for items from pageIndex * 20 + 1, so pageIndex 2
	 * starts at item 41.
	 */
	int pageIndex;
	/** TextView display of the breed information profile */
	private TextView profileText;
	/** cover image of this breed */
	private ImageView logoImage;
	String blockId;
	/**
	 * Taken from the first page and compared with items.size() to size the list.
	 */
	int totalCount;
	private String coverUrl = "";
	private String booksTitle;
	private String breedInfoId;
	private ProgressDialogHelper loading;
	LinearLayout contentLayout;
	/** The whole list */
	ListView listView;

	ScrollView scrollView;

	private String blockName;
	private TextView listTitle;
	private float coverHeight;
	private String breedProfile;

	/**
	 * The screen last created; a new onCreate finishes any other one.
	 */
	private static BreedInfoIntroduce instance = null;
	String pageId;

	public static BreedInfoIntroduce getInstance() {
		return instance;
	}

	/**
	 * @param response
	 * @category load one page of the breed book list
	 */
	private void loadPage(ServerResponse response) {
		// A null content list means the page had no items, so pageIndex is stepped back and only
		// the cover and profile are shown, with the list title hidden.
		BreedInfoParser parser = new BreedInfoParser();
		ArrayList itemReturned = parser.getContentList(response);
		if (null == itemReturned) {
			pageIndex--;
			coverUrl = parser.getLogoUrl(response);
			if (coverUrl != null && coverUrl.trim().length() != 0) {
				logoImage.setImageURI(Uri.parse(coverUrl));
			}

			breedProfile = parser.getDescription(response);
			profileText.setText(getString(R.string.breed_info_profile) + breedProfile);
			contentLayout.setVisibility(View.VISIBLE);
			listTitle.setVisibility(View.GONE);
		} else {
			items.addAll(itemReturned);

			// The adapter, list title, cover and totalCount are set up only for the first page
			// that has items.
			if (firstPage) {
				// add the breed profile
				breedProfile = parser.getDescription(response);
				profileText.setText(getString(R.string.breed_info_profile) + breedProfile);
				listTitle.setText(booksTitle);
				// construct adapter for this list view
				adapter = new BreedIntroduceAdapter(this, this, items);
				listView.setAdapter(adapter);
				listView.setFocusable(false);

				coverUrl = parser.getLogoUrl(response);
				if (coverUrl != null && coverUrl.trim().length() != 0) {
					logoImage.setImageURI(Uri.parse(coverUrl));
				}
				totalCount = parser.getTotalCount(response);
				listView.scrollTo(0, 0);
				contentLayout.scrollTo(0, 0);
				contentLayout.setVisibility(View.VISIBLE);
				listTitle.setVisibility(View.VISIBLE);
				firstPage = false;
			}
			// The list sits inside a ScrollView, so its height is set by hand: with coverHeight
			// 100, 21 adapter rows and a layout height of 60, items still below totalCount give
			// 100 * 20 + 60 = 2060.
			coverHeight = this.getResources().getDimension(R.dimen.ListItem_cover_height_breedInfo);
			if (items.size() < totalCount) {
				listView.getLayoutParams().height = (int) (coverHeight * (adapter.getCount() - 1) + this.getResources().getDimension(R.dimen.ListItem_height_layout));
			} else {
				listView.getLayoutParams().height = (int) (coverHeight * adapter.getCount());
			}
		}
	}

	final boolean isLoading() {
		return requesting;
	}

	final void loadNextPage() {
		// While a request is in flight no new one is sent, and pageIndex is stepped back by one.
		if (requesting) {
			pageIndex--;
		} else {
			loading.show();
			// With pageIndex 1 this asks for 20 items starting at item 21.
			String url = ApiRequestBuilder.getInstance().buildBreedUrl(breedInfoId, pageIndex * 20 + 1, 20);
			CM_Utility.sendRequestNoCache(128, url, ScreenType.BREEDINFO_INTRODUCE);
			// Queued so handleResult can match the reply to this breed.
			pendingRequests.add(breedInfoId);
			requesting = true;
		}
	}

	/**
	 * @category read the passed parameters
	 */
	private void readIntent() {
		// Saving the instance here too lets getInstance return this screen.
		instance = this;
		Intent intent = getIntent();
		breedInfoId = intent.getStringExtra("breedInfoId");
		blockId = intent.getStringExtra("blockID");
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		booksTitle = getString(R.string.breedinfo_books_title);
		blockName = getIntent().getStringExtra("blockName");
		pageIndex = 0;
	}

	/**
	 * @category construct views
	 */
	private void initViews() {
		// The content stays invisible until loadPage fills it.
		items = new ArrayList();
		loading = new ProgressDialogHelper(this, false);
		loading.reset();
		loading.setCancelListener(new BreedIntroduceCancelListener(this));

		contentLayout = (LinearLayout) findViewById(R.id.breedinfo_introduce_layout);
		contentLayout.setVisibility(View.INVISIBLE);
		// 增加标题
		TextView newMoreViewTitle = (TextView) findViewById(R.id.breedinfo_introduce_title);

		newMoreViewTitle.setText(blockName);

		logoImage = (ImageView) findViewById(R.id.breed_imageview_logo);

		ViewGroup vb = (ViewGroup) contentLayout.getParent();
		vb.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		vb.requestFocus();
		profileText = (TextView) findViewById(R.id.breedinfo_introduce);
		listTitle = (TextView) findViewById(R.id.breedinfo_ListView_Title);
		scrollView = (ScrollView) findViewById(R.id.breedinfo_introduce_scorl);

		scrollView.setOnTouchListener(new BreedIntroduceScrollListener(this));

		listView = (ListView) findViewById(R.id.breedinfo_introduce_list);
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new BreedIntroduceItemClickListener(this));
	}

	/**
	 * @category refresh the items
	 */
	private void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// the cover was set before its download ended: set it again from the saved file
		if (coverUrl != null && coverUrl.trim().length() != 0) {
			// Setting null first makes the view take the same URI again.
			logoImage.setImageURI(null);
			logoImage.setImageURI(Uri.parse(coverUrl));
		}

		if (loading.isShowing()) {
			loading.dismiss();
		}

	}

	/**
	 * @category judge whether the network is available
	 * @return
	 */
	final boolean showNetworkErrorIfNeeded() {
		boolean ret = false;
		// Returns true, after showing the "-2" error message, only when the network is
		// unavailable.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			ret = true;
		}
		return ret;
	}

	/**
	 * @category handle the request results
	 */
	public boolean handleResult(int request) {
		// Request 0 is accepted without reading any response.
		if (request == 0) {
			return true;
		}

		String result = CM_Utility.readResponseCode(request);
		// Codes "-1" and "7071" take the login-error path: the queued request is dropped and
		// requesting is cleared.
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			pendingRequests.poll();

			if (loading.isShowing()) {
				loading.dismiss();
			}

			requesting = false;
			if (retrying) {
				// On a retry the page step is undone so the same page can be fetched again.
				pageIndex--;
			}
			// 如有必要则弹出登陆对话框
			if (!DownloadRequest.dismissDialogs(this)) {
				(new DownloadRequest(this)).onLoginError(true, result, new BreedIntroduceNetworkCallback(this));
			}
			return true;
		} else if (!"0".equals(result) && request == 128) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			pendingRequests.poll();
			finish();
			return true;
		} else {
			if (request == 128) {
				if (pendingRequests.size() != 0) {
					// Polling here consumes one queue entry per result, even when that result is
					// then ignored.
					String breedInfoId = (String) pendingRequests.poll();
					// 只有此请求有效
					if (!this.breedInfoId.equalsIgnoreCase(breedInfoId)) {
						if (!(loading == null) && loading.isShowing()) {
							loading.dismiss();
						}
						return true;
					} else {
						if (pendingRequests.size() != 0 || pendingError) {
							// 只接受最后一个请求的结果，否则返回
							pendingError = false;
							return true;
						} else {
							// Only the last matching result clears requesting and reaches
							// loadPage.
							requesting = false;
						}
					}
					ServerResponse response = CM_Utility.loadConfig(request, "null");
					// A null response counts as a busy server; the page is not loaded.
					if (response == null) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					} else {
						loadPage(response);
					}
				}
			}

			// Request 30 redraws the list and reloads the cover.
			if (request == 30) {
				refreshList();
			}
			return true;
		}
	}

	public int getState() {
		return this.state;
	}

	/**
	 * 在onTouchEvent()之前捕获事件。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Only one screen stays open: an older instance is finished before this one takes its
		// place.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		setContentView(R.layout.breedinfo_introduce);
		this.state = 1;

		setContentView(R.layout.breedinfo_introduce);
		readIntent();
		initViews();

		loading.show();
		// The first page starts at item 1, which matches pageIndex 0, but requesting stays false
		// here.
		String url = ApiRequestBuilder.getInstance().buildBreedUrl(breedInfoId, 1, 20);
		CM_Utility.sendRequestNoCache(128, url, ScreenType.BREEDINFO_INTRODUCE);
		pendingRequests.add(breedInfoId);
	}

	/**
	 * 处理destroy（手机旋转也会被调用）
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queues a task with priority -2 and no payload once the screen is destroyed.
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		this.state = 0;
		// items list
		if (items != null && items.isEmpty() == false) {
			items.clear();
			items = null;
		}

		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			loading = null;
		}

		if (pendingRequests != null) {
			pendingRequests.clear();
		}

		// The static reference is cleared only if it still points to this screen, so a newer
		// screen keeps its own.
		if (instance != null && instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile view is looked up again and made non-focusable each time the screen resumes.
		profileText = (TextView) findViewById(R.id.breedinfo_introduce);
		if (profileText != null) {
			profileText.setFocusable(false);
			profileText.requestFocus();

		}
	}
}
