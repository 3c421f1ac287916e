/*
 * Shows a paged list of book records (book name, time and phone) and keeps a copy of the last
 * server reply in an "Accept_tmp" cache file, so the list can be drawn without a network. onResume
 * calls reload, which calls loadPage. loadPage either draws the cache or requests 20 entries, and
 * handleResult passes a successful reply to loadBooks for parsing and to renderBooks for drawing
 * rows. AcceptCancelListener, MoreClickListener, RetryCallback and BookClickListener2 read and
 * write the package-visible fields (pageNumber, refreshing, loadingMore, cancelled, retryPending,
 * firstLoad), so any change to these flags must match those classes. listMode decides which server
 * list and which parser output are used.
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

public class AcceptBookListView extends BaseMainView {

	/**
	 * Each constructor call overwrites it, so getInstance returns the newest view;
	 * dispatchTouchEvent reads the screen height through it.
	 */
	private static AcceptBookListView instance;
	public final int MODE_ACCEPT = 0x01;
	public final int MODE_PRESENT = 0x02;
	/**
	 * Starts equal to MODE_ACCEPT; loadBooks, loadPage and renderBooks each branch on it.
	 */
	private int listMode = 0x01;
	private ScreenType requestType = ScreenType.MYSPACE_PRESENT_ACCEPT_BOOK;
	MySpacePresent presentActivity;
	LayoutInflater inflater;
	private LinearLayout rootLayout;

	LinearLayout presentLayout;
	/**
	 * Every entry loaded since the last refresh, repeats included; renderBooks skips a new entry
	 * whose content id, time and phone match one already here.
	 */
	private ArrayList loadedBooks;
	private ProgressDialogHelper loadingBar;
	private View.OnClickListener itemClickListener;
	private ScrollView scrollView;
	LinearLayout moreBlock;
	private TextView moreButton;
	LinearLayout emptyContent;
	private TextView emptyMessage;

	int pageNumber = 1;
	private ArrayList acceptBooks;
	/**
	 * The total taken from the parser; the more block and the swipe load work only while fewer
	 * rows than this are drawn.
	 */
	private int totalCount = 0;
	boolean firstLoad = true;
	boolean refreshing = false;
	boolean cancelled = false;
	/**
	 * Set when a first load cannot run or is cancelled; onResume reloads while it holds, and
	 * renderBooks clears it.
	 */
	boolean retryPending = false;
	public boolean needReload = false;
	private boolean loadingFirstPage = true;
	private boolean cacheChecked = false;
	/**
	 * Set once the list has been drawn from the cache, so handleResult then only refreshes the
	 * cache file instead of drawing the same page again.
	 */
	private boolean pageLoaded = false;
	public boolean loadingMore = false;
	String pageId = "-99";
	String blockId = "-1";
	private float touchStartY = 0;
	/**
	 * Cleared by every handled server reply; until then, cancelling the bar finishes the activity,
	 * and loadPage reads it on the first page.
	 */
	boolean hasNetwork = true;

	public AcceptBookListView(MySpacePresent context, HashMap data) {
		super(context, null);
		this.presentActivity = context;
		this.instance = this;

		this.inflater = (LayoutInflater) presentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootLayout = (LinearLayout) this.inflater.inflate(
				R.layout.myspace_present_more, null);
		this.itemClickListener = new BookClickListener2(this,
				presentActivity);
		bindViews();
		addView(rootLayout);

		loadedBooks = new ArrayList();

		this.loadingBar = new ProgressDialogHelper(presentActivity, false);
		loadingBar.reset();
		loadingBar.setCancelListener(new AcceptCancelListener(this));

		// Tells loadPage whether an "Accept_tmp" copy of an earlier reply can be drawn before the
		// network answers.
		cacheChecked = CM_Utility.checkCacheExists(
				89,
				ScreenType.MYSPACE_MESSAGE, "Accept_tmp");
		moreBlock.setVisibility(View.GONE);
		emptyContent.setVisibility(View.GONE);
	}

	public static AcceptBookListView getInstance() {
		return instance;
	}

	/**
	 * Both lists are emptied on a refresh or on page 1, so a reload replaces the list. Accept mode
	 * takes the sub items and getCount, and present mode takes the items with getStartIndex as the
	 * total; a null parse leaves the emptied lists. When no cache exists yet or needReload is set,
	 * the raw "_null" reply file is copied over "_Accept_tmp" and needReload is cleared, so a
	 * later offline start can show this reply.
	 */
	private void loadBooks(ServerResponse s, int responseCode) {
		if (refreshing) {
			if ((acceptBooks != null) && (!acceptBooks.isEmpty())) {
				acceptBooks.clear();
			}
			if ((loadedBooks != null) && (!loadedBooks.isEmpty())) {
				loadedBooks.clear();
			}
		} else if (pageNumber == 1) {
			if ((acceptBooks != null) && (!acceptBooks.isEmpty())) {
				acceptBooks.clear();
			}
			if ((loadedBooks != null) && (!loadedBooks.isEmpty())) {
				loadedBooks.clear();
			}
		}

		PresentBookListParser parser = new PresentBookListParser();
		PagedResult result = parser.parse(presentActivity, s);

		if (result != null) {
			if (listMode == MODE_ACCEPT) {
				this.acceptBooks = result.getSubItems();
				totalCount = result.getCount();
			} else if (listMode == MODE_PRESENT) {
				this.acceptBooks = result.getItems();
				totalCount = result.getStartIndex();
			}
		}
		if (!(cacheChecked) || (needReload)) {
			needReload = false;
			MySpacePresent.getInstance().copyFile(
					CM_Utility.getCachePath()
							+ CM_Utility.getRequestName(responseCode) + "_null",
					CM_Utility.getCachePath()
							+ CM_Utility.getRequestName(responseCode)
							+ "_Accept_tmp");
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
		moreButton.setOnClickListener(new MoreClickListener(this));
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
		// Without a network, only a first load with no cache stops here, and it sets retryPending
		// so onResume tries again; every other case falls through to the cache or to a request.
		if (!NetworkUtil.isNetworkAvailable(presentActivity)) {
			String errorCode = "-2";
			String errorMessage = CM_Utility.getErrorMessage(errorCode);
			Toast.makeText(presentActivity, errorMessage, Toast.LENGTH_SHORT)
					.show();
			if ((loadingBar != null) && (loadingBar.isShowing())) {
				loadingBar.dismiss();
			}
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
			// hasNetwork is false only after handleResult has run; with no network the cache
			// branch is also taken on the very first load.
			boolean offline = !NetworkUtil.isNetworkAvailable(presentActivity);
			// When a cache exists and there is either no network or an earlier handled reply, the
			// cache is drawn at once, and the offline case stops there. Online, the recursive
			// loadPage finds loadingFirstPage false and retryPending cleared by renderBooks, so it
			// sends a request only when loadingMore or needReload is set. An unreadable cache file
			// falls through to a request without the bar.
			if ((cacheChecked) && ((!this.hasNetwork) || offline)) {
				loadingFirstPage = false;
				pageLoaded = true;
				ServerResponse filecache = CM_Utility.loadConfigFile(
						89,
						"_Accept_tmp");
				if (filecache != null) {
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
			// After the first page, a request goes out only for a load-more, a forced reload or a
			// pending retry; otherwise the bar is hidden and nothing is sent.
			if (loadingMore) {
				this.loadingBar.show();
			} else if (needReload) {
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

		// Page 3 gives (3 - 1) * 20 + 1 = 41. Present mode passes start and count as the first two
		// arguments; accept mode passes them as the last two, with zeros before them.
		if (listMode == MODE_PRESENT) {
			// Present book list
			CM_Utility	.sendRequest(
					89,
					ApiRequestBuilder
							.getInstance()
							.buildPresentBookListXml(
									startIndexPage,
									20, 0, 0),
					requestType);
		} else if (listMode == MODE_ACCEPT) {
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
		firstLoad = false;
		retryPending = false;
		// A null or empty page removes every row and shows the empty message for the current mode.
		if ((acceptBooks == null) || (acceptBooks.size() == 0)) {
			presentLayout.removeAllViews();
			hideCancelView();
			moreBlock.setVisibility(View.GONE);
			emptyContent.setVisibility(View.VISIBLE);
			if (this.listMode == MODE_ACCEPT) {
				emptyMessage.setText(getResources().getString(R.string.no_accept_books));
			} else if (this.listMode == MODE_PRESENT) {
				emptyMessage.setText(getResources().getString(R.string.no_present_books));
			}
		} else {
			presentLayout.setVisibility(View.VISIBLE);
			hideCancelView();
			emptyContent.setVisibility(View.GONE);
			// A refresh drops the old rows and loadedBooks, so page 1 replaces the list rather
			// than extending it.
			if (refreshing) {
				presentLayout.removeAllViews();
				if (this.loadedBooks != null) {
					this.loadedBooks.clear();
				}
			}

			for (int i = 0; i < this.acceptBooks.size(); i++) {
				repeat = false;
				BookEntry item = (BookEntry) this.acceptBooks.get(i);
				// The labelled break ends the scan at the first entry equal in content id, time
				// and phone.
				controlj: if (loadedBooks != null) {
					for (int j = 0; j < this.loadedBooks.size(); j++) {
						BookEntry book = (BookEntry) this.loadedBooks.get(j);
						if ((book.getContentId().equals(item.getContentId()))	
								&& (book.getTime().equals(item.getTime())) 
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
					itemView.setOnClickListener(itemClickListener);
					TextView bookTitle = ((TextView) itemView
							.findViewById(R.id.recently_read_block_item_label));
					TextView readChapter = ((TextView) itemView
							.findViewById(R.id.recently_read_block_item_data));
					if (item != null) {
						// Show the book name, the time and the other party's phone.
						bookTitle.setText(item.getContentName());
						if (listMode == MODE_ACCEPT) {
							readChapter.setText(item.getTime() + " : "
									+ item.getPhone() 
									+ getResources().getString(R.string.accept_book_from));
						} else if (listMode == MODE_PRESENT) {
							readChapter.setText(item.getTime() + " : "
									+ getResources().getString(R.string.present_book_to)
									+ item.getPhone());
						}
					}
					presentActivity.registerForContextMenu(itemView);
					presentLayout.addView(itemView);
				}
			}

			// Entries are appended after drawing, repeats included, so the next page is checked
			// against every entry seen so far.
			for (int i = 0; i < this.acceptBooks.size(); i++) {
				this.loadedBooks.add(this.acceptBooks.get(i));
			}

			// Counts drawn rows, not loaded entries: with totalCount 45 and 40 rows the more block
			// stays visible, and at 45 rows it hides.
			if (presentLayout.getChildCount() < this.totalCount) {
				moreBlock.setVisibility(View.VISIBLE);
			} else {
				moreBlock.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Setting refreshing makes loadBooks and renderBooks replace the list; clearing cancelled lets
	 * handleResult accept the reply.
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
			// Back only clears focus; the event still goes to super and is not consumed.
			if (presentActivity.getCurrentFocus() != null) {
				presentActivity.getCurrentFocus().clearFocus();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Loads the next page when the user swipes up at the end of the list.
	 * 
	 * Only action ==> MotionEvent.ACTION_DOWN and MotionEvent.ACTION_UP are handled
	 * 
	 * In ACTION_DOWN, the y co-ordinate is recorded if the list is scrolled to its end
	 * In ACTION_UP, we will decide whether the swipe should trigger a new load
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The end of the list counts as reached when the visible height plus the scroll offset
			// covers both the list and the more block; a start point of 0 marks a touch that
			// cannot trigger a load.
			if ((this.scrollView.getHeight() + this.scrollView.getScrollY()) >= (this.presentLayout
					.getHeight() + this.moreBlock.getHeight())) {
				touchStartY = ev.getY();
			} else {
				touchStartY = 0;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touchStartY != 0) {
				// On a display 1920 pixels tall, the upward swipe must exceed 96 pixels.
				if (((touchStartY - ev.getY()) > (instance.getResources().getDisplayMetrics().heightPixels / 20.0F))
						&& (this.presentLayout.getChildCount() < this.totalCount)) {
					if (!this.checkNoNetwork()) {
						// Swiped up by more than 1/20 of the screen height
						this.loadingMore = true;
						// pageNumber is raised before the request; handleResult or
						// AcceptCancelListener lower it again if that page fails or is cancelled.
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
			// Cleared for errors and successes alike, so cancelling the bar afterwards no longer
			// finishes the activity.
			this.hasNetwork = false;
			presentActivity.hideCancelView();
			final String errorCode = CM_Utility.readResponseCode(responseCode);

			if ((errorCode != null) && ((errorCode.equalsIgnoreCase("-1")) || (errorCode.equalsIgnoreCase("7071")))) {
				loadingBar.dismiss();
				if (this.loadingMore && !this.refreshing) {
					this.pageNumber -= 1;
				}
				if (!ErrorDialog.dismissDialogs(presentActivity)) {
					StateCallback callback = new RetryCallback(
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
							// Reached only for "0" when its error-message lookup is non-null,
							// since every other code is handled above; the reply itself is read
							// back from the "null" config.
							if (errorCode != null && errorCode.equals("0")) {
								ServerResponse s = CM_Utility.loadConfig(
										responseCode, "null");
								if (s == null) {
									loadingBar.dismiss();
									Toast.makeText(
											presentActivity,
											presentActivity
													.getString(R.string.server_busy),
											Toast.LENGTH_LONG).show();
								} else {
									try {
										// The first page is already drawn from the cache, so
										// unless this is a load-more or a forced reload, only the
										// cache file is updated.
										if ((pageLoaded) && (!loadingMore) && (!needReload)) {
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
																	+ "_Accept_tmp");
											cacheChecked = true;
										} else {
											loadBooks(s, responseCode);
											renderBooks();
											// Only a refresh jumps to the top, so a load-more
											// keeps the current scroll position.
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
