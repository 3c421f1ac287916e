/*
 * Builds and posts status-bar notifications for upgrades, news, book recommendations and
 * activities. Each show method builds an Intent aimed at a launch activity and wraps it in a
 * PendingIntent with FLAG_UPDATE_CURRENT. It then replaces the single shared Notification field
 * and posts it under a fixed ID, or under the caller's ID for news, so a later notice with the
 * same ID replaces the earlier one. Upgrade and recommendation notices are suppressed while the
 * reader's process is running; news and activity notices are always posted.
 */
package com.renvilia.reader.memoryresident;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SMS_wakeup;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

import org.json.JSONObject;

public class MemoryNotifier {

	private NotificationManager notificationManager;
	private Context context;
	private int iconId;
	private Notification notification; // 只需要这一个实例

	/**
	 * These are fixed notification IDs, and posting again with the same ID replaces the notice
	 * already shown. cancelUpgrade removes exactly the notice posted under upgradeNotifyId.
	 */
	private int upgradeNotifyId = 4; // 升级更新ID
	private int msgNotifyId = 5; // 推荐消息ID
	private int activityNotifyId = 6; // 活动ID
	private int infoNotifyId = 7; // 资讯ID
	public static String appPackage = "com.renvilia.reader.txcf";
	private String logTag = "ReaderMemoryNotify";

	/**
	 * @param context
	 *            上下文
	 */
	public MemoryNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		iconId = R.drawable.cmcc_mainmenu_mobilereader;
	}

	/**
	 * 取消更新通知
	 */
	public void cancelUpgrade() {
		notificationManager.cancel(upgradeNotifyId);
	}

	/**
	 * 显示升级通知
	 * */
	public void showUpgrade(int upgradeType) {
		// 启动阅读器
		Intent springboard = new Intent(context,SMS_wakeup.class);
		// The extra tells the launch activity that it was opened from the upgrade notice, and
		// upgradeType is passed alongside it in the bundle.
		springboard.putExtra("jump_upgrade", true);// 标识是点击升级进入的阅读器。
		Bundle data = new Bundle();
		data.putInt("upgradeType", upgradeType);
		springboard.putExtras(data);// 传值
		// Using upgradeNotifyId as the request code, together with FLAG_UPDATE_CURRENT, reuses one
		// PendingIntent and refreshes its extras, so the launch activity receives the latest
		// upgradeType.
		PendingIntent intent = PendingIntent.getActivity(context,
				upgradeNotifyId, springboard,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Each call builds a fresh Notification; the previous instance is dropped rather than
		// modified.
		if (notification != null) {
			notification = null;
		}
		notification = new Notification(iconId, context.getResources()
				.getString(R.string.notice_upgrade), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context,
				context.getResources().getString(R.string.notice_upgrade),
				null, intent);
		// The notice is built even when it is not posted; nothing is shown while the app package's
		// process is running.
		if (HttpUtils.isProcessRunning(context, appPackage)) {
			// 阅读器在运行时不显示通知
		} else {
			notificationManager.notify(upgradeNotifyId, notification);
		}
	}

	/**
	 * 显示资讯消息通知
	 * */
	public void showNews(String newstitle, String newssummery,String url, int newsid) {
		Intent intent;
		// If the reader is running, tapping reorders its news reader to the front. Otherwise it
		// starts SMS_wakeup, flagged to jump to the news view and to return to the paper on back.
		if (HttpUtils.isProcessRunning(context, appPackage)) {
			intent = new Intent(context, MnPaperReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("isBackNewsPaper", false);
		} else {
			intent = new Intent(context, SMS_wakeup.class);
			intent.putExtra("jump_information", true);
			intent.putExtra("isBackNewsPaper", true);
		}
		intent.putExtra("isFromNotice", true);
		intent.putExtra("URL", url);
		intent.putExtra("MN_PAPER_FROM_C", true);

		// newsid serves as both the PendingIntent request code and the notification ID. News with
		// different IDs therefore stays separate, while a repeated ID replaces the earlier notice
		// and its URL.
		PendingIntent pendIntent = PendingIntent.getActivity(context, newsid,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (notification != null) {
			notification = null;
		}
		notification = new Notification(iconId, newstitle,
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, newstitle, newssummery,
				pendIntent);
		// This notice is posted whether or not the reader is running.
		notificationManager.notify(newsid, notification);
	}
	
	/**
	 * 显示图书推荐通知
	 * */
	public void showRecommend(JSONObject data) {
		// optString returns an empty string for a missing key, so the title and description can be
		// empty but never null.
		String recommendTitile = data.optString("recommendTitile");
		String recommendDesc = data.optString("recommendDesc");
		String contentId = data.optString("contentId");
		// The target activity is named by explicit package and class strings, not by a class
		// reference from this context.
		ComponentName name = new ComponentName("com.renvilia.reader.txcf", "com.renvilia.reader.txcf.SMS_wakeup");
		Uri uri = null;
		// The path has no scheme and carries the content ID as bid; for example, contentId 123
		// gives /viewbook.a?fromWidget=true&type=1&bid=123.
		String viewBookPath = "/viewbook.a?fromWidget=true&type=1&bid=" + contentId;
		uri = Uri.parse(viewBookPath);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("msgList", data.toString());
		intent.setComponent(name);
		// NEW_TASK lets the activity start from a notification outside any existing task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// This shares notification ID msgNotifyId with showCatalog, so a recommendation notice and
		// an activity notice replace each other.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, msgNotifyId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (notification != null) {
			notification = null;
		}
		notification = new Notification(iconId, recommendTitile,System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, recommendTitile, recommendDesc,pendingIntent);
		if (HttpUtils.isProcessRunning(context, appPackage)) {
			// 阅读器在运行时不显示通知
		} else {
			notificationManager.notify(msgNotifyId, notification);
		}
	}

	/**
	 * 显示活动通知，点击后跳转到活动界面
	 * */
	public void showCatalog(JSONObject data) {
		String recommendTitile = data.optString("recommendTitile");
		String recommendDesc = data.optString("recommendDesc");
		String recommendTerminalNodeId = data.optString("recommendTerminalNodeId");
		// catalogName is read from the recommendDesc key, so the catalogName extra carries the
		// same text as the description.
		String catalogName = data.optString("recommendDesc");

		Intent intent = new Intent(context, SMS_wakeup.class);
		intent.putExtra("jump_activity", true);
		intent.putExtra("msgList", data.toString());
		intent.putExtra("catalogID", recommendTerminalNodeId);
		intent.putExtra("catalogName", catalogName);
		// Unlike showRecommend, this notice is posted even while the reader is running.
		PendingIntent pendIntent = PendingIntent.getActivity(context,msgNotifyId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		if (notification != null) {
			notification = null;
		}
		notification = new Notification(iconId, recommendTitile,System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, recommendTitile,recommendDesc, pendIntent);
		notificationManager.notify(msgNotifyId, notification);
	}

}
