/*
 * Updates one download row through the content resolver, stamping it with the current time and a
 * sort initial from PinyinIndexer; it returns quietly when the app context, the item or its row id
 * is missing.
 */
package com.renvilia.reader.txcf.common;

import android.content.ContentValues;
import android.content.Context;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;

/**
 * Files a finished download on the shelf: its record moves to the front of the recency order
 * (update_order) and gets the sort initial of its name.
 */
public class RecordArchiver {

	public static void archive(ReaderSettings item) {
		Context context = CM_Utility.getInstance();
		if (context == null || item == null || item.appVersion == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("update_order", System.currentTimeMillis());
		values.put("initial", PinyinIndexer.getInstance().getInitial(item.channel));
		// item.appVersion serves as the row's _id, so at most one row changes.
		context.getContentResolver().update(DownloadContract.downloadUri, values, "_id=?",
				new String[] { item.appVersion });
	}
}
