/*
 * Holds the reader's display settings and a queue of reading positions. loadSettings reads font
 * size, brightness, night mode and line spacing from ReaderPreferences2, and saveSettings writes
 * them back. recordRead gathers one ReadRecord per book, and flushPendingReads writes each record
 * to the shelf manager and to bookmarks, then empties the queue. initPending must run before
 * recordRead, loadSettings or flushPendingReads, since all three use the list; releasePending
 * drops the list again.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.Color;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.util.ArrayList;

public class ReaderDisplaySettings {
    
    public boolean nightMode = false;
    public int fontSize = 24;
    public int titleHeight;
    public int scrollbarHeight;
    
    public int textColor = Color.BLACK;
    public int backgroundColor = Color.rgb(0xDE, 0xE3, 0xF7);
    public int brightness;
    public float displayScale;
    /**
     * skipSync is passed inverted as the last argument of saveBookmark, and reportEnabled gates
     * both the network report and the bookmark save during a flush.
     */
    public boolean skipSync = false, reportEnabled = true;
    private ArrayList pendingReads;
    Context context;
    
    ReaderDisplaySettings(Context context) {
        this.context = context;
        displayScale = ReaderPreferences2.getSettingLineSpace();
    }
    
    /**
     * Night mode and day mode each set fixed opaque background and text colours, replacing any
     * earlier values, including the defaults above.
     */
    private void applyNightMode (boolean on) {
        if (on) {
            backgroundColor = Color.BLACK;
            textColor = 0xFF424542;
        } else {
            backgroundColor = 0xFFDBDBDB;
            textColor = 0xFF4A3831;
        }
    }
    
    private void saveSettings() {
        ReaderPreferences2.setSettingReaderMode(nightMode);
        // Brightness is stored through setSettingNight, which loadSettings reads back with
        // getSettingNight.
        ReaderPreferences2.setSettingNight(brightness);
        ReaderPreferences2.setSettingFontSize(fontSize);
        ReaderPreferences2.commitReader();
    }
    
    public void initPending() {
        pendingReads = new ArrayList();
    }
    
    public void recordRead(String bookId, String bookName, String sectionId) {
        // A position is recorded only when a reader, its magazine view, a book name and a
        // non-catalog page are all present, and only for pages 1 and up.
        if (MagzineReader.getInstance() != null
                && MagzineReader.getInstance().magazineView != null
                && MagzineReader.getInstance().bookName != null
                && MagzineReader.getInstance().magazineView.vmag != null
                && !MagzineReader.getInstance().magazineView.vmag.isCatalog()) {
            int currentPage = MagzineReader.getInstance().magazineView.getCurrentPage();

            if (currentPage >= 1) {
                boolean handled = false;

                // Matching on bookId ignores case, so each book keeps at most one pending entry;
                // for example, an entry for "ab1" at page 3 that is hit again as "AB1" on page 5
                // moves to page 5 with the new chapter.
                for (int i = 0; i < pendingReads.size(); ++i) {
                    ReadRecord entry = (ReadRecord) pendingReads.get(i);
                    if (entry.bookId != null
                            && entry.bookId.equalsIgnoreCase(bookId)) {
                        // A null sectionId with an unchanged page leaves the entry alone, but with
                        // a changed page it overwrites the chapter with null.
                        if (entry.page != currentPage
                                || (sectionId != null && !sectionId
                                        .equalsIgnoreCase(entry.chapter))) {
                            entry.page = currentPage;
                            entry.chapter = sectionId;
                            pendingReads.set(i, entry);
                        }
                        handled = true;
                        break;
                    }
                }
                
                if (!handled) {
                    pendingReads.add(new ReadRecord(this, bookId, 
                            bookName, sectionId, currentPage));
                }
            }
        }
    }
    
    public void persist() {
        saveSettings();
        flushPendingReads();
    }
    
    public void loadSettings() {
        titleHeight = (int)context.getResources().getDimension(R.dimen.magzine_title_height);
        scrollbarHeight = (int)context.getResources().getDimension(R.dimen.reader_scrollbar_height);
        nightMode = ReaderPreferences2.isSettingReaderMode();
        fontSize = ReaderPreferences2.getSettingFontSize();
        brightness = ReaderPreferences2.getSettingNight();
        displayScale = ReaderPreferences2.getSettingLineSpace();
        MagzineReader.getInstance().showHintWindow = ReaderPreferences2.isShowHintWindow();
        applyNightMode(nightMode);
        // Any positions queued before this reload are discarded, not flushed.
        pendingReads.clear();
        MagzineReader.getInstance().bottomView.refresh();
        MagzineReader.getInstance().magazineView.applyLocalFile();
    }
    
    public void releasePending() {
        if (pendingReads != null) {
            pendingReads.clear();
            pendingReads = null;
        }
    }
    
    public boolean toggleNightMode() {
        nightMode = !nightMode;
        applyNightMode(nightMode);
        return nightMode;
    }
    
    public void flushPendingReads() {
        BookmarkDao bookmarkDao = BookmarkDao.getInstance(MagzineReader.getInstance());
        for (int i = 0; i < pendingReads.size(); ++i) {
            ReadRecord entry = (ReadRecord) pendingReads.get(i);
           // Every entry updates the shelf progress, whatever reportEnabled says.
           BookShelfManager.getInstance(context).updateReadProgress(
                3, entry.bookId, null, null,
                    entry.page);
            
            if (reportEnabled) {
                // The network report needs both connectivity and CM_Utility's permission, while
                // the bookmark below is saved even without a network.
                if (NetworkUtil.isNetworkAvailable(context) && CM_Utility.isReportAllowed()) {
                    CM_Utility.sendRequest(36, 
                            ApiRequestBuilder.getInstance().joinParts4(entry.bookId, entry.bookId,
                                    entry.page, 0), ScreenType.MAGZINEREADER);
                }
                bookmarkDao.saveBookmark(entry.bookId, 
                    entry.bookName, 
                    3, 
                    null, 
                    null, null, 
                    entry.chapter, 
                    entry.page, 
                    !skipSync);
            }
        }
        // The list is cleared only after the loop, so an exception partway through leaves every
        // entry queued for the next flush.
        pendingReads.clear();
    }
}
