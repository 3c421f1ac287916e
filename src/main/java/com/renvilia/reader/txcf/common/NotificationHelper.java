/*
 * Posts and cancels download-status notifications for reader content. showDownloadNotification
 * turns a download state into a status string, builds the tap target through buildDownloadIntent,
 * and hands the notification to showNotification, which posts it only when
 * CM_Utility.isMobileNetwork returns true. A finished download opens the reader activity chosen by
 * the content type in settings.brand, with chapter and book details as extras; queryChapterDesc
 * supplies a stored description for the ListeningBookActivity case. The notification manager sits
 * in a static field and every method is static synchronized, so calls from different threads run
 * one at a time.
 */
package com.renvilia.reader.txcf.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SMS_wakeup;
import com.renvilia.reader.txcf.book.BookReader;

public class NotificationHelper {

	/**
	 * Set from settings.appVersion on each showDownloadNotification call, so it holds that value
	 * from the most recent notification.
	 */
	public static String currentContentId;
	/**
	 * Written by showNotification and cancelNotification, each of which fetches it from the
	 * context again before use.
	 */
	private static NotificationManager notificationManager;

	/**
	 * Builds the intent opened when the notification is tapped. Every path adds jump_loading and
	 * sets single-top, so an instance of the target activity already at the top of its task is
	 * reused instead of a new one being stacked.
	 */
	private static Intent buildDownloadIntent(Context context, int downloadType,
			ReaderSettings settings) {
		Intent intent = null;
		// a finished download opens the matching reader, any other state the wake-up screen
		if (downloadType == 3) {
			// brand must parse as an integer or this throws. An unmatched value opens the wake-up
			// screen.
			switch (Integer.parseInt(settings.brand)) {
			case 2:
				intent = new Intent(context, ComicReader.class);
				intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
				intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
				intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
				intent.putExtra("CHAPTER_NAME_TAG", settings.serverHost);

				intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("BIG_LOGO_TAG", settings.cacheDir);
				intent.putExtra("COME_FROM_OFFLINE", true);
				intent.putExtra("NotifyFlag", true);
				break;
			case 1:
				intent = new Intent(context, BookReader.class);
				intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
				intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
				intent.putExtra("PATH", settings.fontName);

				// Only this case guards the chapter id against null; the other readers put it as
				// it is.
				if (settings.packageName != null)
					intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
				intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("BIG_LOGO_TAG", settings.cacheDir);
				intent.putExtra("COME_FROM_OFFLINE", true);
				intent.putExtra("FASCICLE_ID_TAG", settings.sessionId);

				break;
			case 5:
				intent = new Intent(context, ListeningBookActivity.class);
				intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
				intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
				intent.putExtra("CHAPTER_NAME_TAG", settings.serverHost);

				intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
				intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("BIG_LOGO_TAG", settings.cacheDir);
				intent.putExtra("COME_FROM_OFFLINE", true);
				if (settings.brand.equalsIgnoreCase("5")) {

					// An empty or missing description leaves BOOK_DESC_TAG unset, so the reader
					// gets no extra rather than an empty string.
					String desc = queryChapterDesc(context, settings.userAgent,
							settings.packageName, settings.brand);
					if (desc != null && !desc.equals(""))
						intent.putExtra("BOOK_DESC_TAG", desc);
				}
				break;
			case 3:
				intent = new Intent(context, MagzineReader.class);
				intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
				intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);				
				intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("BIG_LOGO_TAG", settings.cacheDir);
				intent.putExtra("COME_FROM_OFFLINE", true);
				break;
			default:
				intent = new Intent(context, SMS_wakeup.class);
				break;
			}
		} else {
			intent = new Intent(context, SMS_wakeup.class);
		}
		intent.putExtra("jump_loading", true);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Reads the desc column of the download record matching content id, chapter id and type.
	 * Returns an empty string when any argument is null, or when the query gives no cursor or no
	 * rows; with several matches only the first row is read. A NULL desc comes back as null, which
	 * is why the caller checks for both null and empty.
	 */
	public static String queryChapterDesc(Context context, String contentId,
			String chapterId, String content_type) {

		String l_desc = "";
		if (contentId == null || chapterId == null || content_type == null) {
			return l_desc;
		}

		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(DownloadContract.downloadUri, new String[] { "desc" },
				"content_id=? and chapter_id=? and content_type=?",
				new String[] { contentId, chapterId, content_type }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {

				// From the cursor's initial before-first position, moveToNext lands on the first
				// row; the count check above guarantees that row exists.
				cursor.moveToNext();
				l_desc = cursor.getString(cursor.getColumnIndex("desc"));
			}
			cursor.close();
		}

		return l_desc;
	}

	/**
	 * Posts under the given id only when CM_Utility.isMobileNetwork returns true; otherwise the
	 * notification is dropped. A later post with the same id replaces the earlier one, and
	 * showDownloadNotification passes a NotificationType ordinal, so there is one notification per
	 * type.
	 */
	public static synchronized void showNotification(Notification mNotification,
			Context context, int downloadType) {
		if (CM_Utility.isMobileNetwork()) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(downloadType, mNotification);
		}
	}

	/**
	 * Clears every notification this app has posted, not only the download ones.
	 */
	public static synchronized void cancelAllNotifications(Context context) {
		NotificationManager notificationService = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationService.cancelAll();
	}

	/**
	 * The id must match the one used when posting, which showDownloadNotification takes from
	 * type.ordinal() rather than from the download state.
	 */
	public static synchronized void cancelNotification(Context context, int downloadType) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(downloadType);
	}
	/**
	 * downloadType is the state (0 downloading, 1 stopped, 2 waiting, 3 finished, 4 connect
	 * error), while type picks the notification slot. Only states 0 and 3 change
	 * BookDownloadManager's downloading flag, to true and false; the other states leave it as it
	 * was.
	 */
	public static synchronized void showDownloadNotification(Context context,
			ReaderSettings settings, int downloadType, NotificationType type) {
		currentContentId = settings.appVersion;
		String downloadStatus = null;
		switch (downloadType) {
		case 0:
			downloadStatus = context.getString(R.string.downloading);
			BookDownloadManager.setDownloading(true);
			break;
		case 1:
			downloadStatus = context.getString(R.string.download_stop);
			break;
		case 2:
			downloadStatus = context.getString(R.string.downloading_status_waiting);
			break;
		case 3:
			downloadStatus = context.getString(R.string.downloaded);
			BookDownloadManager.setDownloading(false);
			break;
		case 4:
			downloadStatus = context.getString(R.string.downloading_status_connect_error);
			break;
		}
		Intent intent = buildDownloadIntent(context, downloadType, settings);
		// The request code is type.ordinal(), and FLAG_UPDATE_CURRENT replaces the extras of an
		// existing pending intent with that code, so each type's notification opens the most
		// recent target.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The title is the channel name, passed through stripParenthesisSuffix and trimmed, inside
		// CJK double angle brackets and followed by a space; the status string is appended
		// directly after it.
		StringBuffer title = new StringBuffer();
		title.append("\u300a").append(
				BookDownloadManager.getInstance(context).stripParenthesisSuffix(
						settings.channel).trim()).append("\u300b");

		title.append(" ");
		Notification mNotification = new Notification(
				R.drawable.cmcc_mainmenu_mobilereader_download,
				title.toString() + downloadStatus, System.currentTimeMillis());
		mNotification.setLatestEventInfo(context,
				context.getString(R.string.notification_download), title.toString()
						+ downloadStatus, contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		showNotification(mNotification, context, type.ordinal());
	}

}
