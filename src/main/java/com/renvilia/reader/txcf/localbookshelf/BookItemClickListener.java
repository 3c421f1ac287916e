/*
 * Routes a tap on the local shelf grid. Position 0 goes to the member zone, and a cell whose book
 * layout is hidden is ignored. In edit mode the tap flips the entry's debugMode flag and checkbox.
 * Otherwise the book's autoUpdate, brand, appVersion and file decide whether to start the open
 * animation or a reader. The screenDensity field works as a state code: 0 and 2 become 1, and 1
 * and 4 become 0. Every state change writes the book back through testInnerService and refreshes
 * the adapter.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.NotificationType;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;

/**
 * OnItemClickListener for the book grid in the local shelf.
 *
 * Position 0 is the "member zone" item; other positions are books.
 * In edit mode a click toggles the checkbox selection; otherwise the book
 * is opened or its download state is changed.
 */
class BookItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Shared shelf whose adapter, item list, context and item operator every branch reads or
     * changes.
     */
    private final LocalBookShelf shelf;

    BookItemClickListener(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The member zone item is handled before any book lookup, so position 0 is never cast to
        // ReaderSettings.
        if (position == 0) {
            shelf.openMemberZone();
            return;
        }

        View bookLayout = view.findViewById(R.id.book_layout);
        // A cell whose book layout is not on screen reacts to nothing.
        if (!bookLayout.isShown()) {
            return;
        }

        // The adapter item and the mShelfItems entry below are both looked up by the same
        // position, so the two lists must stay aligned.
        ReaderSettings book = (ReaderSettings) shelf.getAdapter().getItem(position);

        // Edit mode: toggle checkbox
        if (book.autoUpdate && shelf.mEditMode) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.mCheckBox);
            // The entry's debugMode is kept equal to the checkbox's new state; the selected count
            // and grid are then refreshed.
            if (cb.isChecked()) {
                ((ReaderSettings) shelf.mShelfItems.get(position)).debugMode = false;
                cb.setChecked(false);
            } else {
                ((ReaderSettings) shelf.mShelfItems.get(position)).debugMode = true;
                cb.setChecked(true);
            }
            NLog.d("LocalBookShelf", "short click");
            shelf.updateSelectedCount();
            shelf.getAdapter().notifyDataSetChanged();
            return;
        }

        // May be null; every use below tests for null before calling exists().
        File bookFile = LocalFileUtil.toFile(book.fontName);
        if (book.autoUpdate) {
            // For a supported type, an existing file starts the open animation, and a missing file
            // goes to startLocalReader instead.
            if (LocalFileUtil.isSupportedType(book.brand)) {
                // Supported file type
                if (bookFile != null && bookFile.exists()) {
                    shelf.startBookAnimation(bookLayout, position);
                    return;
                }
                shelf.mItemOperator.startLocalReader(book);
                return;
            }
            // Entries marked with RECENT_READ_FLAG animate only for brand "1" with an existing
            // file and state 3. For example, brand "1" with a missing file goes to startReader.
            if (book.appVersion != null && book.appVersion.equals(LocalBookShelf.RECENT_READ_FLAG)) {
                // Recently read book
                if (book.brand.equalsIgnoreCase("1") && bookFile != null
                        && bookFile.exists() && book.screenDensity == 3) {
                    shelf.startBookAnimation(bookLayout, position);
                    return;
                }
                shelf.mItemOperator.startReader(book);
                return;
            }
            ReaderPreferences2.loadPreferences(shelf.mContext);
            if (NetworkUtil.isConnected(shelf.mContext)) {
                // With no storage space, only a state-0 book continues, and it is switched to
                // state 1; for example, a state-4 book with no space does nothing.
                if (!BookDownloadManager.getInstance(shelf.mContext).checkStorageSpace()
                        && book.screenDensity != 0) {
                    return;
                }
                testInnerService.getInstance().setPending(false);
                switch (book.screenDensity) {
                    case 0:
                    case 2:
                        // States 0 and 2 move to 1 and reset versionName to "0.0". The download
                        // keyed by appVersion is paused, the record is saved, and notification
                        // code 1 is shown.
                        book.screenDensity = 1;
                        book.versionName = "0.0";
                        testInnerService.getInstance().pauseDownload(book.appVersion);
                        testInnerService.getInstance().updateRecord(book);
                        shelf.getAdapter().notifyDataSetChanged();
                        NotificationHelper.showDownloadNotification(
                                shelf.mContext, book, 1,
                                NotificationType.NOTIFICATION_DOWNLOAD);
                        break;
                    case 1:
                        // Without a proxy, downloads are resumed and the book keeps its current
                        // state.
                        if (!WlanAuthManager.isProxyAvailable()) {
                            BookDownloadManager.getInstance(shelf.mContext).resumeDownloads();
                            return;
                        }
                        // Notification code 2 is used when other shelf items are downloading, and
                        // code 0 otherwise.
                        if (shelf.hasDownloadingItems()) {
                            NotificationHelper.showDownloadNotification(
                                    shelf.mContext, book, 2,
                                    NotificationType.NOTIFICATION_DOWNLOAD);
                        } else {
                            NotificationHelper.showDownloadNotification(
                                    shelf.mContext, book, 0,
                                    NotificationType.NOTIFICATION_DOWNLOAD);
                        }
                        BookDownloadManager.getInstance(shelf.mContext).checkStorageChanged();
                        // State 1 becomes 0; replaceItem runs before updateRecord so both see the
                        // new state and version.
                        book.screenDensity = 0;
                        book.versionName = "0.0";
                        testInnerService.replaceItem(book);
                        testInnerService.getInstance().updateRecord(book);
                        NLog.d("dev_4", "into ClickListener");
                        shelf.getAdapter().notifyDataSetChanged();
                        break;
                    case 3:
                        if (NetworkUtil.isConnected(shelf.mContext)) {
                            // Brands other than "2", "3" and "5" animate when the file exists or
                            // there is no file path; brand "2" goes to startReader even if its
                            // file exists.
                            if (!book.brand.equalsIgnoreCase("2")
                                    && !book.brand.equalsIgnoreCase("3")
                                    && !book.brand.equalsIgnoreCase("5")
                                    && (bookFile == null || bookFile.exists())) {
                                shelf.startBookAnimation(bookLayout, position);
                                return;
                            }
                            shelf.mItemOperator.startReader(book);
                            return;
                        }
                        // Reached only when this second connectivity check returns false.
                        LocalLoginUtil.getInstance(shelf.mContext)
                                .showOfflineConfirm(shelf.mContext, null);
                        break;
                    case 4:
                        // State 4 takes the same notification path as state 1 and also ends in
                        // state 0.
                        if (!WlanAuthManager.isProxyAvailable()) {
                            BookDownloadManager.getInstance(shelf.mContext).resumeDownloads();
                            return;
                        }
                        if (shelf.hasDownloadingItems()) {
                            NotificationHelper.showDownloadNotification(
                                    shelf.mContext, book, 2,
                                    NotificationType.NOTIFICATION_DOWNLOAD);
                        } else {
                            NotificationHelper.showDownloadNotification(
                                    shelf.mContext, book, 0,
                                    NotificationType.NOTIFICATION_DOWNLOAD);
                        }
                        if (!WlanAuthManager.isProxyAvailable()) {
                            BookDownloadManager.getInstance(shelf.mContext).resumeDownloads();
                        }
                        BookDownloadManager.getInstance(shelf.mContext).checkStorageChanged();
                        book.screenDensity = 0;
                        book.versionName = "0.0";
                        testInnerService.replaceItem(book);
                        testInnerService.getInstance().updateRecord(book);
                        shelf.getAdapter().notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } else {
                // No network
                if (book.brand.equalsIgnoreCase("1") && bookFile != null
                        && bookFile.exists() && book.screenDensity == 3) {
                    shelf.startBookAnimation(bookLayout, position);
                    return;
                }
                // Other brands with an existing file in state 3 open directly in the reader.
                if (bookFile != null && bookFile.exists()
                        && book.screenDensity == 3) {
                    shelf.mItemOperator.startReader(book);
                    return;
                }
                // Any other offline case asks the user to confirm offline use.
                LocalLoginUtil.getInstance(shelf.mContext)
                        .showOfflineConfirm(shelf.mContext, null);
            }
        }
        shelf.mAdapter = null;
    }
}
