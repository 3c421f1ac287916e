/*
 * Activity with no lasting UI that converts an incoming intent into a target screen and finishes
 * in onCreate. buildJumpIntent checks boolean "jump_*" extras in a fixed order and the first true
 * one wins. Otherwise, an ACTION_VIEW intent is resolved from its URI query or its message extras.
 * dispatchIntent starts the target directly, or routes through Loading when no Loading instance
 * exists or the reader is offline. Static helpers manage a loading dialog pair kept in static
 * fields.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.mainscreen.MainScreen;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

public class SMS_wakeup extends Activity {
	/**
	 * Static and shared by showLoading, dismissLoading and isLoadingShowing, so only one pair is
	 * tracked at a time.
	 */
	static Dialog loadingDialog;
	private static ProgressDialogHelper loadingTask = null;

	private static final String EMPTY_STRING = "";
	private String queryType;
	private String queryBookId;

	private String messageId;
	private int messageType = 0;
	private String content = EMPTY_STRING;
	private String time = EMPTY_STRING;

	private String fromUserName = EMPTY_STRING;
	private String bookName = EMPTY_STRING;
	private String leaveWords = EMPTY_STRING;
	private String contentId = EMPTY_STRING;

	/**
	 * Does nothing unless showLoading has set both fields. The references are kept after
	 * dismissing.
	 */
	public static void dismissLoading() {
		if (loadingTask != null && loadingDialog != null) {
			loadingTask.dismiss();
			loadingDialog.dismiss();
		}
	}

	/**
	 * cxt must be an Activity because it is cast to one. Shows a full-screen dialog with its
	 * progress bar hidden, then the helper dialog. Cancelling the helper is forwarded to
	 * dismissListener through DialogCancelAdapter.
	 */
	public static void showLoading(Context cxt, DismissCallback dismissListener) {
		loadingTask = new ProgressDialogHelper(cxt, false);
		loadingDialog = new Dialog(cxt, R.style.Dialog_Fullscreen1);
		loadingDialog.setContentView(R.layout.progress_dialog_view);
		ProgressBar bar = (ProgressBar) loadingDialog.findViewById(R.id.progress_alert_icon);
		bar.setVisibility(View.GONE);
		loadingTask.reset();
		loadingTask.getDialog().setOwnerActivity((Activity) cxt);
		loadingTask.setCancelListener(new DialogCancelAdapter(dismissListener));

		loadingDialog.show();
		loadingTask.show();

	}

	/**
	 * A null target with Loading available and online starts nothing. On the Loading route,
	 * Loading is still started without the SMS extras.
	 */
	private void dispatchIntent(Intent wakeupIntent) {
		Intent intent = buildJumpIntent(wakeupIntent);
		// go through the loading screen unless the app is already up and online
		if ((Loading.getInstance() == null) || ReaderPreferences2.isOffline()) {
			launchLoading(intent);
		} else {
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * The target rides along as the "SMS_wakeupintent" extra, flagged by "SMS", only when there is
	 * one.
	 */
	private void launchLoading(Intent intent) {
		Intent loadingIntent = new Intent(getApplicationContext(), Loading.class);
		loadingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (intent != null) {
			loadingIntent.putExtra("SMS", true);
			loadingIntent.putExtra("SMS_wakeupintent", intent);
		}
		startActivity(loadingIntent);
	}

	/**
	 * Checks only the helper dialog, not loadingDialog.
	 */
	public static boolean isLoadingShowing() {
		if (loadingTask != null && loadingTask.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * The reserve jump starts MainScreen here and returns null, so dispatchIntent may still start
	 * Loading when no Loading instance exists or the app is offline.
	 */
	private Intent buildJumpIntent(Intent wakeupIntent) {
		String action = wakeupIntent.getAction();
		Intent intent = null;
		boolean jumpToMyspaceReserve = wakeupIntent.getBooleanExtra("jump_myspace_reserve", false);
		if (jumpToMyspaceReserve) {
			intent = new Intent(this, MainScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CHANNEL_TAG_KEY", "CHANNEL_TAG_MYSPACE");
			intent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");
			startActivity(intent);
			intent = null;
		} else if (wakeupIntent.getBooleanExtra("jump_loading", false)) {
			intent = new Intent(getApplicationContext(), Loading.class);
			intent.putExtra("return_local_bookshelf", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else if (wakeupIntent.getBooleanExtra("jump_message_activity", false)) {
			intent = new Intent(getApplicationContext(), MySpaceMessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		} else if (wakeupIntent.getBooleanExtra("jump_information", false)) {
			intent = new Intent(getApplicationContext(), MnPaperReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("URL", wakeupIntent.getStringExtra("URL"));
			intent.putExtra("MN_PAPER_FROM_C", true);
			intent.putExtra("isBackNewsPaper", wakeupIntent.getBooleanExtra("isBackNewsPaper", false));

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		} else if (wakeupIntent.getBooleanExtra("jump_upgrade", false)) {
			intent = new Intent(getApplicationContext(), UpgradeDialog.class);
			intent.putExtra(UpgradeDialog.dialogTypeExtra, wakeupIntent.getIntExtra("upgradeType", 0));

			intent.putExtra("jump_upgrade", true);
		} else if (wakeupIntent.getBooleanExtra("jump_activity", false)) {

			intent = new Intent(getApplicationContext(), RankOtherPage.class);
			intent.putExtra("msgList", wakeupIntent.getStringExtra("msgList"));
			intent.putExtra("catalogID", wakeupIntent.getStringExtra("catalogID"));
			intent.putExtra("catalogName", wakeupIntent.getStringExtra("catalogName"));
			intent.putExtra("isFromNotice", true);
		} else if (Intent.ACTION_VIEW.equals(action)) {
			// Without a non-empty "type" and "bid" in the URI, the message extras are used, but
			// only when "messageID" is present. Otherwise null is returned.
			Uri uri = wakeupIntent.getData();
			queryType = uri.getQueryParameter("type");
			queryBookId = uri.getQueryParameter("bid");

			messageId = wakeupIntent.getStringExtra("messageID");
			messageType = wakeupIntent.getIntExtra("messageType", 0);
			// getStringExtra returns null for absent extras, so these replace the empty-string
			// defaults with null.
			content = wakeupIntent.getStringExtra("content");
			time = wakeupIntent.getStringExtra("time");
			fromUserName = wakeupIntent.getStringExtra("fromUserName");
			bookName = wakeupIntent.getStringExtra("bookName");
			leaveWords = wakeupIntent.getStringExtra("leaveWords");
			contentId = wakeupIntent.getStringExtra("contentId");

			if ((queryBookId == null) || (queryType == null) || queryType.equalsIgnoreCase(EMPTY_STRING)
					|| queryBookId.equalsIgnoreCase(EMPTY_STRING)) {
				if (messageId != null) {

					intent = buildMessageIntent();
				}
			} else {
				intent = buildAbstractIntent(wakeupIntent);

			}
		}
		return intent;
	}

	/**
	 * Types 1, 3, 4, 5 and 9 open MySpaceMessageSystem with pageId "-99", except type 3 gives
	 * "-16" and type 4 gives "-17". Type 2 opens MySpaceMessageReservedUpdate with "-99". Any
	 * other type yields null.
	 */
	private Intent buildMessageIntent() {
		Intent intent = null;
		switch (messageType) {

			case 1 :
			case 3 :
			case 4 :
			case 5 :
			case 9 : {
				intent = new Intent(getApplicationContext(), MySpaceMessageSystem.class);
				intent.putExtra("sender", fromUserName);
				intent.putExtra("time", time);
				intent.putExtra("message_id", messageId);
				intent.putExtra("data", content);
				intent.putExtra("leave_word", leaveWords);
				intent.putExtra("message_type", messageType);
				intent.putExtra("book_id", contentId);
				intent.putExtra("book_name", bookName);
				String pageId = "-99";
				if (messageType == 3) {
					pageId = "-16";
				}
				if (messageType == 4) {
					pageId = "-17";
				}
				intent.putExtra("pageId", pageId);
				intent.putExtra("blockId", "-1");
			}

				break;
			case 2 : {
				intent = new Intent(getApplicationContext(), MySpaceMessageReservedUpdate.class);

				intent.putExtra("book_id", contentId);
				intent.putExtra("book_name", bookName);
				intent.putExtra("time", time);
				intent.putExtra("message_id", messageId);
				intent.putExtra("message_type", messageType);
				String pageId = "-99";
				intent.putExtra("pageId", pageId);
				intent.putExtra("blockId", "-1");

			}
				break;
			default :
				break;
		}
		return intent;
	}

	/**
	 * Type "0", compared case-insensitively, opens PhysicalBookAbstract. Any other value opens
	 * BookAbstract with the notice flag and "msgList" copied. Both get the book id.
	 */
	private Intent buildAbstractIntent(Intent wakeupIntent) {
		Intent abstractIntent;

		if (queryType.equalsIgnoreCase("0")) {
			abstractIntent = new Intent(getApplicationContext(), PhysicalBookAbstract.class);
		} else {
			abstractIntent = new Intent(getApplicationContext(), BookAbstract.class);
			abstractIntent.putExtra("isFromNotice", true);
			abstractIntent.putExtra("msgList", wakeupIntent.getStringExtra("msgList"));
		}
		abstractIntent.putExtra("CONTENT_ID_TAG", queryBookId);
		abstractIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return abstractIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.color.white);
		Intent intent = getIntent();
		dispatchIntent(intent);



		// Finishes right after dispatching, so this activity never stays on the stack. The white
		// background covers the brief moment it is visible.
		finish();
	}

}
