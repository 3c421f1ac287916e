/*
 * Reads and updates the reader's bookshelf from two stores: downloaded items in the
 * DownloadContract provider table and recent-read entries kept by BookmarkDao. Rows from both are
 * copied into ReaderSettings objects whose fields are reused as item fields, for example brand for
 * the item type and userAgent for the content id. getInstance keeps one process-wide instance and
 * puts the caller's context into it on every call, so every provider query uses the most recent
 * caller's context. Each progress write stamps update_order with the current time, and
 * sortOrder(1) uses that column to list recently touched items first. syncRecentProgress copies
 * recent-read progress onto matching download rows of type 3 and then drops the recent entry.
 */
package com.renvilia.reader.txcf.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BookShelfManager {
    /**
     * Created lazily by getInstance. The constructor also creates the BookmarkDao and loads
     * ReaderPreferences2 once, with the first context it receives.
     */
    private static BookShelfManager instance;

    private Context context;
    private BookmarkDao bookmarkDao;
    
    private BookShelfManager(Context context) {
        this.context = context;
        bookmarkDao = BookmarkDao.getInstance(this.context);
        ReaderPreferences2.loadPreferences(this.context);
    }
    
    public static BookShelfManager getInstance(Context context) {
        if(instance == null) {
            instance = new BookShelfManager(context);
        }
        // Runs on every call, not only on the first one, so later queries go through whichever
        // context called last.
        instance.context = context;
        return instance;
    }
    
    /**
     * Maps a sort choice to an ORDER BY clause. 1 puts the most recently updated rows first, with
     * _id as a tie breaker. 2 groups rows by type, then content_type, then initial. 3 groups by
     * type, then initial. Any other value gives an empty string. Types 2 and 3 depend on the
     * initial column that fillMissingInitials fills in.
     */
    private String sortOrder(int sortType) {
        String sortOrder = "";
        switch (sortType) {
            case 1:
                sortOrder += "update_order DESC ,_id DESC";
                break;
            case 2:
                sortOrder += "type ASC ,content_type ASC ,initial ASC";
                break;
            case 3:
                sortOrder += "type ASC ,initial ASC";
                break;
        }
        return sortOrder;
    }
    
    /**
     * Looks up the download row of one item and returns column 8 of BookColumns.projection, which
     * queryItems also reads into fontName. It returns an empty string when no row matches or the
     * cursor is null. Only type-3 rows are searched.
     */
    public String queryDownloadPath(String type,String contentId,String chapterId) {
    	String filePath = "";
    	StringBuilder selectionBuf = new StringBuilder();
        String[] selectionArgs = null;
        // Types "1" and "3" match on content id alone, while types "2" and "5" also need the
        // chapter. For example, type "2" with content "abc" and chapter "7" gives "type = 3 and
        // content_id = ? and chapter_id = ?" with the arguments abc and 7.
        if(type.equals("1") || type.equals("3")){
            selectionBuf.append("type = ");
            selectionBuf.append(3);
            selectionBuf.append(" and content_id");
            selectionBuf.append(" = ?");
            selectionArgs = new String[] { String.valueOf(contentId) };
        }
        
        if(type.equals("2") || type.equals("5")){
        	selectionBuf.append("type = ");
            selectionBuf.append(3);
            selectionBuf.append(" and content_id");
            selectionBuf.append(" = ?");
            selectionBuf.append(" and chapter_id");
            selectionBuf.append(" = ?");
            selectionArgs = new String[] { String.valueOf(contentId), String.valueOf(chapterId) };
        }
        
        String selection = null;
        // Any other type leaves the builder empty, and the method returns "" without querying.
        if (!selectionBuf.toString().equals("")) {
        	selection = selectionBuf.toString();
        }else{
        	return filePath;
        }
        
        Cursor resultCusor = context.getContentResolver().query(DownloadContract.downloadUri, 
        		BookColumns.projection, selection, selectionArgs, "download_time DESC");
    	if(resultCusor != null){
            // Rows come newest first by download_time, so only the first row, the newest match,
            // is read.
            if(resultCusor.moveToNext()){
            	filePath = resultCusor.getString(8);
            }
            resultCusor.close();
        }
    	return filePath;
    }
    
    /**
     * Converts the BookmarkDao shelf for this device, loaded with the arguments 0 and 5, into
     * ReaderSettings. Each entry is marked with RECENT_READ_FLAG. syncRecentProgress later reads
     * brand, userAgent, packageName and lastState back out of these objects.
     */
    public ArrayList getRecentBooks() {
        ArrayList items = new ArrayList();
        
        ItemList bookGrandesItemList = bookmarkDao.loadBookshelf(CM_Utility.getDeviceIdentifier(), 0, 5);
        if (bookGrandesItemList != null) {
            if (bookGrandesItemList.itemCount() > 0) {
                for (int i = 0; i < bookGrandesItemList.itemCount(); i++) {
                    ExtendedItem item = (ExtendedItem) bookGrandesItemList.getItem(i);
                    ReaderSettings readerSettings = new ReaderSettings();
                    readerSettings.appVersion = LocalBookShelf.RECENT_READ_FLAG;
                    readerSettings.channel = item.subtitle;
                    // The numeric item type is kept as a string, because queryDownloadPath and
                    // syncRecentProgress compare it with "1", "2", "3" and "5".
                    readerSettings.brand = String.valueOf(item.type);
                    readerSettings.backgroundColor = item.subtitle;
                    // The item title serves as the content id. It is passed as contentId below and
                    // matched against content_id in syncRecentProgress.
                    readerSettings.userAgent = item.title;
                    readerSettings.packageName = String.valueOf(item.info.chapterId);
                    readerSettings.lastState = item.info.state;
                    readerSettings.serverHost = item.info.chapterName;
                    // Runs one provider query per entry to attach the local download path, or ""
                    // when the item has no download row.
                    readerSettings.fontName = queryDownloadPath(readerSettings.brand,item.title,String.valueOf(item.info.chapterId));
                    readerSettings.sdkVersion = item.url;
                    readerSettings.token = item.imageUrl;
                    readerSettings.mode = item.width;
                    readerSettings.autoUpdate = true;
                    items.add(readerSettings);
                }
            }
        }
        return items;
    }

    /**
     * Lists download rows in the chosen sort order. Only type-3 rows are listed, except when
     * auto-login is off and the device is on a mobile network. In that case the selection is null
     * and no row filter is applied.
     */
    public ArrayList searchByType(int sortType) {
        String selection;
        if (LocalLoginUtil.getAutoLoginEnabled()) {
            selection = "type = 3";
        } else {
            if (CM_Utility.isMobileNetwork()) {
                selection = null;
            } else {
                selection = "type = 3";
            }
        }

        String sortOrder = sortOrder(sortType);
        return queryItems(selection, sortOrder);
    }

    public ArrayList searchBooks(String searchContent) {
        String selection = "";

        // A blank search leaves the selection as an empty string, so no name or type condition is
        // added. Otherwise the characters %, _ and ' go through PriceFormatter.escapeChar before
        // the text is placed inside a LIKE pattern, which matches the text anywhere in the name.
        if (!PriceFormatter.isBlank(searchContent)) {
            searchContent = PriceFormatter.escapeChar(searchContent, '%');
            searchContent = PriceFormatter.escapeChar(searchContent, '_');
            searchContent = PriceFormatter.escapeChar(searchContent, '\'');
            
            selection += "name like '%" + searchContent + "%'escape '\n'";
            selection += " and type = 3";
        }

        // Results always use the most-recently-updated order.
        String sortOrder = sortOrder(1);
        return queryItems(selection, sortOrder);
    }

    /**
     * Turns every row of the download table that matches the selection into a ReaderSettings
     * object, mapping columns by their position in BookColumns.projection. Columns 4 and 15 are
     * not read. A null cursor gives an empty list.
     */
    public ArrayList queryItems(String selection, String sortOrder) {
        Cursor resultCusor = context.getContentResolver().query(DownloadContract.downloadUri, 
        		BookColumns.projection, 
                selection, null, sortOrder);
        ArrayList items = new ArrayList();
        if (resultCusor != null) {
            while(resultCusor.moveToNext()){
                ReaderSettings readerSettings = new ReaderSettings();
                readerSettings.appVersion = resultCusor.getString(0);
                readerSettings.channel = resultCusor.getString(1);
                readerSettings.screenDensity = resultCusor.getInt(2);
                readerSettings.imei = resultCusor.getString(3);
                readerSettings.userAgent = resultCusor.getString(5);
                readerSettings.backgroundColor = resultCusor.getString(6);
                readerSettings.lastSyncTime = resultCusor.getLong(7);
                readerSettings.theme = resultCusor.getString(9);
                readerSettings.fontSize = resultCusor.getInt(10);
                readerSettings.language = resultCusor.getString(11);
                readerSettings.fontName = resultCusor.getString(8);
                readerSettings.osVersion = resultCusor.getString(12);
                readerSettings.brand = resultCusor.getString(13);
                readerSettings.packageName = resultCusor.getString(14);
                readerSettings.cacheDir = resultCusor.getString(16);
                readerSettings.serverHost = resultCusor.getString(17);
                readerSettings.lastState = resultCusor.getInt(18);
                // Column 3 must hold a decimal integer string. Integer.parseInt throws
                // NumberFormatException for anything else, including null.
                readerSettings.lineSpacing = Integer.parseInt(readerSettings.imei);
                readerSettings.region = resultCusor.getString(19);
                readerSettings.networkType = resultCusor.getString(20);
                readerSettings.sessionId = resultCusor.getString(21);
                readerSettings.phoneNumber = resultCusor.getString(22);
                if (!"".equals(readerSettings.cacheDir) && !"null".equals(readerSettings.cacheDir)) {
                    if (readerSettings.cacheDir != null && readerSettings.cacheDir.contains("http://")) {
                        readerSettings.sdkVersion = readerSettings.cacheDir;
                    } else {
                        readerSettings.sdkVersion = readerSettings.language;
                    }
                } else {
                    readerSettings.sdkVersion = readerSettings.language;
                }
                readerSettings.autoUpdate = true;
                items.add(readerSettings);
            }
            resultCusor.close();
        }
        return items;
    }

    public void recordProgress(int type, String contentId, String chapterId, String fascicleId, int progress) {
        updateProgress(type, contentId, chapterId, fascicleId, progress);
    }

    public void updateBookshelf(int type, String contentId, String chapterId, String fascicleId, int progress) {
        updateProgress(type, contentId, chapterId, fascicleId, progress);
    }

    public void updateReadProgress(int type, String contentId, String chapterId, String fascicleId, int progress) {
        updateProgress(type, contentId, chapterId, fascicleId, progress);
    }

    /**
     * Writes reading progress into the download row of a type-3 item. A null or whitespace-only
     * contentId does nothing. Each case matches rows differently: type 1 by content and fascicle,
     * and also sets chapter_id; types 2 and 5 by content and chapter; type 3 by content alone. Any
     * other type writes nothing.
     */
    public void updateProgress(int type, String contentId, String chapterId, String fascicleId, int progress) {
        if (contentId == null || contentId.trim().length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        // The timestamp is what moves the touched row to the top under sortOrder(1).
        values.put("update_order", System.currentTimeMillis());
        switch (type) {
            case 1:
                // Types 1 and 2 write nothing when chapterId is null.
                if (chapterId != null) {
                    values.put("chapter_id", chapterId);
                    values.put("page", progress);
                    String selection = "content_id=? and type=" + 3;

                    // A blank fascicle id matches rows whose fascicle_id is NULL or empty.
                    // Otherwise the escaped id is placed directly in the SQL text.
                    if (PriceFormatter.isBlank(fascicleId)) {
                        selection += " and (fascicle_id is null or fascicle_id='')";
                    } else {
                        selection += " and fascicle_id='" + PriceFormatter.escapeQuotes(fascicleId) + "'";
                    }
                    context.getContentResolver().update(DownloadContract.downloadUri, values, selection,
                            new String[] { contentId });
                }
                break;
            case 2:
                if (chapterId != null) {
                    values.put("page", progress);
                    context.getContentResolver().update(DownloadContract.downloadUri, values, 
                            "content_id=? and chapter_id=? and type=" + 3, new String[] { contentId, chapterId });
                }
                break;
            case 3:
                values.put("page", progress);
                context.getContentResolver().update(DownloadContract.downloadUri, values, "content_id=? and type=" + 3,
                        new String[] { contentId });
                break;
            case 5:
                values.put("page", progress);
                // String.valueOf turns a null chapterId into the text "null", so a null chapter
                // still runs the update, unlike cases 1 and 2.
                context.getContentResolver().update(DownloadContract.downloadUri, values,
                        "content_id=? and chapter_id=? and type=" + 3,
                        new String[] { contentId, String.valueOf(chapterId) });
                break;
        }
    }

    /**
     * Removes the local file first when delFile is set, then removes the download row by _id. The
     * result of deleteFile is not checked, so the row is deleted either way.
     */
    public void deleteBookmark(String bookmarkId, String storePath, boolean delFile) {
        if (delFile) {
            deleteFile(storePath);
        }
        context.getContentResolver().delete(DownloadContract.downloadUri, "_id=?",
                new String[] { String.valueOf(bookmarkId) });
    }

    /**
     * Does the same conversion as getRecentBooks, but for the fixed shelf id "00001" with the
     * arguments 0 and 6, and it leaves mode unset.
     */
    public ArrayList loadDefaultItems() {
        ArrayList defaultItems = new ArrayList();

        ItemList bookGrandesItemList = bookmarkDao.loadBookshelf("00001", 0, 6);
        if (bookGrandesItemList != null) {
            if (bookGrandesItemList.itemCount() > 0) {
                for (int i = 0; i < bookGrandesItemList.itemCount(); i++) {
                    ExtendedItem item = (ExtendedItem) bookGrandesItemList.getItem(i);
                    ReaderSettings readerSettings = new ReaderSettings();
                    readerSettings.appVersion = LocalBookShelf.RECENT_READ_FLAG;
                    readerSettings.channel = item.subtitle;
                    readerSettings.brand = String.valueOf(item.type);
                    readerSettings.backgroundColor = item.subtitle;
                    readerSettings.userAgent = item.title;
                    readerSettings.packageName = String.valueOf(item.info.chapterId);
                    readerSettings.lastState = item.info.state;
                    readerSettings.serverHost = item.info.chapterName;
                    readerSettings.fontName = queryDownloadPath(readerSettings.brand,item.title,String.valueOf(item.info.chapterId));
                    readerSettings.sdkVersion = item.url;
                    readerSettings.token = item.imageUrl;
                    readerSettings.autoUpdate = true;
                    defaultItems.add(readerSettings);
                }
            }
        }
        return defaultItems;
    }

    /**
     * Removes the entry from this device's BookmarkDao shelf. The download table is not changed.
     */
    public void removeBook(String contentId) {
        bookmarkDao.removeFromBookshelf(CM_Utility.getDeviceIdentifier(), contentId);
    }

    /**
     * Matches the row by its stored path. It rewrites chapter_id and page and bumps update_order
     * so the row sorts first.
     */
    public void updateDownloadRecord(String storePath, String chapterId, String page) {
        ContentValues values = new ContentValues();
        values.put("path", storePath);
        values.put("chapter_id", chapterId);
        values.put("page", page);
        values.put("update_order", System.currentTimeMillis());
        context.getContentResolver().update(DownloadContract.downloadUri, values, "path=?",
                new String[] { String.valueOf(storePath) });
    }

    /**
     * Computes the index letter for every download row whose initial is NULL or empty. The letter
     * comes from column 1 through PinyinIndexer, and sort types 2 and 3 order rows by it. For
     * example, a name starting with "b" gets "B".
     */
    public void fillMissingInitials() {
        String selection = "initial IS NULL or initial=''";
        Cursor resultCusor = context.getContentResolver().query(DownloadContract.downloadUri, BookColumns.projection, selection, null, null);
        if (resultCusor != null) {
            while(resultCusor.moveToNext()){
                ContentValues values = new ContentValues();
                String dateId = resultCusor.getString(0);
                values.put("initial", PinyinIndexer.getInstance().getInitial(
                                resultCusor.getString(1)));
                // Column 0 is the row id. It is concatenated into the where clause instead of
                // being bound as an argument.
                context.getContentResolver().update(DownloadContract.downloadUri, values, "_id=" + dateId, null);
            }
            resultCusor.close();
        }
    }

    /**
     * Returns true for a null path, which does nothing, and after File.delete has been called on
     * an existing regular file. It returns false when the path is not an existing file or when an
     * exception is thrown. The boolean that File.delete returns is not consulted.
     */
    public boolean deleteFile(String filePath) {
        boolean delResult = true;
        if (filePath != null) {
            File file = new File(filePath);
            try {
                if (file.isFile() && file.exists()) {
                    file.delete();
                } else {
                    delResult = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                delResult = false;

            }
        }
        return delResult;
    }

    /**
     * Moves each recent-read entry's chapter and page onto its matching type-3 download row, then
     * removes the recent entry from the BookmarkDao shelf. An entry with no matching row stays on
     * the shelf unchanged.
     */
    public void syncRecentProgress() {
        ArrayList localBookMarks = getRecentBooks();
        // The loop walks the list from last to first. Each update stamps update_order with the
        // current time, so index 0 is written last and ends up newest or tied for newest.
        for (int i = localBookMarks.size() - 1; i >= 0; i--) {
            ReaderSettings readerSettings = (ReaderSettings) localBookMarks.get(i);
            String selection;
            String[] selectionArgs;
            // Type "1" also matches on the fascicle id held in sessionId, type "3" matches on
            // content alone, and every other type also matches the chapter kept in packageName.
            if ("1".equals(readerSettings.brand)) {
                if (PriceFormatter.isBlank(readerSettings.sessionId)) {
                    selection = "type=? and content_id=? and (fascicle_id is null or fascicle_id='')";
                    selectionArgs = new String[] { String.valueOf(3), readerSettings.userAgent };
                } else {
                    selection = "type=? and content_id=? and fascicle_id=?";
                    selectionArgs = new String[] { String.valueOf(3), readerSettings.userAgent,
                            PriceFormatter.escapeQuotes(readerSettings.sessionId) };
                }
            } else if ("3".equals(readerSettings.brand)) {
                selection = "type=? and content_id=?";
                selectionArgs = new String[] { String.valueOf(3), readerSettings.userAgent };
            } else {
                selection = "type=? and content_id=? and chapter_id=?";
                selectionArgs = new String[] { String.valueOf(3), readerSettings.userAgent, readerSettings.packageName };
            }
            Cursor resultCusor = context.getContentResolver().query(DownloadContract.downloadUri, BookColumns.projection, selection,
                    selectionArgs, null);
            // The query only checks whether a matching row exists. The update below reuses the
            // same selection and arguments.
            if (resultCusor != null && resultCusor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("chapter_id", readerSettings.packageName);
                values.put("page", readerSettings.lastState);
                values.put("update_order", System.currentTimeMillis());
                // The recent entry is removed only when at least one download row was actually
                // updated, so its progress is not lost.
                if (context.getContentResolver().update(DownloadContract.downloadUri, values, selection, selectionArgs) > 0) {
                    removeBook(readerSettings.userAgent);
                }
            }
            if (resultCusor != null) {
                resultCusor.close();
            }
        }
    }

    /**
     * Builds a map from each path to true for download rows whose content_type is txt, epub or
     * umd. Callers can use it as a set of local text-file paths.
     */
    public HashMap getTextPaths() {
        String[] projection = new String[] { "path" };
        Cursor resultCusor = context.getContentResolver().query(DownloadContract.downloadUri,
                projection, "content_type in ('txt','epub','umd')",
                null, null);
        HashMap download_map = new HashMap();
        if (resultCusor != null) {
            while (resultCusor.moveToNext()) {
                download_map.put(resultCusor.getString(resultCusor.getColumnIndex("path")), true);
            }
            resultCusor.close();
        }
        return download_map;
    }
}
