/*
 * Reads the desc column of the newest download record of a content id. For types "2" and "5" the
 * chapter id narrows the match too.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.database.Cursor;

import com.renvilia.reader.data.DownloadContract;

/**
 * Description of a downloaded book, from the desc column of its download record.
 */
public class BookDescUtil {

	/** "" when no record of the content (and, for types 2 and 5, the chapter) holds one. */
	public static String getBookDesc(Context context, String contentId, String chapterId, String type) {
		String selection = "content_id=?";
		String[] args = { contentId };
		// For type "2" with a null chapterId, only the content id is matched.
		if (("2".equals(type) || "5".equals(type)) && chapterId != null) {
			selection += " and chapter_id=?";
			args = new String[] { contentId, chapterId };
		}
		String desc = "";
		Cursor cursor = context.getContentResolver().query(DownloadContract.downloadUri,
				new String[] { "desc" }, selection, args, "download_time DESC");
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				desc = cursor.getString(0);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return desc;
	}
}
