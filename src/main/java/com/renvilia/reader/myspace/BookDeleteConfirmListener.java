/*
 * Handles the confirm button of the delete-one-book dialog. It swaps the progress message, shows
 * the progress dialog, collapses every group and sends request 40 with the selected book's
 * contentID. When that request returns "0", handleResult reloads the list from page one.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

import java.util.Map;

class BookDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookMarkView owner;

    /**
     * 删除一本书
     */
    BookDeleteConfirmListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.deleteProgress.setMessage(owner.activity.getString(R.string.recently_read_delete_dialog));
        owner.deleteProgress.show();
        // 获得当前点击的item

        String bookId = ((Map) owner.bookList.get(owner.getSelectedChild())).get("contentID").toString();
        int n = owner.listView.getCount();
        for (int i = 0; i < n; i++) {
			owner.listView.collapseGroup(i);
		}
        // The bookId above is read from bookList at getSelectedChild, which holds the group
        // position stored by onCreateContextMenu, so it names the long-pressed book.
        CM_Utility.sendRequestNoCache(40,
                ApiRequestBuilder.getInstance().identity4(bookId), ScreenType.MY_BOOKMARK);
    }
}
