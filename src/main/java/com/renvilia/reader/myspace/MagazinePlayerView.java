/*
 * Hosts a Vmag renderer and feeds it page bytes. The renderer asks for byte ranges through
 * pageData or the blocking pagedata2, and each range is keyed "offset-end" in waitingRequests with
 * its PageRequest in requestTable. The loop in run, started by startMagazine, takes the head key
 * as currentRequest and fetches it from the network through contentManager, with the answer
 * arriving in onPageData, or from the offline file. deliverData then posts the bytes to
 * DataSinkHandler or leaves them in pageBytes for pagedata2. The loop parks in awaitSignal when it
 * has no path or no work, and signal wakes it.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.LinearLayout;

import com.huawei.ireader.utils.DataObserver;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.drm.DrmCrypto;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.wlan.WlanAuthManager;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.Vmag1;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MagazinePlayerView extends LinearLayout implements DataObserver,
		PageDataListener, Runnable {

	String tag = "MagazineReader";

	/**
	 * Renderer, null until the first startMagazine and again after release; most methods check it
	 * before use.
	 */
	Vmag vmag = null;
	public int parseState = 0;
	public boolean jumped = false;
	private CommonContentManager contentManager = null;
	public File cacheFile;
	public String bookType;

	/**
	 * Handshake flag for awaitSignal and signal, guarded by this object's monitor; false means a
	 * wake-up is pending.
	 */
	private boolean waiting;
	private DataSinkHandler dataSinkHandler;
	private MagazineHandler uiHandler;
	private boolean online;
	private int retryCount;
	/**
	 * Ends the run loop when true; set by stopFetching and cleared by startMagazine.
	 */
	public boolean dataFetchStopped;

	/**
	 * FIFO of request keys of the form "offset-end". run always takes element 0, and only
	 * deliverData or a clear removes it, so a failed key is retried. Contains checks keep each
	 * range queued once.
	 */
	Vector waitingRequests = new Vector();
	Hashtable requestTable = new Hashtable();
	/**
	 * Key of the range being fetched; while it is set, run polls for its answer instead of issuing
	 * the next key.
	 */
	String currentRequest = null;
	/**
	 * File read for offline requests; it is set from the path given to startMagazine only in
	 * offline mode.
	 */
	public String offlinePath = null;
	private int pageType = 0;
	public String downloadPath = null;
	private Thread fetchThread = null;
	/**
	 * Result slot for pagedata2, written by deliverData.
	 */
	private byte[] pageBytes;
	/**
	 * 48,000 ms is the limit both for one outstanding request in run and for the blocking wait in
	 * pagedata2.
	 */
	private static int flagY = 48 * 1000;
	/**
	 * Time spent sleeping on currentRequest, counted in 50 ms steps by run and reset by
	 * deliverData.
	 */
	private int waitedMs = 0;
	/**
	 * Renderer state recorded by pageData or isContentOrdered and sent back with a downloaded part
	 * in onFileReady.
	 */
	private int lastState = 99;
	Context context;

	public MagazinePlayerView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Routes fetched bytes. A request from pagedata2 (state Integer.MIN_VALUE), or null or empty
	 * data, goes into pageBytes. Anything else is posted to DataSinkHandler: a pageData call with
	 * state 2 for offset 0 and size 512 ends as vmag.setPageData(2, type, data).
	 */
	private void deliverData(PageRequest req, byte[] data) {
		if ((req.state == Integer.MIN_VALUE) || data == null
				|| data.length <= 0) {
			pageBytes = data;

		} else {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			b.putInt("state", req.state);
			b.putInt("pageType", req.pageType);
			msg.setData(b);
			dataSinkHandler.sendMessage(msg);
		}
		// Both callers pass the PageRequest of currentRequest, so removing that key finishes this
		// request, and pagedata2's polling detects the removal. Resetting the timer and signalling
		// lets run move on to the next key.
		requestTable.remove(currentRequest);
		waitingRequests.remove(currentRequest);
		currentRequest = null;
		waitedMs = 0;
		signal();
	}

	/**
	 * Rebuilds the key from offset and size only; offset 100 and size 50 give "100-150". It
	 * reports true once that key has left waitingRequests, whether it was delivered or the queues
	 * were cleared.
	 */
	private synchronized boolean isNewRequest(int state, int pageType,
			int offset, int size) {

		String req = offset + "-" + (offset + size);
		boolean ret = !waitingRequests.contains(req);

		return ret;
	}

	/**
	 * Reads size bytes from offlinePath starting at offset. Any exception is printed and posts
	 * HANDLER_ERROR, which shows a toast and finishes the reader. The streams are closed
	 * afterwards either way.
	 */
	private byte[] readLocalBytes(int offset, int size) {
		FileInputStream fis = null;
		DataInputStream dis = null;
		byte[] data = null;
		try {
			fis = new FileInputStream(offlinePath);
			dis = new DataInputStream(fis);
			if (offset > 0) {
				if (dis.skip(offset) != offset) {
				}
			}
			data = new byte[size];

			dis.readFully(data);
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_ERROR);
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (dis != null) {
			try {
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Issues the fetch for one key and returns 1 when run should treat it as issued. Online, it
	 * needs a network and an available proxy, then returns what contentManager.getContent gives,
	 * with the bytes arriving later in onPageData. With a network but no proxy it returns -1,
	 * broadcasting a reader intent only when DownloadRequest.isPending is false. Offline, it reads
	 * and delivers at once and returns 1 only when bytes were read.
	 */
	private int requestData(String request) {
		int ret = -1;
		if (online) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (WlanAuthManager.isProxyAvailable()) {
					PageRequest req = (PageRequest) requestTable.get(request);
					if (req != null) {
						ContentRequest contentRequest = new ContentRequest(
								bookType, 0, req.offset, req.size);
						Logger.logInfo(
								tag,
								"MagzinePlayerView.requestingData(req="
										+ request
										+ "), request data from remote server"
										+ " using contentManager.getContent()");
						ret = contentManager.getContent(this, contentRequest,
								ScreenType.MAGZINEREADER);

					}
				} else if (!DownloadRequest.isPending(context)) {
					context.sendBroadcast(new Intent("com.renvilia.reader.txcf.MAGZINEREADER"));
				}
			}
		} else {
			Logger.logInfo(tag, "MagzinePlayerView.offline_requestingData(req="
					+ request + "), fetch data from local");
			PageRequest req = (PageRequest) requestTable.get(request);
			if (req != null) {
				byte[] data = readLocalBytes(req.offset, req.size);
				if (data != null && data.length > 0) {
					deliverData(req, data);
					ret = 1;
				}
			}
		}
		return ret;
	}

	/**
	 * Parks the caller until signal clears the flag, then sets the flag again so the next call
	 * blocks. A signal sent while nobody waits is kept, so the next call returns at once instead
	 * of missing it.
	 */
	private synchronized void awaitSignal() {
		while (waiting) {
			try {
				wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waiting = true;
	}

	private synchronized void signal() {
		waiting = false;
		notifyAll();
	}

	/**
	 * Reads the whole file at downloadPath into memory, deletes the file and returns the bytes. It
	 * returns null when no path is set, the file does not exist or opening it throws.
	 */
	private byte[] readDownloadedFile() {
		if (downloadPath != null) {
			FileInputStream fis = null;
			try {
				cacheFile = new File(downloadPath);
				if (cacheFile.exists()) {
					Logger.copyToSdcard(cacheFile);
					// read downloaded data from file
					fis = new FileInputStream(cacheFile);
					DataInputStream dis = new DataInputStream(fis);
					int len = (int) cacheFile.length();
					byte[] data = null;
					try {
						data = new byte[len];
						// read downloaded data
						dis.readFully(data);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						fis.close();
						dis.close();
					}
					cacheFile.delete();
					return data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * When the renderer reaches the end and asks to keep reading, the reader is asked for more
	 * content; otherwise nothing happens.
	 */
	@Override
	public void EndOfMag(boolean bKeep) {
		if (MagzineReader.getInstance() != null) {
			if (bKeep && vmag != null) {
				MagzineReader.getInstance().requestContent();
			}
		}
	}

	/**
	 * Pushes catalog fonts, colors, images and sizes from resources to the renderer. One margin
	 * serves both title and items, and one height serves both title rows. It then sets the book
	 * name as title and refreshes chapter info.
	 */
	public void applyCatalogSettings() {
		if (vmag != null) {
			int margin = (int) context.getResources().getDimension(
					R.dimen.ListItem3_Text_x);
			int nHeight = (int) context.getResources().getDimension(
					R.dimen.magazine_reader_catalog_title_height);
			int nItemHeight = (int) context.getResources().getDimension(
					R.dimen.magazine_reader_catalog_chapter_height);
			int nImageHeight = (int) context.getResources().getDimension(
					R.dimen.mag_list_one_icon_height);
			String strBullets = context.getResources().getString(
					R.string.magzine_content);
			vmag.setCatalogTitleText(17,
					Color.WHITE);
			vmag.setCatalogItemText(15,
					Color.BLACK);
			vmag.setCatalogBgColor(Color.WHITE);
			vmag.setCatalogBgImg(R.drawable.cm_flip_tab_selected);
			vmag.setCatalogTitleImg(R.drawable.gallery_tab_background);
			vmag.setCatalogTitleImg2(R.drawable.block_menu_list);
			vmag.setCatalogItemBgResId(R.drawable.list_item_bg);
			vmag.setDotImage(R.drawable.vmag2_dot1, R.drawable.vmag2_dot2);
			vmag.setTitleMargin(margin);
			vmag.setTitleLocation(Vmag1.TITLE_CENTER);
			vmag.setCatalogItemMargin(margin);
			vmag.setCatalogTitleHeight(nHeight);
			vmag.setCatalogTitleHeight2(nHeight);
			vmag.setCatalogItemHeight(nItemHeight);
			vmag.setCatalogSummaryText(15,
					Color.YELLOW);
			vmag.setCatalogFreeImage(R.drawable.cmcc_reader_icon_free,
					nImageHeight, nImageHeight);
			vmag.setTitleText(MagzineReader.getInstance().bookName);
			vmag.setTitleText2(strBullets);
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().updateChapterInfo();
			}
		}
	}

	/**
	 * Only positive page numbers that differ from the current page are passed on, so asking for
	 * the page already shown does nothing.
	 */
	public void jumpToPage(int pageNum) {
		if (vmag != null && pageNum != vmag.getCurPageNum() && pageNum > 0) {
			vmag.jumpPage(pageNum);
		}
	}

	public void setTextStyle(int indent, int align, int textPadding,
			float textSpacing, boolean ignorePunc) {
		if (vmag != null) {
			vmag.setTextView(indent, align, textPadding, textSpacing,
					ignorePunc);
		}
	}

	/**
	 * Answer from contentManager for a network request. The key is rebuilt, so offset 2048 and
	 * size 1024 give "2048-3072", and it is accepted only when it equals currentRequest; a stray
	 * answer is just logged. Exactly request.size bytes are delivered. Null or wrong-length data
	 * clears currentRequest and wakes run, which fetches the same key again because it is still at
	 * the head of waitingRequests.
	 */
	@Override
	public void onPageData(int state, ContentRequest request, byte[] data) {
		String req = request.offset + "-" + (request.offset + request.size);
		Logger.logInfo(tag, "MagzinePlayerView.dataReceived(), req=" + req
				+ "data.length="
				+ ((data == null) ? 0 : data.length));
		if (currentRequest == null
				|| !(req.equalsIgnoreCase(currentRequest))) {
			Logger.logError(tag,
					"MagzinePlayerView.dataReceived(), "
							+ "req not in waiting request list");
		} else {
			if (data != null && data.length == request.size) {
				PageRequest pageReq = (PageRequest) requestTable
						.get(currentRequest);
				if (pageReq != null) {
					deliverData(pageReq, data);
				}
			} else {
				Logger.logError(tag,
						"MagzinePlayerView.dataReceived(), "
								+ "failed to recieve data.");
				currentRequest = null;
				signal();
			}
		}
	}

	/**
	 * Ordered status is 1 when a path is set and 0 for null. The signal wakes run if it was parked
	 * waiting for a path.
	 */
	public void setPath(String path) {
		bookType = path;
		if (vmag != null) {
			vmag.setContentOrderedStatus((bookType == null) ? 0 : 1);
		}
		signal();
	}

	/**
	 * Resets fetch state for a new book or position, with bookType doubling as the content path.
	 * Handlers and the content manager are created once and reused across calls.
	 */
	public void startMagazine(String path, boolean bOnline, int pos) {
		this.bookType = path;
		this.online = bOnline;
		if (!bOnline) {
			this.offlinePath = path;
		}
		waitedMs = 0;
		retryCount = 0;
		dataFetchStopped = false;
		awaitingFile = false;
		if (contentManager == null) {
			contentManager = new CommonContentManager();
		}
		if (dataSinkHandler == null) {
			dataSinkHandler = new DataSinkHandler(this);
		}
		if (uiHandler == null) {
			uiHandler = new MagazineHandler(this);
		}
		currentRequest = null;
		waitingRequests.clear();
		requestTable.clear();
		waitedMs = 0;
		retryCount = 0;

		// A new thread is created when none exists or the last one ended, for example after
		// stopFetching; a live thread is only woken.
		if (fetchThread == null || !fetchThread.isAlive()) {
			fetchThread = new Thread(this, "MagazineThread");
			fetchThread.start();
		} else {
			if (dataFetchStopped) {
				dataFetchStopped = false;
				fetchThread.start();
			} else {
				signal();
			}
		}

		// The first call builds the renderer and adds it as a child view; later calls clear its
		// data and restart it at pos.
		if (vmag == null) {
			vmag = new Vmag((Activity) context, this, pos, this.online,
					"/data/data/com.renvilia.reader.txcf/cache/");
			vmag.setContentOrderedStatus((bookType == null) ? 0 : 1);
			applyCatalogSettings();
			addView(vmag);
		} else {
			vmag.cleanData();
			vmag.setContentOrderedStatus(((bookType == null) ? 0 : 1));
			applyCatalogSettings();
			vmag.reStart(pos, this.online);
		}
	}

	/**
	 * Starts the current content again at the given page.
	 */
	public void reload(int pos) {
		// Reuses the stored path and mode, so every queued range is dropped before the restart.
		startMagazine(bookType, online, pos);
	}

	/**
	 * Full screen gives the renderer zero title and scrollbar heights; otherwise it takes the
	 * reader controller's sizes.
	 */
	public void updateTitleHeight(boolean fullScreen) {
		if (vmag != null && MagzineReader.getInstance() != null) {
			if (fullScreen) {
				vmag.setTitileHeight(0, 0);
			} else {
				vmag.setTitileHeight(
						MagzineReader.getInstance().readerController.titleHeight,
						MagzineReader.getInstance().readerController.scrollbarHeight);
			}
		}
	}

	/**
	 * Drops all queued ranges, detaches and releases the renderer and clears the path. The fetch
	 * thread is not stopped; with bookType null, run parks at its next loop check.
	 */
	public void release() {
		waitingRequests.clear();
		requestTable.clear();
		removeAllViews();
		if (vmag != null) {
			vmag.release();
		}
		vmag = null;
		contentManager = null;
		bookType = null;
	}

	/**
	 * Set when a whole part was requested through the reader; onFileReady uses a ready file only
	 * while this is set, and then clears it.
	 */
	private boolean awaitingFile = false;

	/**
	 * Handles a downloaded part file. While the reader's partRequestList is non-empty, each call
	 * removes its head and uses that value as the page type, even when the file is then ignored.
	 * The file's bytes are posted to DataSinkHandler with lastState; when no bytes come back,
	 * HANDLER_ERROR is posted instead.
	 */
	public void onFileReady(String path) {
		int type = 0;
		if (MagzineReader.getInstance().partRequestList.size() > 0) {

			type = (Integer) MagzineReader.getInstance().partRequestList.elementAt(0);
			MagzineReader.getInstance().partRequestList.remove(0);
			if (path == null || !awaitingFile) {
				return;
			}
			awaitingFile = false;
			downloadPath = path;
			byte[] data = readDownloadedFile();
			if (data != null && data.length > 0) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putByteArray("data", data);
				b.putInt("state", lastState);
				b.putInt("pageType", type);
				msg.setData(b);
				dataSinkHandler.sendMessage(msg);
			} else {
				uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_ERROR);
			}
		}

	}

	/**
	 * Makes run leave its loop. The queues are cleared, and the thread is woken so that a parked
	 * run sees the flag.
	 */
	public void stopFetching() {
		dataFetchStopped = true;
		requestTable.clear();
		waitingRequests.clear();
		signal();
	}

	public int getCurrentPage() {
		return vmag != null ? vmag.getCurPageNum() : 0;
	}

	/**
	 * Decrypts one page and hands it to the renderer. While a reader exists and the network is not
	 * mobile, the login flow runs instead and nothing is decrypted. The certificate id is parsed
	 * as an int to look up the content key, so it must be numeric; a missing key ends the call.
	 */
	@Override
	public void decrypteContent(byte[] encryptData, String strCerID,
			int curPage, int nPageCount) {
		Logger.logInfo(tag, "MagzinePlayerView.decrypteContent(strCerId="
				+ strCerID + ", pageType=" + nPageCount + ") entered");

		if (MagzineReader.getInstance() != null
				&& !CM_Utility.isMobileNetwork()) {
			LoginManager.loginOrExecute(context,
					MagzineReader.getInstance().loginCallbackC);

			Logger.logInfo(tag, "MagzinePlayerView.decrypteContent(strCerId="
					+ strCerID + ", pageType=" + nPageCount
					+ ") return by turn user");

			return;
		}

		byte[] data = null;

		String cekey = CredentialStore.getInstance(context).getCredential(
				Integer.parseInt(strCerID), (MagzineReader) context);
		if (cekey == null) {
			Logger.logInfo(tag,
					"MagzinePlayerView.decrypteContent(strCerId=" + strCerID
							+ ", pageType=" + nPageCount
							+ ") return by cekey==null");
			return;
		}
		DrmCrypto drm = DrmCrypto.getInstance();
		byte[] key = drm.toBytes(cekey);

		// The first 16 bytes of encryptData are the AES initialization vector and the rest is
		// ciphertext, so input needs at least 16 bytes; for 1040 bytes, 1024 are decrypted. The
		// plaintext is gunzipped and passed to vmag.notifyRes, and failures are only logged.
		byte[] vector = new byte[16];
		System.arraycopy(encryptData, 0, vector, 0, vector.length);
		byte[] packBytes = new byte[encryptData.length - vector.length];
		System.arraycopy(encryptData, vector.length, packBytes, 0,
				packBytes.length);
		try {
			data = drm.aesDecrypt(vector, key, packBytes);
			data = drm.gunzip(data);
			if (vmag != null) {
				Logger.logInfo(tag,
						"MagzinePlayerView.decrypteContent(strCerId=" + strCerID
								+ ", pageType=" + nPageCount
								+ ") return by calling vmag.notifyRes");
				vmag.notifyRes(data, curPage, nPageCount);
			}
		} catch (Exception e) {
			Logger.logInfo(tag,
					"MagzinePlayerView.decrypteContent(strCerId=" + strCerID
							+ ", pageType=" + nPageCount
							+ ") return by exception");
			e.printStackTrace();
		}

	}

	/**
	 * Returning form of the decryption above, with the same login diversion, key lookup and
	 * 16-byte vector split. It returns the gunzipped plaintext, or null when login runs instead,
	 * no key exists, or decryption or decompression throws.
	 */
	@Override
	public byte[] decrypteContent(byte[] encryptData, String strCerID) {
		Logger.logInfo(tag, "MagzinePlayerView.decrypteContent(strCerId="
				+ strCerID + ") entered");

		if (MagzineReader.getInstance() != null
				&& !CM_Utility.isMobileNetwork()) {
			LoginManager.loginOrExecute(context,
					MagzineReader.getInstance().loginCallbackC);

			Logger.logInfo(
					tag,
					"MagzinePlayerView.decrypteContent(strCerId="
							+ strCerID + ") return null by turning user");

			return null;
		}

		byte[] data = null;

		String cekey = CredentialStore.getInstance(context).getCredential(
				Integer.parseInt(strCerID), (MagzineReader) context);
		if (cekey == null) {
			Logger.logInfo(tag,
					"MagzinePlayerView.decrypteContent(strCerId=" + strCerID
							+ ") return null by cekey == null");
			return null;
		}

		DrmCrypto drm = DrmCrypto.getInstance();
		byte[] key = drm.toBytes(cekey);

		byte[] vector = new byte[16];
		System.arraycopy(encryptData, 0, vector, 0, vector.length);
		byte[] packBytes = new byte[encryptData.length - vector.length];
		System.arraycopy(encryptData, vector.length, packBytes, 0,
				packBytes.length);
		try {
			data = drm.aesDecrypt(vector, key, packBytes);
			data = drm.gunzip(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		Logger.logDebug(tag, "MagzinePlayerView.decrypteContent(strCerId="
				+ strCerID + ") return decrypted data length="
				+ (data != null ? data.length : null));
		return data;
	}

	public int getPageCount() {
		return vmag != null ? vmag.getPageCount() : 0;
	}

	/**
	 * Forwards the reader controller's current display settings to the renderer through
	 * setTextStyle; the last argument is the negation of night mode. It does nothing without a
	 * reader instance.
	 */
	public void applyLocalFile() {
		if (MagzineReader.getInstance() != null) {
			setTextStyle(MagzineReader.getInstance().readerController.fontSize,
					MagzineReader.getInstance().readerController.textColor,
					MagzineReader.getInstance().readerController.backgroundColor,
					MagzineReader.getInstance().readerController.displayScale,
					!MagzineReader.getInstance().readerController.nightMode);
		}

	}

	/**
	 * Without a path it returns 0. If a reader also exists, it marks a whole-part download as
	 * awaited, stores the page as the reader's chapter and asks the reader for that part.
	 */
	@Override
	public int isContentOrdered(int page) {
		// if content is ordered, return 1
		int ret = 1;
		Logger.logInfo(tag, "MagzinePlayerView.isContentOrdered(page =" + page
				+ ") entered, mPath=" + bookType);
		if (bookType == null) {
			if (MagzineReader.getInstance() != null) {
				awaitingFile = true;
				lastState = 97;
				MagzineReader.getInstance().chapterNum = page;
				MagzineReader.getInstance().sendPartContentRequest();
			}
		}
		if (bookType == null) {
			ret = 0;
		}
		return ret;
	}

	@Override
	public void isFileRight(boolean isRight) {

	}

	@Override
	public void isInit(boolean success) {
	}

	/**
	 * After a successful jump, the reader goes full screen when it is not already and the renderer
	 * is showing its catalog. Progress is then refreshed, and jumped becomes true and stays so.
	 */
	@Override
	public void isJump(boolean success) {
		Logger.logDebug(tag, "MagzinePlayerView.isJump(" + success
				+ ") entered, vmag notifying client jumping page result...");
		if (success) {
			if (MagzineReader.getInstance() != null) {
				if (!MagzineReader.getInstance().fullScreen
						&& vmag.isHasCatalog() && vmag.isCatalog()) {
					MagzineReader.getInstance().setFullScreen(true);
				}
				MagzineReader.getInstance().updateProgress();
			}
		}
		if (success) {
			if (!jumped) {
				jumped = true;
			}
		}
	}

	/**
	 * Only a finished load matters: it asks the reader to schedule a refresh.
	 */
	@Override
	public void isloaded(boolean isloaded) {
		Logger.logDebug(tag, "MagzinePlayerView.isloaded(isloaded="
				+ isloaded + "), calling back by vmag");
		if (isloaded) {
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().scheduleRefresh();
			}
		}
	}

	/**
	 * The loading indicator is shown only when loading starts while the reader is online. Any
	 * other call hides it and records the current page as the reader's chapter position.
	 */
	@Override
	public void isloading(boolean stateFlag) {
		Logger.logDebug(tag, "MagzinePlayerView.isloading(stateFlag="
				+ stateFlag + ") entered, calling back by vmag...");
		if (MagzineReader.getInstance() != null) {
			if (stateFlag && MagzineReader.getInstance().online) {
				uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_LOADING);
			} else {
				uiHandler
						.sendEmptyMessage(MagazineHandler.HANDLER_HIDE_LOADING);
				MagzineReader.getInstance().chapterPosition = vmag.getCurPageNum();
			}
		}
	}

	/**
	 * Every fling marks the reader as pending, but progress is refreshed only near either end.
	 * With 20 pages the checks are below 3 and above 18, so pages 0 to 2 and 19 to 20 qualify.
	 */
	@Override
	public void onFling_Vmag(boolean isRight) {
		Logger.logVerbose(tag, "MagzinePlayerView.onFling_Vmag(" + isRight
				+ ") entered, vmag notifying client fling screen...");
		if (MagzineReader.getInstance() != null) {
			MagzineReader.getInstance().pending = true;
		}
		if (MagzineReader.getInstance() != null) {
			if (getCurrentPage() < 3 || getCurrentPage() > getPageCount() - 2) {
				MagzineReader.getInstance().updateProgress();
			}
		}
	}

	/**
	 * Touches update catalog state only for an online reader.
	 */
	@Override
	public void onTouchEvent_Vmag(boolean isRight) {
		if (MagzineReader.getInstance() != null) {
			if (MagzineReader.getInstance().online) {
				MagzineReader.getInstance().updateCatalogState(isRight, vmag);
			}
		}
	}

	/**
	 * Entry point for the renderer's data requests. pageType is a comma list: the first number is
	 * the page type, and an optional non-zero second number sets the reader's needRequest.
	 * Non-numeric tokens throw. Nothing happens without a reader instance.
	 */
	@Override
	public void pageData(int state, String pageType, int offset, int size) {
		Logger.logInfo(tag, "MagzinePlayerView.pageData(state=" + state
				+ ", pageType =" + pageType + ", offset=" + offset + ", size="
				+ size + ") entered,thread mDataFetchStoped="
				+ dataFetchStopped);
		if (MagzineReader.getInstance() != null) {
			StringTokenizer st = new StringTokenizer(pageType, ",");
			int type = 0;
			if (st.hasMoreTokens()) {
				type = Integer.parseInt(st.nextToken());
			}
			if (st.hasMoreTokens()) {
				MagzineReader.getInstance().needRequest = (Integer.parseInt(st
						.nextToken()) != 0) ? true : false;
			}
			// Offset -1 asks for a whole part, delivered later through onFileReady; the state and
			// type are kept, and the reader sends the request.
			if (offset == -1) {
				lastState = state;
				this.pageType = type;
				awaitingFile = true;
				MagzineReader.getInstance().sendPartContentRequest();
			} else {
				// A range is queued only when a path is set; offset 4096 and size 512 become key
				// "4096-4608". A duplicate key is logged and not queued again, and run is woken
				// either way.
				if (bookType != null) {
					lastState = state;
					String req = offset + "-" + (offset + size);
					if (!waitingRequests.contains(req)) {
						requestTable.put(req, new PageRequest(this, state, type,
								offset, size));
						waitingRequests.add(req);
					} else {
						Logger.logError(tag, "MagzinePlayerView.pageData(state="
								+ state + ", pageType =" + pageType
								+ ", offset=" + offset + ", size=" + size
								+ "),request is already in the waiting queue.");

					}
					signal();
				} else {
					if (MagzineReader.getInstance().online) {
					}
				}
			}
		}
	}

	/**
	 * Blocking fetch. The range is queued with state Integer.MIN_VALUE, so deliverData leaves the
	 * bytes in pageBytes, and with pageType "<that value>,0", which sets needRequest false. It
	 * polls every 50 ms until the key leaves waitingRequests or 48 seconds pass. It then returns
	 * pageBytes, which is null after a timeout or when nothing was queued.
	 */
	@Override
	public byte[] pagedata2(int offset, int size) {
		Logger.logInfo(tag, "MagzinePlayerView.pageData2(offset=" + offset
				+ ", size=" + size + ") entered");
		long time = android.os.SystemClock.elapsedRealtime();
		pageBytes = null;
		pageData(Integer.MIN_VALUE, Integer.MIN_VALUE + ",0", offset, size);
		while (true) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isNewRequest(Integer.MIN_VALUE,
					Integer.MIN_VALUE, offset, size))
				break;
			if (SystemClock.elapsedRealtime() - time > flagY)
				break;
		}
		Logger.logInfo(tag, "MagzinePlayerView.pageData2(offset=" + offset
				+ ", size=" + size + ") exited, " + "returned data length="
				+ ((pageBytes == null) ? 0 : pageBytes.length));
		long time_end = android.os.SystemClock.elapsedRealtime();
		Logger.logInfo(tag, "\n\n\nperformance: req data uses time: "
				+ (float) (time_end - time) / 1000f + "\n\n\n");

		return pageBytes;
	}

	/**
	 * Each pass of the fetch loop does one thing: park without a path, poll the outstanding
	 * request, park on an empty queue, or issue the head key.
	 */
	@Override
	public void run() {
		while (!dataFetchStopped) {
			/*
			 * no path specified, so data objects cannot be fetched, waiting for
			 * path specifed
			 */
			if (bookType == null) {
				awaitSignal();
				continue;
			}

			/*
			 * One page data is being requested.
			 */
			if (currentRequest != null) {
				/*
				 * check again while waiting too long
				 */
				if (waitedMs > flagY) {
					// After more than 48 seconds of polling, the UI clears both queues and reports
					// the timeout. The loop then parks until the next signal before dropping
					// currentRequest.
					uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_TIMEOUT);
					awaitSignal();
					currentRequest = null;
					waitedMs = 0;
				} else {
					// otherwise, we continue wait
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					waitedMs += 50;
				}
				continue;
			}

			/*
			 * Check if we have any other page requests waiting
			 */
			if (waitingRequests.isEmpty()) {
				awaitSignal();
				continue;
			}
			// The head key is read but left in the queue, since only deliverData or a clear
			// removes it.
			currentRequest = (String) waitingRequests.elementAt(0);
			// An empty key makes the whole queue unusable, so it is cleared and the loop parks.
			if (currentRequest == null || currentRequest.length() < 1) {
				currentRequest = null;
				waitingRequests.clear();
				awaitSignal();
				continue;
			}
			/*
			 * We find a request, actually issue request for it
			 */
			if (1 == requestData(currentRequest)) {
				/*
				 * The request was issued successfully.
				 */
				retryCount = 0;
				// Online, currentRequest stays set so later passes poll for onPageData; offline,
				// the bytes were already delivered and currentRequest cleared.
				continue;
			}

			/*
			 * The request failed; wait a moment before retrying.
			 */
			currentRequest = null;
			try {
				retryCount++;
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// This triggers on the fourth consecutive failure, about 2 seconds of pauses; any
			// success resets the count.
			if (retryCount > MagazineHandler.MAX_REQUEST_RETRY) {
				/*
				 * retry max counter times, notify the UI layer, and enter wait
				 * state
				 */
				retryCount = 0;
				uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_TIMEOUT);
				awaitSignal();
			}
		}

	}

	@Override
	public void vmagParseMessage(int state) {
		Logger.logVerbose(tag, "MagzinePlayerView.vmagParseMessage(state ="
				+ state
				+ ") entered, -1  parsing data, 0 parsing completed, 1 data "
				+ "error.");
		// 1 posts HANDLER_ERROR and 3 posts HANDLER_MEM_ERROR; both show a toast and finish the
		// reader, while other values are only stored.
		parseState = state;
		switch (parseState) {
		case 1:
			uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_ERROR);
			break;
		case 3:
			uiHandler.sendEmptyMessage(MagazineHandler.HANDLER_MEM_ERROR);
			break;
		default:
			break;
		}
	}

}
