/*
 * Confirms deleting one recently read entry by showing the loading dialog, sending delete request
 * 37 without cache and removing the book from this device's local bookshelf. The server's reply
 * comes back through RecentlyReadMore.handleResult.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class ConfirmDeleteListener implements
		android.content.DialogInterface.OnClickListener {
	final RecentlyReadMore parent;
	final String key;

	ConfirmDeleteListener(RecentlyReadMore parent, String key) {
		this.parent = parent;
		this.key = key;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.parent.loadingDialog.setMessage(this.parent.mParent.getString(R.string.recently_read_delete_dialog));
		this.parent.loadingDialog.show();
		// key is built in loadBookmarkData as contentId|bookId, so "c1|b9" splits into c1 and b9;
		// the pipe is escaped because split takes a regex.
		String[] arr = key.split("\\|");
		String contentId = arr[0];
		String bookId = arr[1];
		this.parent.cancelled = false;
		CM_Utility.sendRequestNoCache(37, ApiRequestBuilder.getInstance()
				.buildDeleteBookmarkXml(bookId), ScreenType.RECENTLY_READ_MORE);
		BookmarkDao dt = BookmarkDao.getInstance(this.parent.mParent);
		dt.removeFromBookshelf(CM_Utility.getDeviceIdentifier(), contentId);
	}
}
