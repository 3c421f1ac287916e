/*
 * Shows a book's detail page as an Android activity built on AbsBookAbstract: it sends request 23
 * for the book, parses the reply into an OrderDetail, then fills the blocks list with a header,
 * introduction, latest update, chapter preview, comments, serial list and recommendation blocks.
 * Every later server reply arrives in handleResult3, which branches on the request code to update
 * the header block for votes, favorites, reservations, orders, comments and shares. sendRequest
 * queues the content id and handleResult3 takes it off with pollPending, so a reply for another id
 * is dropped. Most methods read book and contentType, so they rely on a successful request 23;
 * onResume starts that request whenever none is in flight.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.CatalogContract;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.DownloadRequest;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.txcf.block.AuthorRecommendBlock;
import com.renvilia.reader.txcf.block.BookAbstractBlock;
import com.renvilia.reader.txcf.block.BookAbstractCommentEntry;
import com.renvilia.reader.txcf.block.ChapterListBlock;
import com.renvilia.reader.txcf.block.ChapterListBlock2;
import com.renvilia.reader.txcf.block.CommentListBlock;
import com.renvilia.reader.txcf.block.ContentListBlock;
import com.renvilia.reader.txcf.block.SerialListBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.CardGroup;
import com.renvilia.reader.txcf.model.ChapterInfoResponse;
import com.renvilia.reader.txcf.model.ContentInfoParser;
import com.renvilia.reader.txcf.model.LatestChapter;
import com.renvilia.reader.txcf.model.MonthlyTicketParser;
import com.renvilia.reader.txcf.model.MonthlyTicketResult;
import com.renvilia.reader.txcf.model.OrderDetail;
import com.renvilia.reader.txcf.model.PaymentInfo;
import com.renvilia.reader.txcf.model.ResponseHeader;
import com.renvilia.reader.txcf.model.ServiceInfo;
import com.renvilia.reader.txcf.model.VolumnInfo;
import com.renvilia.reader.txcf.model.VoteParser;
import com.renvilia.reader.txcf.model.VoteResult;

import java.util.ArrayList;

import org.json.JSONException;

public class BookAbstract extends AbsBookAbstract {
	/**
	 * Filled from book.getExpireTime() when request 23 succeeds and null until then, so the menu,
	 * block and reservation code that calls equals on it assumes the book has loaded. "3" selects
	 * the tag block and magazineButton, "47" sets the introduction block's flag.
	 */
	private String contentType = null; // 资源类型，默认为"1"
	
	/**
	 * Replaced on each successful request 23 reply; initLayout, initBlocks and startDownload
	 * dereference it without a null check.
	 */
	public OrderDetail book;

	/**
	 * Header block created in initBlocks; it is null until the first load, which is why most reply
	 * branches test it before use.
	 */
	BookAbstractView contentBlock;

	/**
	 * Tag list block, built only when contentType is "3".
	 */
	private ChapterListBlock2 teamBlock;
	/**
	 * Display height read in initBlocks and passed, together with a local copy, to the update and
	 * chapter-list blocks.
	 */
	private float screenHeight2;
	/**
	 * Latest parsed result of request 149: the summary on status 0 or the detail on status 7107.
	 */
	private MonthlyTicketResult reserveInfo;

	/**
	 * Parsed reply to request 62, passed to the header block's onFlowerResult.
	 */
	private VoteResult monthlyTicketResult;
	/**
	 * Filled from the 7107 detail reply just before showMonthlyTicketDialog opens.
	 */
	String monthlyTicketTitle;
	String monthlyTicketPrice;

	/**
	 * Chapter preview block; a successful request 51 opens the reader through it when
	 * BookAbstractView.instanceCount is 2.
	 */
	private ChapterListBlock contentListBlock;

	/**
	 * Called only for content types 2, 5 and 3, when the update block is built.
	 */
	private void setupUpdateBlock(BookAbstractBlock updateBlock) {
		updateBlock.setDownloadInfo(book.getChannelId(), book.getBizId(), book.getLastTime(), book.getCpName());
	}

	/**
	 * Called only for content types 2 and 5, when the chapter list block is built.
	 */
	private void setupContentListBlock(ChapterListBlock contentListBlock) {
		contentListBlock.setContentInfo(book.getChannelId(), book.getBizId(), book.getLastTime(), book.getCpName());
	}

	/**
	 * Sends request 23 for the current catalog, content, page and block ids and queues contentId
	 * so that handleResult3 can match the reply to the page.
	 */
	void sendRequest(boolean isPageCache) {

		// 缓存存在但响应码不为0时，不使用页面缓存
		boolean isAbstractExist = CM_Utility.checkCacheExists(23, ScreenType.BOOK_ABSTRACT,
				this.contentId);
		// A cached reply that was itself an error is not reused, so the page comes from the
		// network instead.
		if (isAbstractExist && !CM_Utility.readResponseCode(23).equalsIgnoreCase("0")) {
			isPageCache = false;
		}
		boolean pending = mainLoader.isShowing();
		this.isPageCache = isPageCache;
		// Once data is on screen, the main loader is shown only if it is not already up and there
		// is either no cache or the cache is skipped; before the first load the secondary loader
		// is used instead.
		if (isDataReady) {
			if ((!pending && !isAbstractExist)) {
				mainLoader.show();
			} else if (!isPageCache && !pending) {
				mainLoader.show();
			}
		} else {
			secondaryLoader.show();
		}

		// Set before sending; while it is false, handleResult3 discards replies.
		isRequesting = true;
		// A null or blank blockId becomes -1; any other value has to parse as an int, or
		// Integer.parseInt throws.
		CM_Utility.sendRequestWithExtras(
				23,
				ApiRequestBuilder.getInstance().buildBlockUrl(this.catalogId, this.contentId, -1, -1, this.pageId,
						(blockId == null || "".equals(blockId.trim())) ? -1 : Integer.parseInt(blockId)),
				ScreenType.BOOK_ABSTRACT, isPageCache, this.contentId, null);
		// Each queued id is later taken off by pollPending in handleResult3.
		enqueue(this.contentId);

		Logger.logInfo("BookAbstract", "BookAbstract.sendRequest(isPageCache=" + isPageCache
				+ ")send getContentInfo requst by mCatalogID=" + catalogId + ", mContentID=" + contentId
				+ ", mPageId=" + pageId + ", mBlockId=" + blockId);
	}

	/**
	 * Returns the base class's current instance only when it is a BookAbstract, otherwise null;
	 * getInstance and getCurrentInstance both delegate here.
	 */
	public static BookAbstract getInstance3() {
		AbsBookAbstract instance = AbsBookAbstract.getInstance();
		return ((instance != null) && (instance instanceof BookAbstract)) ? ((BookAbstract) instance) : null;
	}

	public static BookAbstract getInstance() {
		return getInstance3();
	}

	public static BookAbstract getCurrentInstance() {
		return getInstance3();
	}

	/** The book is reserved for updates; set by the reserve buttons and the reserve result. */
	public boolean reserved = false;

	/**
	 * Sets reserved to true; no method in this class sets it back to false.
	 */
	public void onUpdateReserved() {
		reserved = true;
	}

	/** A favorite was added elsewhere: the page counts it. */
	public void onFavoriteAdded() {
		addFavorite();
	}

	/**
	 * Same effect as onFavoriteAdded: forwards to the header block's addFavorite.
	 */
	public void refreshContent() {
		addFavorite();
	}

	/**
	 * Passes the count to onPageChanged, which hands it to the header block's onFlowerSent.
	 */
	public void setFlowerCount(int flowerCount) {
		onPageChanged(flowerCount);
	}

	/**
	 * Shared by initMenu and setCenterMenuPanelFail as the menu item listener.
	 */
	protected View.OnClickListener clickListener = new AbstractButtonClickListener(this);

	/**
	 * Confirm runs BuyMonthticketClickListener and cancel runs EmptyDialogClickListener; the title
	 * and price fields are filled beforehand in the 7107 branch of request 149.
	 */
	private void showMonthlyTicketDialog() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View monthlyTicketService = factory.inflate(R.layout.monthly_ticket_dialog, null);
		new AlertDialog.Builder(context).setView(monthlyTicketService)
				.setPositiveButton(R.string.setting_alert_ok, new BuyMonthticketClickListener(this))
				.setNegativeButton(R.string.setting_alert_cancel, new EmptyDialogClickListener(this)).show();
	}

	/**
	 * Started with request code 0; onActivityResult shows a payment error toast when that request
	 * returns result code 1 or 3.
	 */
	final void startPaymentActivity() {
		Intent intent = new Intent(this, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CONTINUE_SHARE_TAG", ScreenType.BOOK_ABSTRACT);
		super.startActivityForResult(intent, 0);
	}

	/**
	 * Each of these three login callbacks is built with a reference to this activity.
	 */
	LoginCallback loginListener = new RecommendBookTask(this);

	LoginCallback loginRetryListener = new PresentBookTask(this);

	LoginCallback reserveLoginListener = new CommentIssueTask2(this);

	/**
	 * Reports a click on a message-centre recommendation as request 173; getString throws
	 * JSONException when recommendMsgId, recommendType or contentType is missing, while the other
	 * keys use optString and fall back to an empty string.
	 */
	private void sendRecommendReport() throws JSONException {
		if (noticeMessage != null) {
			String messageID = noticeMessage.getString("recommendMsgId");
			String messageType = noticeMessage.getString("recommendType");
			String contentType = noticeMessage.getString("contentType");
			String contentID = noticeMessage.optString("contentId");
			String priority = noticeMessage.optString("recommendMsgPriority");
			String deviceNodeID = noticeMessage.optString("recommendTerminalNodeId");
			String urlList = noticeMessage.optString("uesurl");

			CM_Utility.sendRequest(
					173,
					ApiRequestBuilder.getInstance().buildRecommendClickXml(messageID, messageType, contentType,
							contentID, priority, deviceNodeID, urlList), ScreenType.DEFAULT_NONE);
		}
	}

	/**
	 * Hands the book to BookDownloadManager with DOWNLOADFLAG true; each bundle key takes the
	 * OrderDetail getter shown beside it, and CONTENTTYPE takes the current contentType.
	 * onActivityResult runs it when request 3 returns OK on a mobile network.
	 */
	private void startDownload() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("DOWNLOADFLAG", true);
		bundle.putString("CONTENTID", book.getMsisdn());
		bundle.putString("CONTENTNAME", book.getChannelId());
		bundle.putString("AUTHORNAME", book.getBizId());
		bundle.putString("CHARGEMODE", book.getCpName());
		bundle.putString("CONTENTTYPE", this.contentType);
		bundle.putString("IMAGEURI", book.getLastTime());
		BookDownloadManager.getInstance(context).startDownload(bundle);
	}

	/**
	 * Reads locally stored recommendations whose parent is this contentId and whose recommend
	 * column is 1, sorted by order_id; returns an empty list when the cursor is null or has no
	 * rows.
	 */
	private ArrayList queryRecommendList() {
		ArrayList books = new ArrayList();
		String[] columns = new String[] { "id", "name" };
		ContentResolver catalogResolver = getContentResolver();
		Cursor cursor = catalogResolver.query(CatalogContract.catalogUri, columns, "parent=? and recommend=1",
				new String[] { contentId }, "order_id ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BookAbstractItem recommend = new BookAbstractItem();
				// The id column goes into title and the name column into content.
				recommend.title = cursor.getString(cursor.getColumnIndex("id"));
				recommend.content = cursor.getString(cursor.getColumnIndex("name"));
				books.add(recommend);
			}
			cursor.close();
		}
		return books;
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// book must already be parsed; handleResult3 calls this right after assigning it.
		titleView.setText(book.getChannelId());
	}

	/**
	 * Only forwards the argument to the header block; the reserveInfo field is not changed here.
	 */
	public void setReserveInfo(MonthlyTicketResult reserveInfo) {
		if (contentBlock != null) {
			contentBlock.onVoteResult(reserveInfo);
		}
	}

	/**
	 * Any non-blank id triggers a fresh network load of the current page, but the cache markers
	 * are reset only when the id matches this page's contentId; hasNewVersion is not read.
	 */
	public void onContentUpdated(boolean hasNewVersion, String contentId) {
		if (contentId != null) {
			if (!"".equals(contentId.trim())) {
				sendRequest(false);
				if (contentBlock != null) {
					if (contentId.equals(this.contentId)) {
						// "value" is the marker that onResume treats as unknown, so it leaves the
						// reserve label as it is.
						contentBlock.setCacheInfo("isupdate", "value");
						contentBlock.setCacheInfo("contentMark", "value");

					}
				}
			}
		}
	}

	/**
	 * Central reply handler. Replies that arrive when no request is in flight are swallowed;
	 * statuses -1 and 7071 go to the login-error flow; -2 shows the error and closes the page
	 * except for request 61; every other status is handled by request code. Returns false only
	 * when request 23 fails with a non-zero status or an unparsable book, true otherwise.
	 */
	@Override
	public boolean handleResult3(int request) {
		Logger.logInfo("BookAbstract", "BookAbstract.handleResult(request=" + request + ") entered, status="
				+ CM_Utility.readResponseCode(request));
		if (!isRequesting) {
			// The id is still dequeued, so the queue filled by sendRequest stays in step with the
			// replies.
			if (request == 23) {
				pollPending();
			}
			return true;
		} else {

			String status = CM_Utility.readResponseCode(request);
			// Both statuses close every open progress dialog and loader before handing over to
			// DownloadRequest.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {

				pollPending();
				if (commentBlock != null) {
					commentBlock.dismissSavingDialog();
				}
				if (null != contentBlock) {
					contentBlock.dismissProgress();
				}
				stopLoaders();

				// The error dialog is shown only when dismissDialogs reports false;
				// RequestResultCallback carries this request code.
				if (!DownloadRequest.dismissDialogs(this)) {
					new DownloadRequest(this).onLoginError(true, status, new RequestResultCallback(
							BookAbstract.this, request));
				}
			} else if (status != null && status.equals("-2")) {
				if (null != commentBlock) {
					commentBlock.dismissSavingDialog();
				}
				pollPending();
				stopLoaders();
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
				// A failed comment submission (request 61) keeps the page open.
				if (request != 61) {
					finish();
				}
			} else {
				if (request == 23) {
					// With no network the page shows a toast and closes.
					boolean networkAvailable = checkNetwork(this);
					if (!networkAvailable) {
						pollPending();
						Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
						finish();
						return true;
					}
					String id = pollPending();
					Logger.logDebug("BookAbstract", "BookAbstract.java handleResult() " + "!mContentID.equalsIgnoreCase(id) = "
							+ (!contentId.equalsIgnoreCase(id)));
					// A reply whose queued id differs from the page's current contentId is
					// ignored.
					if (!contentId.equalsIgnoreCase(id)) {
						return true;
					}
					if (status != null && !status.equalsIgnoreCase("0")) {
						stopLoaders();
						// 说明没加载成功，这时需要显示错误的结果
						String errorMessage = CM_Utility.getErrorMessage(status);
						if (errorMessage != null && errorMessage.length() > 0) {
							Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
						}
						finish();
						return false;
					} else {
						ServerResponse response = CM_Utility.loadConfig(request, this.contentId);
						if (response == null) {
							isDataReady = false;
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							stopLoaders();
							finish();
						} else {
							// book must be assigned before initLayout, and before the block
							// building, which both read it.
							book = ContentInfoParser.getInstance().parseContentInfo(response);
							// The raw response is cleared once it has been parsed.
							response.clear();
							if (book == null) {
								stopLoaders();
								DownloadRequest errorAlert = new DownloadRequest(this);
								errorAlert.showErrorMessage(false); // 解析失败
								finish();
								return false;
							}
							// A book without this value is treated as type "1".
							contentType = book.getExpireTime();

							if (contentType == null) {
								contentType = "1";
							}
							// 说明是来自消息中心的阅读
							if (isFromNotice) {
								try {
									sendRecommendReport();
									// The flag is cleared only after a successful report, so after
									// a JSONException it stays set and the report is tried again
									// on the next load.
									isFromNotice = false;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Blocks are rebuilt, the title set and loaders stopped before
							// isDataReady is set, so later sendRequest calls then pick the main
							// loader.
							reloadBlocks();
							initLayout();
							stopLoaders();
							isDataReady = true;
							lastContentId = contentId;
							// Sends request 30 for the newest chapter, keyed by
							// book.getLastTime(); its reply reloads the cover.
							CM_Utility.sendRequestWithRetry(
									30,
									ApiRequestBuilder.getInstance().buildNewChapterInfoUrl(book.getLastTime()),
									ScreenType.BOOK_ABSTRACT, isPageCache, this.contentId,
									4);

						}
					}
				} else if (request == 30) { // 添加刷新
					if (contentBlock != null) {
						contentBlock.loadCover();
					}
					stopLoaders();
				} else if (request == 62) {

					// 首先去掉进度条
					if (null != contentBlock) {
						contentBlock.dismissProgress();
					}
					if (status != null && !status.equalsIgnoreCase("0")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
						return true;
					} else {
						// 解析xml数据
						try {
							// Loaded with the literal string "null" as the key, as the other
							// action replies are.
							ServerResponse response = CM_Utility.loadConfig(request, "null");
							if (response == null) {
								stopLoaders();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								return true;
							}
							monthlyTicketResult = VoteParser.getInstance().parseVote(response);
							if (monthlyTicketResult == null) {
								stopLoaders();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								return true;
							} else {
								stopLoaders();
								// The parsed vote goes to the header block, which updates its
								// display.
								contentBlock.onFlowerResult(monthlyTicketResult);
							}
						} catch (Exception e) {
							stopLoaders();
							e.printStackTrace();
						}

					}
				} else if (request == 149) {
					// 首先去掉进度条
					if (null != contentBlock) {
						contentBlock.dismissProgress();
					}
					// Status 0 gives the summary, 7107 the detail that opens the purchase dialog,
					// and any other non-null status a toast; a null status matches no branch, so
					// only the progress is dismissed.
					if (status != null && !status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("7107")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_LONG).show();
						return true;

					} else if (status != null && status.equalsIgnoreCase("0")) {
						// 解析xml数据
						ServerResponse response = CM_Utility.loadConfig(request, "null");
						if (response == null) {
							stopLoaders();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							return true;
						}
						reserveInfo = MonthlyTicketParser.getInstance().parseMonthlyTicket(response);
						if (reserveInfo == null) {
							stopLoaders();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							return true;
						} else {
							if (contentBlock != null) {
								contentBlock.onVoteResult(reserveInfo);
							}
						}
					} else if (status != null && status.equalsIgnoreCase("7107")) {
						try {
							ServerResponse response = CM_Utility.loadConfig(request,
									"null");
							if (response == null) {
								stopLoaders();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								return true;
							}
							reserveInfo = MonthlyTicketParser.getInstance().parseMonthlyTicketDetail(response);
							stopLoaders();
							if (reserveInfo == null) {
								stopLoaders();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								return true;
							} else if (reserveInfo != null) {

								// Both values are stored in fields before the dialog opens.
								monthlyTicketTitle = reserveInfo.getTicketCode();
								monthlyTicketPrice = reserveInfo.getPriceDesc();
								showMonthlyTicketDialog();
							}
						} catch (Exception e) {
							stopLoaders();
							e.printStackTrace();
						}

					}
				} else if (request == 45) {
					if (null != contentBlock) {
						contentBlock.dismissProgress();
					}
					// Status 7018 opens a dialog whose confirm button runs
					// ExitConfirmDialogListener; a null status goes down the success path.
					if (null != status && status.equalsIgnoreCase("7018")) {
						LayoutInflater factory = LayoutInflater.from(this);
						final View monthlyTicketService = factory.inflate(R.layout.overranging_dialog, null);
						new AlertDialog.Builder(this).setView(monthlyTicketService)
								.setPositiveButton(R.string.button_confirm, new ExitConfirmDialogListener(this)).show();
					} else if (status != null && !status.equalsIgnoreCase("0")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
						return true;
					} else {
						Toast.makeText(
								this,
								getString(R.string.abstract_favoriate_toast) + getString(R.string.success)
										+ getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
						contentBlock.addFavorite();

					}

				} else if (request == 48) { // 订阅更新
					if (null != contentBlock) {
						contentBlock.dismissProgress();
					}
					if (status != null && !status.equalsIgnoreCase("0")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
						return true;
					} else {
						try {
							ServerResponse response = CM_Utility.loadConfig(
									48, "null");// 预订
							if (response == null) {
								stopLoaders();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
								return true;
							}
							// The first message node is read, but its value is not kept.
							ArrayList stepsList = response.getNodes("Response.BookUpdateRsp");
							if (stepsList != null && stepsList.size() > 0) {
								ResponseNode node = (ResponseNode) stepsList.get(0);
								if (node != null) {
									((ResponseNode) node.getChildren("message").get(0)).getValue();
								}
							}
							// Reservation is now on: isEnabled is false and isupdate is "1", which
							// onResume later maps back to the cancel label.
							isEnabled = false;
							contentBlock.setCacheInfo("isupdate", "1");
							// For contentType "3" the label goes on magazineButton, for every
							// other type on reserveButton.
							if (contentType.equals("3")) {
								contentBlock.magazineButton.setText(R.string.abstract_reservecancel);
							} else {
								contentBlock.reserveButton.setText(R.string.abstract_reservecancel);
							}
							Toast.makeText(this, R.string.abstract_reserve_success, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
						}
					}

				} else if (request == 49) { // 取消更新
					if (null != contentBlock) {
						contentBlock.dismissProgress();
					}
					if (status != null && !status.equalsIgnoreCase("0")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
						return true;
					} else {
						// Mirror of request 48: isupdate "0" makes onResume show the
						// reserve-update label.
						isEnabled = true;
						contentBlock.setCacheInfo("isupdate", "0");
						if (contentType.equals("3")) {
							contentBlock.magazineButton.setText(R.string.abstract_reserveupdate);
						} else {
							contentBlock.reserveButton.setText(R.string.abstract_reserveupdate);
						}
						Toast.makeText(this, getString(R.string.abstract_reservecancel_success), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (request == 51) { // 订购的响应结果
					if (status != null && status.equalsIgnoreCase("0")) {
						Toast.makeText(context, context.getString(R.string.boutique_reserve_success),
								Toast.LENGTH_SHORT).show();
						// instanceCount picks the follow-up: 1 downloads through the header block
						// and 2 opens the reader through the chapter list; any other value shows
						// only the toast.
						if (BookAbstractView.instanceCount == 1) {
							contentBlock.downloadBook();
						} else if (BookAbstractView.instanceCount == 2) {
							contentListBlock.openReader();
						}
					} else if (status != null && status.equalsIgnoreCase("2049")) {
						Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					} else if (status != null && status.equalsIgnoreCase("2053")) {
						// Status 2053 offers to pay: confirm runs RefreshDialogListener and cancel
						// runs ReserveDismissDialogListener.
						LayoutInflater factory = LayoutInflater.from(context);
						final View accountService = factory.inflate(R.layout.alert_dialog_no_title, null);
						TextView alertText = (TextView) accountService.findViewById(R.id.alert_text); // 提示内容
						alertText.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
						ImageView alertIcon = (ImageView) accountService.findViewById(R.id.alert_icon);
						alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
						new AlertDialog.Builder(context).setView(accountService)
								.setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
										new RefreshDialogListener(this))
								.setNegativeButton(R.string.boutique_reserve_cancel, new ReserveDismissDialogListener(this))
								.show();
					} else {
						Toast.makeText(context, context.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
					}
				} else if (request == 61) {
					commentBlock.dismissSavingDialog();
					// A null status counts as failure here; the message is shown only if it is
					// non-blank and not the literal text "null".
					if (status == null || !status.equalsIgnoreCase("0")) {
						String errorMessage = CM_Utility.getErrorMessage(status);
						if (errorMessage != null && !"".equals(errorMessage.trim())
								&& !"null".equalsIgnoreCase(errorMessage)) {
							Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
						}

					} else {
						try {
							ServerResponse response = CM_Utility.loadConfig(request,
									"null");
							if (response == null) {
								commentBlock.dismissSavingDialog();
							} else {
								Logger.logInfo("sn", "BookAbstract mCommentBlock.mWeiboList: "
										+ commentBlock.shareType);

								// A non-empty shareType means a share platform was chosen, so the
								// user is asked whether to share; otherwise only a success toast
								// appears.
								if (!"".equals(commentBlock.shareType)) {
									LayoutInflater factory = LayoutInflater.from(this);
									final View shareSubmitDialog = factory.inflate(R.layout.alert_dialog_no_title,
											null);
									TextView alertText = (TextView) shareSubmitDialog.findViewById(R.id.alert_text); // 提示内容
									ImageView alertIcon = (ImageView) shareSubmitDialog.findViewById(R.id.alert_icon);

									alertText.setText(getString(R.string.comment_issue_success)
											+ getString(R.string.comment_issue_comma)
											+ ShareWeiboActivity.getPlatformName(this, commentBlock.shareType)
											+ getString(R.string.comment_issue_success_is_share));
									alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
									new AlertDialog.Builder(this).setView(shareSubmitDialog)
											.setPositiveButton(R.string.button_confirm, new ShareSubmitDialogListener(this))
											.setNegativeButton(R.string.button_cancel, new DialogDismissListener(this)).show();
								} else {
									Toast.makeText(this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
								}
								// The comment box is cleared only after a successful reply has
								// been parsed.
								commentBlock.commentEdit.setText("");
							}
						} catch (Exception e) {
							commentBlock.dismissSavingDialog();
							e.printStackTrace();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
						}
					}
				} else if (request == 98) {
					commentBlock.dismissSavingDialog();

					// Status 9006 asks whether to bind the chosen platform; other statuses show
					// the error text under the same non-blank rule as request 61.
					if (status.equalsIgnoreCase("0")) {
						Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
					} else if (status.equalsIgnoreCase("9006")) { // 没绑定
						LayoutInflater factory = LayoutInflater.from(this);
						final View bindAffirmView = factory.inflate(R.layout.alert_dialog_no_title, null);
						TextView alertText = (TextView) bindAffirmView.findViewById(R.id.alert_text); // 提示内容
						ImageView alertIcon = (ImageView) bindAffirmView.findViewById(R.id.alert_icon);
						alertText.setText(getString(R.string.platform_bind_affirm1)
								+ ShareWeiboActivity.getPlatformName(this, commentBlock.shareType)
								+ getString(R.string.platform_bind_affirm2));
						alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
						new AlertDialog.Builder(this).setView(bindAffirmView)
								.setPositiveButton(R.string.button_confirm, new ShareDialogClickListener(this))
								.setNegativeButton(R.string.button_cancel, new PlaceholderDialogListener(this)).show();
					} else {
						String errorMessage = CM_Utility.getErrorMessage(status);
						if (errorMessage != null && !"".equals(errorMessage)
								&& !"null".equalsIgnoreCase(errorMessage)) {
							Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		return true;
	}

	public void addFavorite() {
		if (contentBlock != null) {
			contentBlock.addFavorite();
		}
	}

	/**
	 * Builds the page's blocks in display order from book and contentType; it needs request 23 to
	 * have set both.
	 */
	@Override
	public void initBlocks() {

		// Both heights are read from the same display, and the field and the local are passed side
		// by side to the update and chapter blocks.
		screenHeight2 = getWindowManager().getDefaultDisplay().getHeight();
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		BookAbstractBlock updateBlock;
		contentBlock = new BookAbstractView(this, book.getChannelId(), book, pageId, blockId, true);
		blocks.add(contentBlock);

		// Type "47" passes true as the introduction block's third argument; every other type
		// passes false.
		if (!contentType.equals("47")) {
			introBlock = new IntroductionBlock(this, getString(R.string.abstract_introduction), false, book, pageId,
					blockId, false);
		} else {
			introBlock = new IntroductionBlock(this, getString(R.string.abstract_introduction), true, book, pageId,
					blockId, false);
		}
		blocks.add(introBlock);

		LatestChapter receiver = book.getReceiver();
		// The update block appears only when the book reports a latest chapter id; that id and the
		// chapter name are wrapped in a ResponseHeader.
		if (receiver != null && receiver.chapterId != null) {
			ResponseHeader responseHeader = new ResponseHeader();
			responseHeader.setCode(receiver.chapterId);
			responseHeader.setMessage(receiver.chapterName);
			// Types 2, 5 and 3 set the first flag and also fill the block's download info.
			if (contentType.equals("2") || contentType.equals("5")
					|| contentType.equals("3")) {
				updateBlock = new BookAbstractBlock(this, getString(R.string.abstract_updatelatest), book.getChannelId(),
						book.getMsisdn(), responseHeader, true, true, false, contentType, book.getLastTime(), pageId,
						blockId, screenHeight, screenHeight2);
				setupUpdateBlock(updateBlock);
			} else {
				updateBlock = new BookAbstractBlock(this, getString(R.string.abstract_updatelatest), book.getChannelId(),
						book.getMsisdn(), responseHeader, false, true, false, contentType, book.getLastTime(), pageId,
						blockId, screenHeight, screenHeight2);
			}
			blocks.add(updateBlock);
		}

		ArrayList contentItems = new ArrayList();
		// Every type other than "3" gets a chapter preview when the book has chapters; type "3"
		// shows tags instead.
		if (!contentType.equals("3")) {
			if (book.getCount() > 0) {
				ChapterInfoResponse response = new ChapterInfoResponse();
				response.setBody(book.getReceiver());
				response.setStatus(book.getCount());
				response.setBlocks(book.getCardList());
				ArrayList volumes = response.getBlocks();
				int countSum = 0;
				if (volumes != null) { // 各卷合计最多取三个章节
					for (int i = 0; i < volumes.size(); i++) {
						int count = 0;
						if (((VolumnInfo) volumes.get(i)).getChapters().size() <= 3) {
							count = ((VolumnInfo) volumes.get(i)).getChapters().size();
						} else {
							count = 3;
						}
						countSum = countSum + count;
						// Trims the last volume so that the total never exceeds 3. With volumes of
						// 2 and 5 chapters, the second volume gives count 3 and countSum 5, so
						// count becomes 3-(5-3)=1 and 3 chapters in all are added before the
						// break.
						if (countSum > 3) {
							count = count - (countSum - 3);
						}
						for (int j = 0; j < count; j++) {
							contentItems.add(((VolumnInfo) volumes.get(i)).getChapters().get(j));
						}
						if (countSum >= 3) {
							break;
						}
					}
				}
				// Types 2 and 5 set the third flag and also fill the block's content info.
				if (contentType.equals("2") || contentType.equals("5")) {
					contentListBlock = new ChapterListBlock(this, book.getChannelId(),
							getString(R.string.abstract_contentlist), contentItems, book.getMsisdn(), true, true, true,
							false, contentType, book.getLastTime(), pageId, blockId, book.getCpName(), screenHeight,
							screenHeight2);
					setupContentListBlock(contentListBlock);
				} else {
					contentListBlock = new ChapterListBlock(this, book.getChannelId(),
							getString(R.string.abstract_contentlist), contentItems, book.getMsisdn(), true, true, false,
							false, contentType, book.getLastTime(), pageId, blockId, book.getCpName(), screenHeight,
							screenHeight2);
				}
				blocks.add(contentListBlock);
			}
		} else {
			ArrayList tagList = book.getTagList();
			ArrayList shownTags = new ArrayList();

			if (tagList != null) {
				// More than three tags keeps the first three and passes true; otherwise all tags
				// are passed with false.
				if (tagList.size() > 3) {
					for (int i = 0; i < 3; i++) {
						shownTags.add(tagList.get(i));
					}
					teamBlock = new ChapterListBlock2(context, book, shownTags, true);
				} else {
					teamBlock = new ChapterListBlock2(context, book, tagList, false);
				}
				blocks.add(teamBlock);
			}
		}

		ArrayList commentList = book.getCouponList();
		if (commentList != null) {
			ArrayList<String> contents = new ArrayList<String>();
			int cnt = 0;
			// At most three comments are shown.
			if (commentList.size() < 3) {
				cnt = commentList.size();
			} else {
				cnt = 3;
			}
			// 将值转移到content中，以便加载到block中，在block中，显示格式为
			// 楼号：comment
			for (int i = 0; i < cnt; i++) {
				PaymentInfo cd = ((PaymentInfo) commentList.get(i));
				// Each line is the total count, the floor label, two spaces, then the note if
				// present and the unit. With count 12, an empty note and unit "ok", the line is
				// "12", then the floor label, then "  ok".
				if (cd.getNote() == null || cd.getNote().equals("")) {
					contents.add(String.valueOf(cd.getTotalCount()) + getString(R.string.comment_floorNumber)
							+ "  " + cd.getUnit());
				} else
					contents.add(String.valueOf(cd.getTotalCount()) + getString(R.string.comment_floorNumber)
							+ "  " + cd.getNote() + cd.getUnit());
			}
			// The comment list header appears only when there is at least one comment, but the
			// entry block for writing one is always added; when there is no list, the entry block
			// carries the section title itself.
			if (commentList.size() > 0) {
				headerBlock = new CommentListBlock(this, getString(R.string.abstract_commentlist), contents, true,
						this.contentId, commentList, false);
				blocks.add(headerBlock);
			}
			commentBlock = new BookAbstractCommentEntry(this, null, false, this.contentId, false, book.isDelivered()); // 放入添加评论
			blocks.add(commentBlock);
		} else {
			commentBlock = new BookAbstractCommentEntry(this, getString(R.string.abstract_commentlist), false,
					this.contentId, false, book.isDelivered());
			blocks.add(commentBlock);
		}

		ArrayList cardList = book.getCardItems();
		SerialListBlock scBlock;
		if (cardList != null) {
			// The book's visibility flag is passed through as the block's boolean.
			if (true == book.isVisible()) {
				scBlock = new SerialListBlock(this, book, cardList, true, pageId, blockId);
			} else {
				scBlock = new SerialListBlock(this, book, cardList, false, pageId, blockId);
			}

			blocks.add(scBlock);
		}

		ArrayList recommendedBooks = book.getGiftList();
		if (recommendedBooks != null) {
			// Each gift group becomes its own content list block.
			for (int i = 0; i < recommendedBooks.size(); i++) {
				CardGroup recommendedBook = (CardGroup) recommendedBooks.get(i);
				ArrayList books = new ArrayList();
				ArrayList captions = new ArrayList();
				String caption = recommendedBook.getName();
				ArrayList items = recommendedBook.getItems();
				if (items != null) {
					// 有描述的条目附带阅读人数说明
					for (int j = 0; j < items.size(); j++) {
						ServiceInfo si = (ServiceInfo) items.get(j);
						// Items with a description get a reader-count caption; items without one
						// add only their label.
						if (si.getDescription() != null && !si.getDescription().equals("")) {
							books.add(si.getLabel());
							captions.add(si.getDescription() + context.getString(R.string.bookabstract_people_reading));
						} else
							books.add(si.getLabel());
					}
					// counter adds up the item labels across all groups and is what
					// getScrollOffset returns; this method never resets it.
					counter = counter + books.size();
				}
				ContentListBlock block;
				// The captioned constructor is used only when both lists have entries.
				if (books.size() != 0 && captions.size() != 0) {
					block = new ContentListBlock(this, caption, books, captions, false, items, pageId, blockId);
				} else {
					block = new ContentListBlock(this, caption, books, false, items, pageId, blockId);
				}
				blocks.add(block);
			}
		}

		// Locally stored recommendations are added last, and only when there are any.
		ArrayList recommendList = queryRecommendList();
		if (recommendList != null && recommendList.size() > 0) {
			AuthorRecommendBlock recommendBlock = new AuthorRecommendBlock(this,
					getString(R.string.classify_recommend_title), recommendList, contentType);
			blocks.add(recommendBlock);
		}

	}

	/**
	 * Forwards the value to the header block's onFlowerSent; setFlowerCount also ends up here.
	 */
	public void onPageChanged(int pageIndex) {
		if (contentBlock != null) {
			contentBlock.onFlowerSent(pageIndex);
		}
	}

	/**
	 * Rebuilds the centre menu from scratch: centerMenuPanel is cleared first, so the building
	 * branch always runs.
	 */
	@Override
	protected void initMenu() {
		if (centerMenuPanel != null) {
			centerMenuPanel = null;
		}
		if (centerMenuPanel == null) {
			menuModel = new MenuConfig();
			// Type "1" uses menu 17 for the login option or 40 for the logout option; other types
			// use 18 or 41. Any other login option keeps the previous menuType.
			if (contentType.equals("1")) {
				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuType = 17;
					break;
				case OPTION_LOGOUT:
					menuType = 40;
					break;
				default:
					break;
				}
				menuModel.loadMenu(menuType);
			} else {
				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuType = 18;
					break;
				case OPTION_LOGOUT:
					menuType = 41;
					break;
				default:
					break;
				}
				menuModel.loadMenu(menuType);
			}
			centerMenuPanel = new MenuPopupView(context, menuModel.getIcons(), menuModel.getTitles(),
					menuModel.getCodes());
			if (book != null) {
				String cpName = book.getCpName();
				// For type "1", item 2 stays enabled only when the book's cpName is "1".
				if (contentType.equalsIgnoreCase("1")) {
					centerMenuPanel.enableItem(2);
					if (cpName == null || !cpName.equalsIgnoreCase("1")) {
						centerMenuPanel.disableItem(2);
					}
				}
			}

			// Item 0 is enabled for both the login and the logout option.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				centerMenuPanel.enableItem(0);
				break;
			case OPTION_LOGOUT:
				centerMenuPanel.enableItem(0);
				break;
			default:
				break;
			}

			centerMenuPanel.setVisibility(View.VISIBLE);
			centerMenuPanel.setWindowManager(getWindowManager());
			// Width comes from the panel's getScreenSize and height wraps the content; the panel
			// is an application panel window centred on screen.
			menuLayoutParams = new WindowManager.LayoutParams(centerMenuPanel.getScreenSize(context),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;
			centerMenuPanel.setItemClickListener(clickListener);
		}
	}

	/**
	 * Fallback menu that always loads menu 25, without the content-type and login adjustments of
	 * initMenu.
	 */
	@Override
	protected void setCenterMenuPanelFail() {
		if (centerMenuPanel != null) {
			centerMenuPanel = null;
		}

		if (centerMenuPanel == null) {
			menuModel = new MenuConfig();
			menuModel.loadMenu(25);
			centerMenuPanel = new MenuPopupView(context, menuModel.getIcons(), menuModel.getTitles(),
					menuModel.getCodes());
			centerMenuPanel.setVisibility(View.VISIBLE);
			centerMenuPanel.setWindowManager(getWindowManager());
			menuLayoutParams = new WindowManager.LayoutParams(centerMenuPanel.getScreenSize(context),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;
			centerMenuPanel.setItemClickListener(clickListener);
		}
	}

	/**
	 * Forces a network load, skipping the page cache.
	 */
	public void reloadFromServer() {
		sendRequest(false);
	}

	/**
	 * Returns the gift item count added up in initBlocks.
	 */
	@Override
	public int getScrollOffset() {
		return counter;
	}

	/**
	 * Request 3 starts the download only on a mobile network with an OK result; codes 5 and 6 need
	 * OK, result code 527 reloads whatever the request code, and request 0 reports the payment
	 * outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (CM_Utility.isMobileNetwork()) {
			if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					startDownload();
				}
			}
		}
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// Result of the mark screen: its three extras go to the header block.
			String strMyMark = data.getStringExtra("myMark");
			String stContentMark = data.getStringExtra("contentMark");
			String stMarkUsersCount = data.getStringExtra("markUsersCount");
			contentBlock.onMarkSubmitted(stMarkUsersCount, strMyMark, stContentMark);
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			if (contentBlock != null) {
				// After request 6 returns OK, the order button is hidden, the cache markers are
				// reset and the page reloads from the network.
				contentBlock.hideOrderButton();
				contentBlock.setCacheInfo("isupdate", "value");
				contentBlock.setCacheInfo("contentMark", "value");
			}
			sendRequest(false);
		} else if (resultCode == 527) { // 刷新内容
			Logger.logError("gxl", "resultCode IS OK");
			sendRequest(false);
			if (contentBlock != null) {
				contentBlock.setCacheInfo("isupdate", "value");
				contentBlock.setCacheInfo("contentMark", "value");
			}
		} else if (requestCode == 0) {
			if (resultCode == 2) {
				Logger.logDebug("ZM", "BookAbstract.java onActivityResult");
			} else if (resultCode == 3 || resultCode == 1) {
				Toast.makeText(context, context.getString(R.string.chapter_product_info_pay_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Null until a book is loaded; otherwise the value of book.getMsisdn().
	 */
	public String getContentId() {
		if (null != book) {
			return book.getMsisdn();
		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the chapter list's download-completed flag when that screen exists.
		if (BookChapterList.getInstance() != null) {
			BookChapterList.getInstance().setFromDownloadCompleted(false);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Logger.logDebug("BookAbstract", "restart");
		// Refreshes chapter info when the activity returns, once the header block exists.
		if (contentBlock != null) {
			contentBlock.refreshChapter();
		}
	}

	@Override
	protected void onResume() {
		// Page state 1 or 2 resets the header to index 0, except on the first resume after
		// debugMode was set; debugMode is cleared below.
		if (CM_Utility.debugMode == false && contentBlock != null
				&& (contentBlock.getPageState() == 1 || contentBlock
						.getPageState() == 2)) {
			contentBlock.setPageIndex(0);
		}
		// With no request in flight, shows the loading view and reloads with the page cache
		// allowed; sendRequest still skips the cache if the stored response code is not 0.
		if (!isRequesting) {
			setContentView(R.layout.loading_data_cancel_view);
			LoadingCancelView CancelLoading = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
			CancelLoading.hideControls();
			sendRequest(true);
		}

		if (CM_Utility.debugMode == true)
			CM_Utility.debugMode = false;

		// Syncs the reserve label for unsigned type "1" books: "0" shows reserve-update, any other
		// cached value except "value" shows reserve-cancel, and "value" leaves the label alone.
		if (book != null && !book.isSigned() && contentBlock != null) {
			
			if (contentType != null && contentType.equals("1")) {
				String tempUpdate = contentBlock.getCacheInfo("isupdate");
				if (!"value".equals(tempUpdate)) {
					if ("0".equals(tempUpdate)) {
						contentBlock.reserveButton.setText(R.string.abstract_reserveupdate);
					} else {
						contentBlock.reserveButton.setText(R.string.abstract_reservecancel);
					}
				}
			}
			
		}


		// The base onResume runs last, after the reload and the label update.
		super.onResume();
	}

}
