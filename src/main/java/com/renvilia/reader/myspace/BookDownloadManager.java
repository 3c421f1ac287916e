/*
 * Drives book, chapter and fascicle downloads: it checks the download database for an existing
 * copy, checks free storage, asks the server for a download address, then inserts a record into
 * testInnerService, starts that download and posts a notification. startDownload and
 * startFascicleDownload fill the shared downloadInfo record and the contentId, chapterId and
 * contentType fields. handleServerResponse later reads those same fields when the replies arrive,
 * so a second start before the replies come back overwrites the first one's state. Request 33
 * returns the download address; for content type "5" it chains to request 26 for chapter details.
 * Request 23 fetches content details and chains to request 30, and the progress dialog stays up
 * across these steps.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.drm.ErrorBroadcaster;
import com.renvilia.reader.fetch.ChapterFetchTask;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNotice;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.NotificationType;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.ContentInfoParser;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.txcf.model.DownloadInfo;
import com.renvilia.reader.txcf.model.DownloadInfoParser;
import com.renvilia.reader.txcf.model.OrderDetail;
import com.renvilia.reader.txcf.model.ProductInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *      BookDownloadManager for Download Service
 *
 */
public class BookDownloadManager {

    /**
     * Page id sent in the product-info intent and in the chapter-info request.
     */
    private String pageId = "-99";
    /**
     * Block id; it is parsed with Integer.parseInt when the chapter-info request is built, so it
     * must stay numeric.
     */
    private String blockId = "-1";
    /**
     * Set from outside through setDownloading. It only chooses which toast appears when a download
     * already exists: "downloading" when true, "already downloaded" when false.
     */
    private static boolean downloading = false;
    private Dialog alertDialog;
    /**
     * Last seen value of CM_Utility.isInternalStorage(), kept by checkStorageChanged. It starts
     * false, so the first check made on internal storage reports a change.
     */
    private static boolean storageChanged;
    /**
     * Charge mode from the last startDownload bundle. openProductInfo passes it on as the
     * CHARGEMODE extra.
     */
    private String chargeMode;
    /**
     * Static and replaced on every getInstance call with a non-null context, so all instances and
     * static helpers use whichever context arrived last.
     */
    private static Context appContext = null;
    private String authorName;
    /**
     * Product name parsed in openProductInfo, used later in the reservation-success toast for
     * request 52.
     */
    private String reserveText;
    /**
     * Content type string from the last start bundle. Request 33's handler compares it to "5" to
     * decide whether chapter info must be fetched before the record is inserted.
     */
    private String contentType;
    /**
     * Created only by showProgressDialog and set back to null on dismissal, so at most one dialog
     * is tracked at a time.
     */
    private ProgressDialogHelper progressDialog;
    /**
     * Download records (type other than 3) rebuilt from the database by loadDownloadList on each
     * call.
     */
    private ArrayList downloadList;
    /**
     * The record being prepared for the current download. It is filled in stages: from the bundle
     * at start, then from server replies, then the service id lands in appVersion after insertion.
     */
    private ReaderSettings downloadInfo;
    String contentId;               // Book ID
    String chapterId;               // Chapter ID
    /**
     * Incremented on each fascicle start and on each successful request-33 reply.
     */
    private int downloadCount;
    public static BookDownloadManager instance;

    /**
     * Private so getInstance controls creation. The context may be null here if getInstance was
     * first called with null.
     */
    private BookDownloadManager(Context context){
        appContext = context;
    }
    /**
     * Synchronized so concurrent first calls create only one instance. A non-null context always
     * replaces the static appContext, even when the instance already exists.
     */
    public static synchronized BookDownloadManager getInstance(Context context) {
        if(context != null){
            appContext = context;
        }
        if (instance == null) {
            instance = new BookDownloadManager(context);
        }
        return instance;
    }

