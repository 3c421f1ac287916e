/*
 * Shows the paged list of book records for listMode 2 and keeps the last server reply in a
 * "More_tmp" cache file for offline display. onResume calls reload, loadPage draws the cache or
 * requests 20 entries, and handleResult passes a successful reply to loadBooks for parsing and to
 * renderBooks for drawing rows. PresentCancelListener reads and writes the package-visible fields
 * (pageNumber, refreshing, cancelled, retryPending, firstLoad, loadingMoreFlag), so any change to
 * these flags must match it. A swipe load sets loadingMoreFlag, while the public loadingMore is
 * cleared by loadBooks.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.model.BookEntry;
import com.renvilia.reader.txcf.model.PagedResult;
import com.renvilia.reader.txcf.model.PresentBookListParser;
import com.renvilia.reader.wlan.StateCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class PresentBookListView extends BaseMainView {

	/**
	 * Overwritten by each constructor call; dispatchTouchEvent reads the display metrics through
	 * it.
	 */
	private static PresentBookListView instance;
	// 1: accept book list, 2: present book list
	private int listMode = 2;
	private ScreenType requestType = ScreenType.MYSPACE_PRESENT_MORE;
	MySpacePresent presentActivity;
	LayoutInflater inflater;
	private LinearLayout rootLayout;

	LinearLayout presentLayout;
	/**
	 * All entries loaded since the last refresh, repeats kept; renderBooks compares new entries
	 * against it.
	 */
	private ArrayList presentList;

	private ProgressDialogHelper loadingBar;
	private View.OnClickListener itemClickListener;
	private ScrollView scrollView;
	LinearLayout moreBlock;
	private TextView moreButton;
	LinearLayout emptyContent;
	private TextView emptyMessage;

	int pageNumber = 1;
	private ArrayList presentBooks;
	/**
	 * The server total; while fewer rows than this are drawn, the more block and swipe loading
	 * stay enabled.
	 */
	private int totalCount = 0;
	boolean firstLoad = true;
	boolean refreshing = false;
	boolean cancelled = false;
	/**
	 * Marks a first load that must be redone; onResume reloads while it holds, and renderBooks
	 * clears it.
	 */
	boolean retryPending = false;
	private boolean loadingFirstPage = true;
	private boolean cacheChecked = false;
	/**
	 * True after drawing from the cache, which makes handleResult only rewrite the cache file for
	 * a plain first reply.
	 */
	private boolean pageLoaded = false;
	public boolean loadingMore = false;
	/**
	 * Set by the swipe in dispatchTouchEvent. It makes loadPage send a request, lets handleResult
	 * undo the page step on failure, and is read by PresentCancelListener.
	 */
	public boolean loadingMoreFlag = false;
	String pageId = "-99";
	String blockId = "-1";
	private float touchStartY = 0;
	/**
	 * Cleared by any handled reply; until then, cancelling the bar finishes the activity.
	 */
	boolean hasNetwork = true;

	public PresentBookListView(MySpacePresent myspacePresentActivity,
			HashMap data) {
		super(myspacePresentActivity, null);
		this.presentActivity = myspacePresentActivity;
		this.inflater = (LayoutInflater) this.presentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemClickListener = new BookAbstractClickListener3(
				this, this.presentActivity);
		rootLayout = (LinearLayout) this.inflater.inflate(
				R.layout.myspace_present_more, null);
		bindViews();
		this.instance = this;
		addView(rootLayout);

		presentList = new ArrayList();

		this.loadingBar = new ProgressDialogHelper(presentActivity, false);
		loadingBar.reset();
		loadingBar.setCancelListener(new PresentCancelListener(this));

		// Decides whether loadPage may draw a "More_tmp" copy before the network answers.
		cacheChecked = CM_Utility.checkCacheExists(
				89,
				ScreenType.MYSPACE_MESSAGE, "More_tmp");

		moreBlock.setVisibility(View.GONE);
		emptyContent.setVisibility(View.GONE);
	}

	public static PresentBookListView getInstance() {
		return instance;
	}

	/**
	 * Lists are emptied on a refresh or on page 1. Mode 1 then takes the sub items with getCount
	 * as the total, and mode 2 takes the items with getStartIndex as the total.
	 */
	private void loadBooks(ServerResponse response, int responseCode) {
		if (refreshing) {
			if ((presentBooks != null) && (!presentBooks.isEmpty())) {
				presentBooks.clear();
			}
			if ((presentList != null) && (!presentList.isEmpty())) {
				presentList.clear();
			}
		} else if (pageNumber == 1) {
			if ((presentBooks != null) && (!presentBooks.isEmpty())) {
				presentBooks.clear();
			}
			if ((presentList != null) && (!presentList.isEmpty())) {
				presentList.clear();
			}
		}

		PresentBookListParser parser = new PresentBookListParser();
		PagedResult result = parser.parse(presentActivity, response);

		if (result != null) {
			if (listMode == 1) {
				this.presentBooks = result.getSubItems();
				totalCount = result.getCount();
			} else if (listMode == 2) {
				this.presentBooks = result.getItems();
				totalCount = result.getStartIndex();
			}
		}
		// Here loadingMore, rather than a reload flag, forces the "_null" reply file to be copied
		// over "_More_tmp", and loadingMore is cleared at the same moment.
		if (!(cacheChecked) || (loadingMore)) {
			loadingMore = false;
			MySpacePresent.getInstance().copyFile(
					CM_Utility.getCachePath()
							+ CM_Utility.getRequestName(responseCode) + "_null",
					CM_Utility.getCachePath()
							+ CM_Utility.getRequestName(responseCode)
							+ "_More_tmp");
			cacheChecked = true;
		}
	}

	@Override
	public void sendRequest() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadingFirstPage) {
			// First load
			this.reload();
		} else if (retryPending) {
			// Not loading first page but still pending for a refresh
			this.reload();
		}
	}

	private void bindViews() {

		presentLayout = (LinearLayout) rootLayout
				.findViewById(R.id.myspace_present_layout);
		moreBlock = (LinearLayout) rootLayout.findViewById(R.id.block_more);
		emptyContent = (LinearLayout) rootLayout
				.findViewById(R.id.empty_content);
		emptyMessage = (TextView) rootLayout.findViewById(R.id.message_empty);
		moreButton = (TextView) rootLayout.findViewById(R.id.more);
		moreButton.setOnClickListener(new ReserveToggleListener(this));
		scrollView = (ScrollView) rootLayout
				.findViewById(R.id.myspace_present_scrollview);
	}

	final boolean checkNoNetwork() {
		boolean noNetwork = NetworkUtil.isNetworkUnavailable(presentActivity);

		if (noNetwork) {
			String errorCode = "-2";
			String errorMessage = CM_Utility.getErrorMessage(errorCode);
			Toast.makeText(presentActivity, errorMessage, Toast.LENGTH_SHORT)
					.show();
		}

		return noNetwork;
	}

	final void loadPage() {
		this.cancelled = false;
		if (!NetworkUtil.isNetworkAvailable(presentActivity)) {
			String errorCode = "-2";
			String errorMessage = CM_Utility.getErrorMessage(errorCode);
			Toast.makeText(presentActivity, errorMessage, Toast.LENGTH_SHORT)
					.show();
			if ((loadingBar != null) && (loadingBar.isShowing())) {
				loadingBar.dismiss();
			}
			// Only a first load without a cache stops for lack of network, leaving retryPending
			// set for onResume; other cases fall through.
			if ((loadingFirstPage) && (!(cacheChecked))) {
				this.retryPending = true;
				presentActivity.showCancelView();
				moreBlock.setVisibility(View.GONE);
				emptyContent.setVisibility(View.GONE);
				loadingFirstPage = false;
				return;
			}
		}
		if (loadingFirstPage) {
			// hasNetwork only becomes false after a handled result; with no network the cache is
			// also used on the very first load.
			boolean offline = !NetworkUtil.isNetworkAvailable(presentActivity);
			// The list is drawn from the cache when one exists and the device is offline or a
			// reply was already handled. Online, the recursive call meets loadingFirstPage false
			// and retryPending cleared, so it sends a request only if loadingMoreFlag or
			// loadingMore is set; a missing cache file falls through to a request.
			if ((cacheChecked) && ((!this.hasNetwork) || offline)) {
				loadingFirstPage = false;
				pageLoaded = true;
				ServerResponse filecache = CM_Utility.loadConfigFile(
						89,
						"_More_tmp");
				if (filecache != null)
				{
					loadBooks(filecache,
							89);
					renderBooks();
					this.scrollView.scrollTo(0, 0);
					refreshing = false;
					if (this.loadingBar.isShowing()) {
						this.loadingBar.dismiss();
					}
					if (offline) {
						return;
					}
					loadPage();
				}
			} else {
				this.loadingBar.show();
			}
		} else {
			// Past the first page, only a swipe load, a set loadingMore or a pending retry sends a
			// request; otherwise the bar is closed and the method returns.
			if (loadingMoreFlag) {
				this.loadingBar.show();
			} else if (loadingMore) {
				this.loadingBar.show();
			} else {
				if (retryPending) {
					this.loadingBar.show();
				} else {
					loadingFirstPage = false;
					this.loadingBar.dismiss();
					return;
				}
			}
		}

		loadingFirstPage = false;

		// 20 books per page
		int startIndexPage = (pageNumber - 1)
				* 20 + 1;

		// Page 2 starts at (2 - 1) * 20 + 1 = 21. The present list passes start and count as the
		// first two arguments; the accept list passes them as the last two.
		if (listMode == 2) {
			// Present book list
			CM_Utility.sendRequest(
					89,
					ApiRequestBuilder
							.getInstance()
							.buildPresentBookListXml(
									startIndexPage,
									20, 0, 0), requestType);
		} else if (listMode == 1) {
			// Accept book list
			CM_Utility	.sendRequest(
					89,
					ApiRequestBuilder
							.getInstance()
							.buildPresentBookListXml(
									0,
									0,
									startIndexPage,
									20), requestType);
		}
	}

	private void renderBooks() {
		boolean repeat = false;
		this.firstLoad = false;
		retryPending = false;
		// An empty reply also hides presentLayout, unlike the accept list, and shows the empty
		// text for the current mode.
		if ((presentBooks == null) || (presentBooks.size() == 0)) {
			presentLayout.removeAllViews();
			presentLayout.setVisibility(View.GONE);
			presentActivity.hideCancelView();
			moreBlock.setVisibility(View.GONE);
			emptyContent.setVisibility(View.VISIBLE);
			if (this.listMode == 1) {
				emptyMessage.setText(getResources().getString(R.string.no_accept_books));
			} else if (this.listMode == 2) {
				emptyMessage.setText(getResources().getString(R.string.no_present_books));
			}
		} else {
			presentLayout.setVisibility(View.VISIBLE);
			presentActivity.hideCancelView();
			emptyContent.setVisibility(View.GONE);
			// On a refresh, the old rows and presentList are removed so page 1 rebuilds the list.
			if (refreshing) {
				presentLayout.removeAllViews();
				if (this.presentList != null) {
					this.presentList.clear();
				}
			}

			for (int i = 0; i < this.presentBooks.size(); i++) {
				repeat = false;
				BookEntry item = (BookEntry) this.presentBooks.get(i);
				// A row is skipped when its content id, time and phone all equal an entry already
				// in presentList; the labelled break stops at the first match.
				controlj: if (presentList != null) {
					for (int j = 0; j < this.presentList.size(); j++) {
						BookEntry book = (BookEntry) this.presentList.get(j);
						if ((book.getContentId().equals(item.getContentId())) 
								&&(book.getTime().equals(item.getTime())) 
								&& (book.getPhone().equals(item.getPhone()))) {
							repeat = true;
							break controlj;
						}
					}
				}

				if (!repeat) {
					View itemView = inflater.inflate(
							R.layout.recently_read_block_item, presentLayout,
							false);
					View img = itemView.findViewById(R.id.vg1);
					img.setVisibility(View.GONE);
					View divider = itemView.findViewById(R.id.divder);
					divider.setVisibility(View.GONE);
					itemView.setTag(item);
					itemView.setFocusable(false);
					itemView.setOnClickListener(this.itemClickListener);
					TextView bookTitle = ((TextView) itemView
							.findViewById(R.id.recently_read_block_item_label));
					TextView readChapter = ((TextView) itemView
							.findViewById(R.id.recently_read_block_item_data));
					if (item != null) {
						// Show the book name, the time and the other party's phone.
						bookTitle.setText(item.getContentName());
						if (listMode == 1) {
							readChapter.setText(item.getTime() + " : "
									+ item.getPhone() 
									+ getResources().getString(R.string.accept_book_from));
						} else if (listMode == 2) {
							readChapter.setText(item.getTime() + " : "
									+ getResources().getString(R.string.present_book_to)
									+ item.getPhone());
						}
					}

					this.presentActivity.registerForContextMenu(itemView);
					presentLayout.addView(itemView);
				}
			}

			// Every parsed entry is recorded after drawing, so the next page is deduplicated
			// against it.
			for (int i = 0; i < this.presentBooks.size(); i++) {
				this.presentList.add(this.presentBooks.get(i));
			}

			// For example, with totalCount 30 and 20 rows drawn, the more block stays visible; 30
			// rows hide it.
			if (presentLayout.getChildCount() < this.totalCount) {
				moreBlock.setVisibility(View.VISIBLE);
			} else {
				moreBlock.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resetting to page 1 with refreshing set makes the next reply replace the rows; cancelled is
	 * reset so that reply is handled.
	 */
	public void reload() {
		this.pageNumber = 1;
		this.refreshing = true;
		this.cancelled = false;
		loadPage();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (presentActivity.getCurrentFocus() != null) {
				presentActivity.getCurrentFocus().clearFocus();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The start y is kept only when the visible bottom of the scroll view reaches past the
			// list and the more block; otherwise 0 disables the swipe.
			if ((this.scrollView.getHeight() + this.scrollView.getScrollY()) >= (this.presentLayout
					.getHeight() + this.moreBlock.getHeight())) {
				touchStartY = ev.getY();
			} else {
				touchStartY = 0;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touchStartY != 0) {
				// The swipe must exceed a twentieth of the display height, for example 120 pixels
				// on a 2400-pixel display, and some rows must still be missing.
				if (((touchStartY - ev.getY()) > (instance.getResources().getDisplayMetrics().heightPixels / 20.0))
						&& (this.presentLayout.getChildCount() < this.totalCount)) {
					if (!this.checkNoNetwork()) {
						// Swiped up by more than 1/20 of the screen height
						this.loadingMoreFlag = true;
						this.pageNumber += 1;
						this.refreshing = false;
						loadPage();
					}
				}
			} else {
				touchStartY = 0;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public synchronized boolean handleResult(int responseCode) {
		if ((!(cancelled)) && responseCode != 0) {
			this.hasNetwork = false;
			presentActivity.hideCancelView();
			final String errorCode = CM_Utility.readResponseCode(responseCode);

			if ((errorCode != null) && ((errorCode.equalsIgnoreCase("-1")) || (errorCode.equalsIgnoreCase("7071")))) {
				loadingBar.dismiss();
				// Only a swipe load that is not a refresh gives back its page step.
				if (this.loadingMoreFlag && !this.refreshing) {
					this.pageNumber -= 1;
				}
				if (!ErrorDialog.dismissDialogs(presentActivity)) {
					StateCallback callback = new ConnectivityListener(
							this);
					ErrorDialog errorDialog = new ErrorDialog(
							presentActivity);
					errorDialog.onLoginError(true, errorCode, callback);
				}
			} else {
				if ((errorCode != null) && (!errorCode.equals("0")&&(!errorCode.equals("3114")))
						&& (CM_Utility.getErrorMessage(errorCode) != null)) {
					loadingBar.dismiss();
					Toast.makeText(presentActivity, CM_Utility.getErrorMessage(errorCode),
							Toast.LENGTH_SHORT).show();
				} else {
					if ((errorCode != null) && ((errorCode.equals("3114")) || (CM_Utility.getErrorMessage(errorCode) == null))) {
						loadingBar.dismiss();
					} else if (errorCode == null) {
						loadingBar.dismiss();
						Toast.makeText(presentActivity, R.string.server_busy,
								Toast.LENGTH_SHORT).show();
					} else {
						switch (responseCode) {
						case 89:
							// Only "0" with a known message reaches this point; the reply is
							// reloaded from the "null" config.
							if (errorCode != null && errorCode.equals("0")) {
								ServerResponse response = CM_Utility.loadConfig(
										responseCode, "null");
								if (response == null) {
									loadingBar.dismiss();
									Toast.makeText(
											presentActivity,
											presentActivity
													.getString(R.string.server_busy),
											Toast.LENGTH_LONG).show();
								} else {
									try {
										// When the first page is already drawn from the cache and
										// no load-more is under way, only the cache file is
										// rewritten.
										if ((pageLoaded) && (!loadingMoreFlag) && (!loadingMore)) {
											// The list is already shown from the cache; only update the cached copy
											MySpacePresent
													.getInstance()
													.copyFile(
															CM_Utility
																	.getCachePath()
																	+ CM_Utility
																			.getRequestName(responseCode)
																	+ "_null",
															CM_Utility
																	.getCachePath()
																	+ CM_Utility
																			.getRequestName(responseCode)
																	+ "_More_tmp");
											cacheChecked = true;
										} else {
											loadBooks(response, responseCode);
											renderBooks();
											// A refresh returns to the top; other loads keep the
											// scroll position.
											if (refreshing) {
												if (this.scrollView != null) {
													this.scrollView
															.scrollTo(0, 0);
												}
											}
											refreshing = false;
											if (loadingBar.isShowing()) {
												loadingBar.dismiss();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							break;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onStop() {
	}
}
