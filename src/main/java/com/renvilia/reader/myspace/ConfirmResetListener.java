/*
 * Confirms clearing the whole reading history by showing the loading dialog if it is not already
 * up, sending request 38 without cache and clearing this device's local bookshelf.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

/**
 * 重置历史记录对话框，点击确定的响应函数
 */
class ConfirmResetListener implements
		android.content.DialogInterface.OnClickListener {
	final RecentlyReadMore owner;

	ConfirmResetListener(RecentlyReadMore recentlyReadMore) {
		owner = recentlyReadMore;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.loadingDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
		if (!owner.loadingDialog.isShowing())
		{
			owner.loadingDialog.show();
		}
		// Reset so that handleResult processes the code 38 reply instead of dropping it as a
		// cancelled load.
		owner.cancelled = false;
		CM_Utility.sendRequestNoCache(38, null, ScreenType.RECENTLY_READ_MORE);
		BookmarkDao dt = BookmarkDao.getInstance(owner.mParent);
		dt.clearBookshelf(CM_Utility.getDeviceIdentifier());
	}
}