    /**
     * startDownloadTask : starts a fetch task for the content, chapter or fascicle, chosen by content type
     * @param  contentId
     * @param  chaptId
     * @param  type
     * @param  fascicleId
     */
    private void startDownloadTask(String contentId, String chaptId, String type, String fascicleId) {
        // Any exception from building or starting the task is printed and swallowed, so a failure
        // here never stops the caller's download flow.
        try {
            ErrorBroadcaster brdcastor = new ErrorBroadcaster(appContext);
            ChapterFetchTask task = null;
            // The type string decides which id the task fetches. Type 1 uses the fascicle id when
            // one is given, otherwise the content id. Type 2 uses the chapter id and type 3 the
            // content id. Any other type starts no task.
            switch (PriceFormatter.parseType(type)) {
                case 1:
                    if(PriceFormatter.isEmpty(fascicleId)){
                        task = new ChapterFetchTask(contentId, brdcastor,appContext);
                    }else{
                        task = new ChapterFetchTask(fascicleId, brdcastor,appContext);
                    }
                    break;
                case 2:
                    task = new ChapterFetchTask(chaptId, brdcastor,appContext);
                    break;
                case 3:
                    task = new ChapterFetchTask(contentId, brdcastor,appContext);
                    break;
                default:
                    break;
            }
            if(null!=task){
                task.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the static flag; no download is started or stopped here.
     */
    public static void setDownloading(boolean downloading){
        BookDownloadManager.downloading = downloading;
    }

    /**
     *  Check record of Download DB
     *
     */
    private boolean isAlreadyDownloaded(String contentId, String chaptId, String fascicleId, int type){
        // Stays null when the type is unmatched or a needed id is null, which makes the method
        // return false.
        Cursor cursor = null;
        switch(type){
            // Type 3 matches the whole content by content id alone.
            case 3:
                if (contentId == null) {
                    break;
                }
                cursor = appContext.getContentResolver().query(DownloadContract.downloadUri, BookColumns.PROJECTION, "content_id=?",
                new String[] { contentId }, null);
                break;
            // Types 2 and 5 need both ids and match a single chapter of the content.
            case 2:
            case 5:
                if (contentId == null || chaptId == null) {
                    break;
                }
                cursor = appContext.getContentResolver().query(DownloadContract.downloadUri, BookColumns.PROJECTION, "content_id=?" +
                " and chapter_id=?", new String[] { contentId, chaptId }, null);
                break;
            // Type 1 matches on the contentId field rather than the parameter, so the field must
            // already be set by the caller.
            case 1:
                  if (this.contentId == null) {
                      break;
                  }
                  String where = "content_id=?";
                  String[] whereArgs;
                  // An empty fascicle id matches only rows whose fascicle_id is null or empty, so
                  // a whole-book row and a fascicle row of the same content are told apart.
                  if(PriceFormatter.isEmpty(fascicleId)) {
                      where += " and (fascicle_id is null or fascicle_id='')";
                      whereArgs = new String[] { this.contentId };
                  }else {
                      where += " and fascicle_id=?";
                      whereArgs = new String[] { this.contentId, fascicleId };
                  }

                  cursor = appContext.getContentResolver().query(
                        DownloadContract.downloadUri, BookColumns.PROJECTION, where, whereArgs,null);
                  break;
            default:
                  break;
        }

        // Only the first matching row is examined. Column 8 holds the file path and column 0 the
        // row id.
        if(cursor != null){
            if(cursor.getCount() == 0){
                cursor.close();
                return false;
            }
            else{
                if(cursor.moveToNext()){
                    String path = cursor.getString(8);
                    String id = cursor.getString(0);
                    cursor.close();
                    // A row with no path yet counts as downloaded, which covers records whose file
                    // has not been written.
                    if(path == null){
                        return true;
                    }else{
                        File f = new File(path);
                        if(f.exists()){
                            return true;
                        }
                        else{
                            // the file is gone, so the stale record is removed
                            appContext.getContentResolver().delete(DownloadContract.downloadUri, "_id=" + id, null);
                            return false;
                        }
                    }
                }
                cursor.close();
                return false;
            }
          }
    return false;
    }

    /**
     * Sets the remembered storage flag that checkStorageChanged compares against.
     */
    public static void setStorageChanged(boolean storageChanged){
        BookDownloadManager.storageChanged = storageChanged;
    }

    /**
     * Opens the product info screen for the current content
     *
     */
    private boolean openProductInfo(int requestType){
        // Reads the stored reply for requestType and keeps only its product name in reserveText,
        // which request 52's toast uses later.
        ServerResponse responseString = CM_Utility.loadConfig(requestType, "null");

        ContentProductInfoParser parser = new ContentProductInfoParser(responseString);
        reserveText = parser.parse().getProductName();

        // The extras hand the current content, chapter, page, block and charge mode to
        // ChapterProductInfo, with content type fixed to "4".
        Intent intent = new Intent(appContext, ChapterProductInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        if(chapterId != null){
             intent.putExtra("CHAPTER_ID_TAG", chapterId);
        }
        intent.putExtra("CONTENT_TYPE_TAG", "4");
        intent.putExtra("REQUEST_TAG", requestType);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("CHARGEMODE", chargeMode);
        // Needed because appContext may not be an Activity context, and Android requires a new
        // task when starting an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        return true;
    }

    static boolean reserveFlag = false;
    /**
     * Only sets the static reserveFlag.
     */
    public static void setReserveFlag(boolean reserveFlag){
        BookDownloadManager.reserveFlag = reserveFlag;
    }

    // True if any record other than the recent-read entry has status 0
    private boolean hasPendingDownload(){
        // Reads the service's in-memory list, so callers check this before inserting the new
        // record and the new record is never counted.
        List downlist = testInnerService.getDownloadList();
        if (downlist != null){
            Iterator iter = downlist.iterator();
            while(iter.hasNext()){
                ReaderSettings record = (ReaderSettings)iter.next();
                // Status 0 is read from screenDensity, which loadDownloadList fills from column 2.
                // The recent-read shelf entry is skipped even when its status is 0.
                if(record.screenDensity == 0 &&
                       !record.appVersion.equals(LocalBookShelf.RECENT_READ_FLAG)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * load download list from DataBase
     */
   private void loadDownloadList() {
        // Rows of type 3 are left out, so whole-content records never enter downloadList.
        Cursor c = null;

        c = appContext.getContentResolver().query(DownloadContract.downloadUri, BookColumns.PROJECTION,
        "type<>3", null, null);

        // The list is reused and cleared, so holders of the old reference see the refreshed
        // contents.
        if (downloadList != null) {
            downloadList.clear();
        }
        else {
            downloadList = new ArrayList();
        }
        if (c != null) {
            while (c.moveToNext()) {
                ReaderSettings cBook = new ReaderSettings();
                // Columns map by index into ReaderSettings fields. Column 0 is the row id, kept in
                // appVersion, and column 2 is the status, kept in screenDensity.
                cBook.appVersion = c.getString(0);
                cBook.channel = c.getString(1);
                cBook.screenDensity = c.getInt(2);
                cBook.imei = c.getString(3);
                cBook.userAgent = c.getString(5);
                cBook.backgroundColor = c.getString(6);
                cBook.fontName = c.getString(8);
                cBook.theme = c.getString(9);
                cBook.fontSize = c.getInt(10);
                cBook.language = c.getString(11);

                cBook.osVersion = c.getString(12);
                cBook.brand = c.getString(13);
                cBook.packageName = c.getString(14);
                cBook.versionName = c.getString(15);
                cBook.model = c.getString(4);
                cBook.lastSyncTime = c.getLong(7);
                cBook.cacheDir = c.getString(16);
                cBook.serverHost = c.getString(17);
                cBook.lastState = c.getInt(18);
                cBook.region = c.getString(19);
                cBook.sessionId = c.getString(21);
                cBook.phoneNumber = c.getString(22);
                // Column 3 is also stored in imei. When present it is parsed into lineSpacing, so
                // a non-numeric value there throws NumberFormatException.
                if(c.getString(3)!=null){
                    cBook.lineSpacing = Integer.valueOf(c.getString(3));
                }
                downloadList.add(cBook);
            }
            c.close();
        }
        // Each reload also makes sure the download service is running.
        startDownloadService();
   }

    /**
     * get available space from Device
     */
    private long getAvailableSpace(){
        // Free bytes are available blocks times block size. For example, 1,000 blocks of 4,096
        // bytes give 4,096,000 bytes.
        StatFs statfs = new StatFs(CM_Utility.getStorageRoot());
        long blockSize = statfs.getBlockSize();
        long blocks = statfs.getAvailableBlocks();
        return blocks * blockSize;
    }

    /**
     * Pauses all downloads and refreshes the download records
     */
    private void restartDownloads() {

        // This also starts the service when it is not running, before the pause-all request is
        // sent.
        loadDownloadList();
        ReaderSettings record = null;
        int i;
        record = new ReaderSettings();
        // Pause-all is sent with the theme of a freshly constructed record, not with any queued
        // record's data.
        CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_PAUSEALL, record.theme, ScreenType.SERVICE_TEST);

        // Each record is pushed to the service and the shelf. Its status becomes 1 only when a
        // network is available; otherwise the status read from the database is kept.
        for (i = 0; i < downloadList.size(); i++) {
            NLog.d("DownloadNewTest", "downloadList looper size is " + i);
            record = (ReaderSettings)downloadList.get(i);
            NLog.d("DownloadNewTest", "downloadlist _id is " + record.appVersion);
            if (NetworkUtil.isNetworkAvailable(appContext)){
                record.screenDensity = 1;
            }
            testInnerService.getInstance().updateRecord(record);
            updateBookShelf(record);
        }
    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference so the next
     * showProgressDialog builds a new one.
     */
    private void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void startDownloadService(){
       // The service is started only when no instance exists yet, so repeated calls are harmless.
       if(testInnerService.getInstance() == null){
           Intent serviceIntent = new Intent(appContext, testInnerService.class);
           appContext.startService(serviceIntent);
       }
    }

    /**
     * Fills downloadInfo from the bundle. If the item is not yet downloaded and storage suffices,
     * it sends request 33 for the download address. The record is inserted later, in
     * handleServerResponse.
     */
    public void startDownload(Bundle bundle){
        downloadInfo = new ReaderSettings();
        chargeMode = bundle.getString("CHARGEMODE");
        contentId = bundle.getString("CONTENTID");
        String contentName = bundle.getString("CONTENTNAME");
        authorName = bundle.getString("AUTHORNAME");
        String chapterName = bundle.getString("CHAPTERNAME");
        // A null name becomes "", so displayName never starts with "null".
        if (contentName == null) {
            contentName = "";
        }
        // Example: name "Book", chapter "Ch1" and author "Ann" give "Book Ch1  ( Ann )".
        String displayName = contentName;
        if (chapterName != null) {
            displayName += " " + chapterName;
        }

        if (authorName != null) {
            displayName += "  ( " + authorName + " )";
        }

        String imageUrl = bundle.getString("IMAGEURI");
        contentType = bundle.getString("CONTENTTYPE");
        chapterId = bundle.getString("CHAPTERID");
        // imageUrl and localPath both come from the IMAGEURI key, so the two fields always hold
        // the same value.
        String localPath = bundle.getString("IMAGEURI");

       // A null content type does nothing at all: no check, no request and no toast.
       if(contentType != null){
            // No fascicle id is passed here, so type 1 matches only the whole-book record.
            if(!isAlreadyDownloaded(contentId, chapterId,null,PriceFormatter.parseType(contentType))){
			      downloadInfo.channel = displayName;
			      downloadInfo.brand = contentType;
			      // lineSpacing -1 marks the size as unknown until request 33 returns it.
			      downloadInfo.fontSize = 0;
			      downloadInfo.lineSpacing = -1;
			      downloadInfo.userAgent = contentId;
			      downloadInfo.backgroundColor = contentName;
			      downloadInfo.language = imageUrl;
			      downloadInfo.osVersion = chargeMode;
			      downloadInfo.packageName = chapterId;
			      downloadInfo.cacheDir = localPath;
			      downloadInfo.serverHost = chapterName;

			      // When space is short, checkStorageSpace has already shown an alert and paused
			      // all downloads, and no request is sent.
			      if(checkStorageSpace()){
                      showProgressDialog();
	                  CM_Utility.sendRequestNoCache(33, ApiRequestBuilder.getInstance().buildDownloadUrlRequest(null, contentId, chapterId), ScreenType.DOWNLOADINGNEWTEST);

	                 // Request Content Information when Book Image not exist
                      if (imageUrl == null || localPath == null || authorName == null) {
                          // Request 23 is sent alongside 33 only when an image URL, local path or
                          // author is missing. Its handler fills authorName and chains to request
                          // 30.
                          CM_Utility.sendRequestNoCache(23, ApiRequestBuilder.getInstance().buildContentInfoRequest("-99", contentId, -1, -1, "-99", -1),
                              ScreenType.DOWNLOADINGNEWTEST);
                      }
                  }
            }else {
			    // Both branches are for an existing record; the downloading flag only chooses the
			    // message.
			    if (downloading) {
                    Toast.makeText(appContext, appContext.getString(R.string.book_downloading), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, appContext.getString(R.string.book_has_downloaded), Toast.LENGTH_SHORT).show();
                }
            }
	}

    }

    // Copies the shelf state into the record, then notifies the book shelf
    public void updateBookShelf(ReaderSettings downloadRecord) {
        // Any exception is logged and swallowed, so a shelf failure never interrupts the download
        // flow.
        try {
            if (LocalBookShelf.getInstance() != null) {
                NLog.d("DownloadNewTest", "into DownloadNewtest updateListFromTest");
                List tempList = LocalBookShelf.getInstance().mShelfItems;
                if (tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {
                        ReaderSettings record = (ReaderSettings)tempList.get(i);
                        String fId = record.appVersion;
                        // Shelf items are matched on appVersion, the database row id. A match
                        // copies the shelf's own fields into the download record and replaces the
                        // shelf item with it.
                        if (fId != null && fId.equals(downloadRecord.appVersion)) {
                            downloadRecord.autoUpdate = true;
                            downloadRecord.sdkVersion = record.sdkVersion;
                            downloadRecord.token = record.token;
                            downloadRecord.debugMode = record.debugMode;
                            downloadRecord.mode = record.mode;
                            tempList.set(i, downloadRecord);
                        }
                    }
                    // Status 3 reloads the whole shelf; any other status pushes the edited list
                    // back in.
                    if (downloadRecord.screenDensity == 3) {
                        LocalBookShelf.getInstance().reload();
                    }else {
   		              LocalBookShelf.getInstance().updateList(tempList);
			        }
                }
		    }
            else {
			    NLog.d("DownloadNewTest", "update download loading mself is null");
		    }
        } catch (Exception e) {
		    e.printStackTrace();
            NLog.d("DownloadNewTest", e.toString());
        } 
    }

    /**
     * Shows an alert dialog with the given text
     */
    public void showAlert(String title) {
        // Skipped while an alert is already showing, so repeated low-space events do not stack
        // dialogs.
        if(alertDialog == null || !alertDialog.isShowing()){
            LayoutInflater factory = LayoutInflater.from(appContext);
            View view = factory.inflate(R.layout.alert_dialog_no_title, null);

            TextView textView = (TextView)view.findViewById(R.id.alert_text);
            ImageView icon = (ImageView)view.findViewById(R.id.alert_icon);
            textView.setText(title);
            icon.setImageResource(R.drawable.cmcc_dialog_notice);

            // Not cancelable, so it closes only through its confirm button.
            alertDialog = new AlertDialog.Builder(appContext).setView(view).setPositiveButton(
			    R.string.button_confirm, new EmptyDialogClickListener4(this)).setCancelable(false).show();
        }
    }

    /**
     * checkStorage: Check Storage Space from Device
     */
    public boolean checkStorageSpace(){
        String title = appContext.getString(R.string.download_notenough_space);
        // The threshold is 20 MiB (20,971,520 bytes), or 5 MiB (5,242,880 bytes) on internal
        // storage.
        long space = (long) 20 * 1024 * 1024;

        if (CM_Utility.isInternalStorage()){
            space = (long) 5 * 1024 * 1024;
        }
        // On a shortfall it has two side effects: an alert, and restartDownloads, which pauses
        // every download. Callers only have to skip their own start.
        if (getAvailableSpace() < space){
            showAlert(title);
            restartDownloads();
            return false;
        }
        return true;
    }

    /**
     * handle Server Response
     */
    public synchronized boolean handleServerResponse(final int requestId) {
        // Synchronized because all handled replies update the same shared download fields. The
        // branches check the return code first and then the request id: 51 and 52 are
        // reservations, 33 is the download address, 26 is chapter info, 23 is content info and 30
        // is the catalog.
        String retCode = CM_Utility.readResponseCode(requestId);

        // These four codes open the login error dialog. If ErrorDialog.dismissDialogs returns
        // true, no new dialog is shown. The WlanCallbackAdapter gets the request id so the request
        // can be tied back to it.
        if("-1".equalsIgnoreCase(retCode) ||
                "7071".equalsIgnoreCase(retCode) ||
                "9002".equalsIgnoreCase(retCode) ||
                "9003".equalsIgnoreCase(retCode)){

            dismissProgressDialog();
            if (ErrorDialog.dismissDialogs(appContext)) {
                return true;
            }
            new ErrorDialog(appContext).onLoginError(true, retCode, new WlanCallbackAdapter(this, requestId));
            return true;
        }
       else if (retCode != null && retCode.equals("-2")){
           Toast.makeText(appContext, CM_Utility.getErrorMessage(retCode), Toast.LENGTH_SHORT).show();
           dismissProgressDialog();
           return true;

       }else if(requestId==51){
           if(retCode!=null&&retCode.equalsIgnoreCase("0")){
               Toast.makeText(appContext, appContext.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                 CM_Utility.sendRequestNoCache(33, ApiRequestBuilder.getInstance().buildDownloadUrlRequest(null, contentId, chapterId), ScreenType.DOWNLOADINGNEWTEST);

           } else if (retCode != null && retCode.equalsIgnoreCase("2049")) {
               Toast.makeText(appContext, appContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
               dismissProgressDialog();
               return true;
           } else if (retCode != null && retCode.equalsIgnoreCase("2053")) {
               return openProductInfo(requestId);
           }

           // A 2049 reply returns before this point. Only codes other than 0, 2049 and 2053 reach
           // this error toast, and 0 falls through to the shared return true.
           if (!"0".equals(retCode)) {
        	   Toast.makeText(appContext, CM_Utility.getErrorMessage(retCode), Toast.LENGTH_SHORT).show();
           }

           dismissProgressDialog();
       }else if (requestId == 52) {
            if (retCode != null && retCode.equalsIgnoreCase("0")) {

                Toast.makeText(appContext, appContext.getString(R.string.boutique_reserve_success1)
                                                + reserveText
                                                + appContext.getString(R.string.boutique_reserve_success2),
                               Toast.LENGTH_SHORT).show();

                Toast.makeText(appContext, appContext.getString(R.string.boutique_reserve_success1)
                        + reserveText
                        + appContext.getString(R.string.boutique_reserve_success2),
               Toast.LENGTH_SHORT).show();

                CM_Utility.sendRequestNoCache(33, ApiRequestBuilder.getInstance().buildDownloadUrlRequest(null, contentId, chapterId), ScreenType.DOWNLOADINGNEWTEST);
            } else if (retCode != null && retCode.equalsIgnoreCase("2049")) {
                Toast.makeText(appContext, appContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
            } else if (retCode != null && retCode.equalsIgnoreCase("2023")) {
                Toast.makeText(appContext, appContext.getString(R.string.server_response_2023), Toast.LENGTH_LONG).show();
            } else if (retCode != null && retCode.equalsIgnoreCase("2027")) {
                Toast.makeText(appContext, appContext.getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
            } else if (retCode != null && retCode.equalsIgnoreCase("7086")) {
                Toast.makeText(appContext, appContext.getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(appContext, appContext.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
            }
            dismissProgressDialog();
            return true;
       }
       else if (requestId == 26) {
           // The duplicate check uses the ids stored in downloadInfo at start, not fields of the
           // reply. Returning false here ends the flow with no toast and without dismissing the
           // dialog.
           if(isAlreadyDownloaded(downloadInfo.userAgent, downloadInfo.packageName, downloadInfo.sessionId,PriceFormatter.parseType(downloadInfo.brand)))
           {
        	     NLog.d("DownloadNewTest", "Duplication Donwload");
                 //If Current Download Exist, Ignore all others
                 return false;
           }
          else {
             try {
                 // 2016 means the chapter must be bought first, so the product page opens instead
                 // of a download.
                 if (retCode != null && retCode.equalsIgnoreCase("2016")) {
                     dismissProgressDialog();
                     return openProductInfo(requestId);
                 }
                 ServerResponse downloadedResponse = CM_Utility.loadConfig(requestId, "null");
                 ProductInfo2 product = ChapterInfoParser3.getInstance().parseChapterInfo(
                         downloadedResponse);
                 if (product == null) {
                     dismissProgressDialog();
                     Toast.makeText(appContext, appContext.getString(R.string.format_error),
                             Toast.LENGTH_SHORT).show();
                     return true;
                 }

                 // The product category (the chapter's content address) is what gets stored as
                 // downloadUrl. If it is null, the method dismisses the progress dialog and returns.
                 String mimeType = product.getCategory();
                 if (mimeType == null) {
                     dismissProgressDialog();
                     return true;
                 }
                 downloadInfo.theme = mimeType;
                 downloadInfo.productInfo = product.getStatus()
                         + "||" + product.getProductPrice()
                         + "," + product.getAuthor()
                         + "," + product.getCoverUrl()
                         + "," + product.getDescription();

                 Toast.makeText(appContext, appContext.getString(R.string.book_downloading_start),
                         Toast.LENGTH_SHORT).show();

                 startDownloadService();
                 // Computed before insertRecord so the record about to be added is not counted. No
                 // other pending download gives notification state 0, otherwise state 2.
                 boolean hasPendingDownload = hasPendingDownload();
                 String id = testInnerService.getInstance().insertRecord(downloadInfo);
                 downloadInfo.appVersion = id;

                 if (!hasPendingDownload) {
                     NotificationHelper.showDownloadNotification(appContext, downloadInfo, 0,
                             NotificationType.NOTIFICATION_DOWNLOAD);
                 } else {
                     NotificationHelper.showDownloadNotification(appContext, downloadInfo, 2,
                             NotificationType.NOTIFICATION_DOWNLOAD);
                 }

                 // Request Content Information when Book Image not exist
                 if (downloadInfo.language == null || downloadInfo.cacheDir == null || authorName == null) {
                     CM_Utility.sendRequestNoCache(23, ApiRequestBuilder.getInstance().buildContentInfoRequest("-99", contentId, -1, -1, "-99", -1),
                         ScreenType.DOWNLOADINGNEWTEST);
                 }
                 // The download is started first. The service is then told it is no longer pending
                 // only when space suffices; otherwise checkStorageSpace has already paused
                 // everything.
                 testInnerService.getInstance().startDownload(downloadInfo);

                 if(checkStorageSpace()){
                     testInnerService.getInstance().setPending(false);
                 }
                 dismissProgressDialog();
             }

             catch(Exception e){
                 dismissProgressDialog();
                 e.printStackTrace();
             }
             return true;
          }
     }
       else if (requestId == 33) {
          if(isAlreadyDownloaded(downloadInfo.userAgent, downloadInfo.packageName, downloadInfo.sessionId,PriceFormatter.parseType(downloadInfo.brand)))
           {
        	     NLog.d("DownloadNewTest", "Duplication Donwload");
                 //If Current Download Exist, Ignore all others
                 return false;
           }
           else {
               try {

                   // 2016 opens the product page and 6201 shows the server's message. A null code
                   // counts as success, the same as 0.
                   if (retCode != null && retCode.equalsIgnoreCase("2016")) {
                       dismissProgressDialog();
                       return openProductInfo(requestId);

                   } else if (retCode != null && retCode.equalsIgnoreCase("6201")) {
                       Toast.makeText(appContext, CM_Utility.getErrorMessage(retCode), Toast.LENGTH_LONG).show();
                       dismissProgressDialog();
                       return true;
                   } else if (retCode == null || retCode.equalsIgnoreCase("0")) {
                       downloadCount = downloadCount + 1;
                       ServerResponse response = CM_Utility.loadConfig(requestId, "null");
                       DownloadInfoParser dParser = new DownloadInfoParser(response);
                       DownloadInfo di = dParser.parse();

                       // A null parse result or a null URL ends the flow quietly, with only the
                       // dialog dismissed.
                       if (di == null) {
                           dismissProgressDialog();
                           return true;
                       }
                       String url = di.getUrl();
                       String ticketUrl = di.getTicketUrl();
                       long size = di.getSize();
                       if (url == null) {
                           dismissProgressDialog();
                           return true;
                       }

                       // A zero size is treated as broken resources. The record is never inserted,
                       // so the user can try again.
                       if (size == 0){
                           Toast.makeText(appContext, R.string.download_resources_error, Toast.LENGTH_LONG).show();
                           if(progressDialog != null && progressDialog.isShowing()){
                               progressDialog.dismiss();
                               progressDialog = null;
                           }
                           return true;
                       }

                       downloadInfo.theme = url;
                       downloadInfo.ticketUrl = ticketUrl;
                       // The size is kept both as a string in imei and as an int in lineSpacing.
                       // Sizes above Integer.MAX_VALUE make parseInt throw, and the catch below
                       // dismisses the dialog.
                       downloadInfo.imei = String.valueOf(size);
                       downloadInfo.lineSpacing = Integer.parseInt(downloadInfo.imei);
                       downloadInfo.deviceId = di.getMimeType();

                       NLog.d("DownloadNewTest", "downloadnewtest download url == " + url);
                       NLog.d("DownloadNewTest", "downloadnewtest download size == " + size);
                       // For content type "5" the record is inserted by the request-26 handler
                       // once chapter info arrives; every other type inserts it here.
                       if (contentType != null && contentType.equalsIgnoreCase("5")) {
                           CM_Utility.sendRequestNoCache(26, ApiRequestBuilder.getInstance().buildChapterInfoRequest(null, contentId, chapterId, pageId, Integer.parseInt(blockId)), ScreenType.DOWNLOADINGNEWTEST);
                       } else {
                           Toast.makeText(appContext, appContext.getString(R.string.book_downloading_start),
                                   Toast.LENGTH_SHORT).show();
                           startDownloadService();
                           boolean hasPendingDownload = hasPendingDownload();
                           String id = testInnerService.getInstance().insertRecord(downloadInfo);
                           downloadInfo.appVersion = id;

                           if (!hasPendingDownload) {
                               NotificationHelper.showDownloadNotification(appContext, downloadInfo, 0,
                                       NotificationType.NOTIFICATION_DOWNLOAD);
                           } else {
                               NotificationHelper.showDownloadNotification(appContext, downloadInfo, 2,
                                       NotificationType.NOTIFICATION_DOWNLOAD);
                           }

                           testInnerService.getInstance().startDownload(downloadInfo);

                           if (checkStorageSpace()) {
                               testInnerService.getInstance().setPending(false);
                           }
                           dismissProgressDialog();
                       }
                       // A fetch task runs only when a charge mode is set and is not "0". It
                       // starts right after a non-"5" insert, or when request 26 is sent for type
                       // "5".
                       if (downloadInfo.osVersion != null &&
                               !downloadInfo.osVersion.equals("0")) {
                           startDownloadTask(downloadInfo.userAgent,
                                   downloadInfo.packageName, downloadInfo.brand, null);
                       }
                   } else {
                       String message = CM_Utility.getErrorMessage(retCode);
                       // The message is shown only when it is non-empty, so codes without text
                       // just close the dialog.
                       if (!"".equals(message) && message != null) {
                           Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
                       }
                       dismissProgressDialog();
                   }
               }
               catch (Exception e) {
                   dismissProgressDialog();
                   e.printStackTrace();
               }
               return true;
           }
       }
       else if (requestId == 23) {

           // Any code other than null or 0 shows the generic error dialog and returns false.
           if ((retCode == null || retCode.equalsIgnoreCase("0")) == false) {
                ErrorDialog errorDialog = new ErrorDialog(appContext);
                errorDialog.showErrorMessage(false);
               dismissProgressDialog();
               return false;
           } else {

               ContentInfoParser parser = ContentInfoParser.getInstance();

               OrderDetail contentInfo = parser.parseContentInfo(CM_Utility.loadConfig(requestId, "null"));
               if (contentInfo == null) {

                   return true;
               } else {

                   // The author from the start bundle wins; the reply's value fills it only when
                   // it was missing.
                   if (authorName == null) {
                       authorName = contentInfo.getBizId();
                   }

                   // Chains to request 30 with the time from the content info; its reply only
                   // makes sure the service runs.
                   CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().buildCatalogRequest(contentInfo.getLastTime()), ScreenType.DOWNLOADINGNEWTEST);

               }
           }

       }

       else if (requestId == 30) {

           startDownloadService();
       }
       return true;
   }

	/**
	 * Acts only on a DownloadNoticeWithInfo whose status is SD card full, which gets the same
	 * alert and pause-all as a failed space check. It returns true in every case.
	 */
	public boolean onDownloadError(final DownloadNotice downloadNotice) {
	    
		NLog.d("DownloadNewTest", "CM_DOWNLOAD_ERROR_SDCARD_FULL");
		if ((downloadNotice instanceof DownloadNoticeWithInfo)) {
		    DownloadNoticeWithInfo notice = (DownloadNoticeWithInfo) downloadNotice;
		    if(notice.status == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL ){
                String title = appContext.getString(R.string.download_notenough_space);
                showAlert(title);
                restartDownloads();
            }
		}
	
		return true;
	}

    /**
     * Cuts the input at the '(' that balances the last ')' and drops everything from there on,
     * trailing text included. Example: "Title (Vol 2)" is scanned reversed as ")2 loV( eltiT", the
     * match is found at p=6, and the result is "Title " with its space kept. The input must not be
     * null.
     */
    public String stripParenthesisSuffix(String input) {
        Queue<Character> deque = new LinkedList<Character>();
        String reversedInput = new StringBuilder(input).reverse().toString();
        int p;
        for(p = 0; p < reversedInput.length(); p++) {
            Character c = reversedInput.charAt(p);
            if (c == ')')
                deque.offer(c);
            else if (c == '('){
                // polling an empty queue returns null. A '(' with no ')' after it in the original
                // also ends the scan, so "a(b" becomes "a".
                deque.poll();
                if(deque.isEmpty())
                    break;
            }
        }
        // no balanced trailing group found
        if (p >= reversedInput.length())
            p = 0;
        // p is 0 when the loop ran to the end or stopped on the first reversed character; in both
        // cases the input comes back unchanged.
        if (p != 0)
            input = new StringBuilder(reversedInput.substring(p+1)).reverse().toString();
        return input;
    }

    public void checkStorageChanged(){

        // The comparison is with the value from the previous call; the current storage flag is
        // then stored for the next one.
        if(storageChanged != CM_Utility.isInternalStorage()){
            Toast.makeText(appContext, R.string.storagelocation_changed, Toast.LENGTH_SHORT).show();
        }
		storageChanged = CM_Utility.isInternalStorage();
    }

    /**
     * Unlike startDownload, this gets the URL, size and ticket from the bundle, so no server
     * request is made. The record is inserted and started at once, with the fascicle id and name
     * in sessionId and phoneNumber.
     */
    public void startFascicleDownload(Bundle bundle){

        downloadInfo = new ReaderSettings();
         // Local variable: the chargeMode field is left unchanged, but downloadInfo.osVersion gets
         // this value.
         String chargeMode = bundle.getString("CHARGEMODE");
         contentId = bundle.getString("CONTENTID");
         String contentName = bundle.getString("CONTENTNAME");
         String chapterName = bundle.getString("CHAPTERNAME");
         if (contentName == null) {
             contentName = "";
         }
         String displayName = contentName;
         if (chapterName != null) {
             displayName = displayName + " " + chapterName;
         }
         String fascileName = bundle.getString("fascicleName");
         if (fascileName != null) {
             // Example: name "Book", no chapter and fascicle "Vol 1" give "Book  ( Vol 1 )".
             displayName = displayName + "  ( " + fascileName + " )";
         }
         String imageUrl = bundle.getString("IMAGEURI");
         contentType = bundle.getString("CONTENTTYPE");
         chapterId = bundle.getString("CHAPTERID");
         String localPath = bundle.getString("IMAGEURI");
         String fascicleId = bundle.getString("FASCICLE_ID_TAG");

		 // The fascicle id is passed so type 1 checks that specific fascicle's record.
		 if(!isAlreadyDownloaded(contentId, chapterId,fascicleId,PriceFormatter.parseType(contentType))){
              downloadInfo.channel = displayName;
              downloadInfo.brand = contentType;
              downloadInfo.fontSize = 0;
              downloadInfo.lineSpacing = -1;
              downloadInfo.userAgent = contentId;
              downloadInfo.backgroundColor = contentName;
              downloadInfo.language = imageUrl;
              downloadInfo.osVersion = chargeMode;
              downloadInfo.packageName = chapterId;
              downloadInfo.cacheDir = localPath;
              downloadInfo.serverHost = chapterName;
              downloadInfo.sessionId = fascicleId;
              downloadInfo.phoneNumber = bundle.getString("fascicleName");
              downloadCount = downloadCount + 1;

              long size = bundle.getLong("size");
              String url = bundle.getString("mebUrl");
              // A missing URL or a zero size stops the flow before any record is inserted.
              // downloadCount has already been incremented at this point.
              if(url==null||0==size){
                  Toast.makeText(appContext, R.string.download_resources_error, Toast.LENGTH_LONG).show();
                  return;
              }
              NLog.d("DownloadNewTest", "downloadnewtest download url == " + url);
              NLog.d("DownloadNewTest", "downloadnewtest download size == " + size);
              downloadInfo.theme = url;
              downloadInfo.imei = String.valueOf(size);
              downloadInfo.lineSpacing = Integer.parseInt(downloadInfo.imei);
              downloadInfo.ticketUrl = bundle.getString("ticketURL");
                 Toast.makeText(appContext, appContext.getString(R.string.book_downloading_start),
                         Toast.LENGTH_SHORT).show();
                 startDownloadService();
                 // As in the server-reply path, the pending check must come before insertion so
                 // the new record is not counted.
                 boolean hasPendingDownload = hasPendingDownload();
                 String id = testInnerService.getInstance().insertRecord(downloadInfo);
                 downloadInfo.appVersion = id;
                 if(!hasPendingDownload)
                 {
                    NotificationHelper.showDownloadNotification(appContext, downloadInfo, 0, NotificationType.NOTIFICATION_DOWNLOAD);
                 }
                 else
                 {
                    NotificationHelper.showDownloadNotification(appContext, downloadInfo, 2, NotificationType.NOTIFICATION_DOWNLOAD);
                 }
                 testInnerService.getInstance().startDownload(downloadInfo);
     		     if(checkStorageSpace()){
     				testInnerService.getInstance().setPending(false);
     		     }
                if(downloadInfo.osVersion!=null &&
                        !downloadInfo.osVersion.equals("0"))
                {
                    // Here the fascicle id is passed, so a type-1 task fetches that fascicle
                    // rather than the whole content.
                    startDownloadTask(downloadInfo.userAgent,downloadInfo.packageName,downloadInfo.brand, downloadInfo.sessionId);
                }
          }else {
			     if (downloading) {
                      Toast.makeText(appContext, appContext.getString(R.string.book_downloading),
                                     Toast.LENGTH_SHORT).show();
                 } else {
                      Toast.makeText(appContext, appContext.getString(R.string.book_has_downloaded),
                                     Toast.LENGTH_SHORT).show();
                 }
            }
    }
    public void showProgressDialog(){
    	// Reuses an existing dialog without showing it again; only a new one is configured and
    	// shown.
    	if(progressDialog == null){
            progressDialog = new ProgressDialogHelper(appContext, false);
 		progressDialog.setMessage(appContext.getString(R.string.boutique_reserve_progress_info));
 		progressDialog.setCancelable(false);
		progressDialog.show();
    	}
    }
    /**
     * Unless ErrorDialog.dismissDialogs returns true, this opens the login error dialog with code
     * "-1" and a NoopWlanCallback, the same dialog handleServerResponse shows for code "-1".
     */
    public void resumeDownloads() {
        if (ErrorDialog.dismissDialogs(appContext)) {
            return;
        }
        new ErrorDialog(appContext).onLoginError(true, "-1", new NoopWlanCallback(this));
    }
}
