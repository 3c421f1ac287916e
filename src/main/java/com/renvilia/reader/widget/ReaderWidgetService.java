/*
 * Runs the home-screen widget. It renders one item at a time from the shared recommendation or
 * message list into RemoteViews and pushes them to the widget component. Clicks come back as start
 * intents carrying a widget_action_type code. onCreate binds to the main service, registers for
 * date and time changes, resets the position and arms the hourly alarm; each alarm start (code 0)
 * re-arms it. The tab and index fields decide what each redraw shows. The static flags and handler
 * are shared with onLoginStateChanged, which other code calls without a service reference.
 */
package com.renvilia.reader.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.StringUtil;

import java.util.List;

public class ReaderWidgetService extends Service {
	static String logTag = "ReaderWidgetService";
	
	/**
	 * Set only through onLoginStateChanged and reset by clearData. It gates the message tab, since
	 * code 1 is ignored while this is false, and chooses between the avatar and the recommend
	 * image.
	 */
	public static boolean loggedIn = false;

	/**
	 * Stays false until the first onLoginStateChanged call. While it is false, initAppWidget draws
	 * only the loading prompt instead of list content.
	 */
	private static boolean dataLoaded = false;
	
	/**
	 * Static so that onLoginStateChanged can post to it. fillViews re-queues message 0 five
	 * seconds ahead when the visible list has more than one item, and onLoginStateChanged posts
	 * message 1. It is null until ensureHandler runs and again after onDestroy.
	 */
	private static Handler refreshHandler = null;
	
	private ReaderWidgetServiceConnection serviceConnection;
	
	/**
	 * A value of 1 shows recommendations and any other value shows messages. The indices survive
	 * list replacement and are wrapped back to 0 by fillViews when they fall out of range.
	 */
	private int currentTab = 1;
	private int recommendIndex = 0;
	private int messageIndex = 0;
	
	private BroadcastReceiver dateReceiver = null;
	
	/**
	 * Empties the shared lists in place rather than replacing them, so any holder of the same list
	 * objects also sees them empty. Resetting dataLoaded brings back the loading prompt on the
	 * next initAppWidget.
	 */
	public static void clearData(){
		ReaderWidgetData.recommendList.clear();
		ReaderWidgetData.messageList.clear();
		loggedIn = false;
		dataLoaded = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The widget is rebuilt from scratch, so resources for the new configuration are applied.
		initAppWidget();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		NLog.info(logTag, "ReaderWidgetService onCreate");
		super.onCreate();
		ReaderPreferences.initialize(this);
		serviceConnection = new ReaderWidgetServiceConnection(getApplicationContext());
		// setPackage makes the action-based intent explicit, which bindService requires on current
		// Android.
		bindService(new Intent("com.renvilia.reader.service.service.MainService").setPackage(getPackageName()),
                serviceConnection, Context.BIND_AUTO_CREATE);
		registerDateReceiver();
		// resetPosition also creates the handler. Without the handler, fillViews skips rotation
		// and onLoginStateChanged drops its redraw request.
		resetPosition();
		ReaderWidgetAlarm.openAlarm(this);
	}
	
	@Override
	public void onDestroy() {
		NLog.info(logTag, "ReaderWidgetService onDestroy");
		unbindService(serviceConnection);
		serviceConnection = null;
		// Clearing the static handler drops pending rotation messages. onLoginStateChanged then
		// only sets dataLoaded until a new instance calls ensureHandler.
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
			refreshHandler = null;
		}
		unregisterReceiver(dateReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra yields -1, which falls into the default case, a plain redraw; this
			// is the path taken by ReaderWidgetProvider.onUpdate starts.
			int action = intent.getIntExtra("widget_action_type", -1);

			NLog.info(logTag, "onStart intent.getAction()=" + action);
			switch (action) {
			// The alarm is re-armed before requestDescriptions, so the hourly chain continues even
			// when that call throws RemoteException.
			case 0:
				try {
					ReaderWidgetAlarm.openAlarm(this);
					if (serviceConnection != null) {
						serviceConnection.requestDescriptions();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			// Codes 1 to 6 come from the bind*Click PendingIntents. Each uses its action code as
			// the request code, because extras alone would not make the PendingIntents distinct
			// and one would overwrite another.
			case 1:
				// While logged out, the click is ignored and no redraw happens.
				if (loggedIn) {
					currentTab = 2;
					refreshWidget();
				}
				break;
			case 2:
				currentTab = 1;
				refreshWidget();
				break;
			case 3:
				showPrevious();
				break;
			case 4:
				showNext();
				break;
			case 5:
				openRecommendBook();
				break;
			case 6:
				openMessage();
				break;
			default: 
				initAppWidget();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Draws the current tab's item at its index, or the empty-state prompt when the list is null
	 * or empty, and always writes the message count label last. Example: with 3 recommendations
	 * and recommendIndex 5 left over from a longer list, the index wraps to 0 before the read.
	 */
	private void fillViews(RemoteViews views) {
		if (currentTab == 1) {
			List<RecommendItem> recommendList = ReaderWidgetData.recommendList;
			if (recommendList != null && recommendList.size() > 0) {
				if (recommendIndex >= recommendList.size()) {
					recommendIndex = 0;
				}
				RecommendItem item = recommendList.get(recommendIndex);
				// Logged-in users see the avatar and a green recommend tab, while others see only
				// the recommend image.
				if (loggedIn) {
					views.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
					views.setViewVisibility(R.id.widget_image_recommend, View.GONE);
					views.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_green));
					views.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_gray));
					views.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_gray));
				} else {
					views.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
					views.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
				}
				views.setViewVisibility(R.id.widget_button_recommend, View.VISIBLE);
				views.setViewVisibility(R.id.widget_recommend_layout, View.VISIBLE);
				views.setViewVisibility(R.id.widget_button_message, View.GONE);
				views.setViewVisibility(R.id.widget_message_layout, View.GONE);
				views.setViewVisibility(R.id.widget_prompt_text, View.GONE);
				views.setTextViewText(R.id.widget_book_name, item.bookName);
				views.setTextViewText(R.id.widget_book_author, item.author);
				views.setTextViewText(R.id.widget_book_description, item.description);
				
				// The pending rotation is removed before it is re-queued, so at most one message 0
				// waits and manual paging restarts the 5 s timer. A single-item list leaves
				// nothing queued.
				if (refreshHandler != null) {
					refreshHandler.removeMessages(0);
					if (recommendList.size() > 1) {
						refreshHandler.sendEmptyMessageDelayed(0, 5000L);
					}
				}
			} else {
				showEmptyState(views);
			}
		} else {
			List<MessageItem> messageList = ReaderWidgetData.messageList;
			if (messageList != null && messageList.size() > 0) {
				if (messageIndex >= messageList.size()) {
					messageIndex = 0;
				}
				MessageItem item = messageList.get(messageIndex);
				views.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
				views.setViewVisibility(R.id.widget_image_recommend, View.GONE);
				views.setViewVisibility(R.id.widget_button_message, View.VISIBLE);
				views.setViewVisibility(R.id.widget_message_layout, View.VISIBLE);
				views.setViewVisibility(R.id.widget_button_recommend, View.GONE);
				views.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
				views.setViewVisibility(R.id.widget_prompt_text, View.GONE);
				views.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_gray));
				views.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_green));
				views.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_green));
				int type = item.messageType;
				// Types 1, 2 and 9 get fixed labels; any other type shows the sender as "name:",
				// using fromUser when fromUserName is empty.
				views.setTextViewText(R.id.widget_message_type, 
						type == 1 ? getString(R.string.widget_message_type_1)
						: type == 2 ? getString(R.string.widget_message_type_2)
						: type == 9 ? getString(R.string.widget_message_type_9)
						: (StringUtil.isEmpty(item.fromUserName) ? item.fromUser : item.fromUserName) + ":");
				views.setTextViewText(R.id.widget_message_content, item.content);
				if (refreshHandler != null) {
					refreshHandler.removeMessages(0);
					if (messageList.size() > 1) {
						refreshHandler.sendEmptyMessageDelayed(0, 5000L);
					}
				}
			} else {
				showEmptyState(views);
			}
		}
		
		// The count always reflects the whole message list, whichever tab is shown, so it reads 0
		// when the list is empty.
		if (ReaderWidgetData.messageList != null) {
			views.setTextViewText(R.id.widget_text_message_lable, getString(R.string.widget_text_message));
			views.setTextViewText(R.id.widget_text_message_number,
					String.valueOf(ReaderWidgetData.messageList.size()));
		}
	}
	
	/**
	 * The first call flips dataLoaded even when no handler exists, so the next initAppWidget shows
	 * content. loggedIn changes only when userId equals "0"; any other id just posts message 1.
	 */
	public static void onLoginStateChanged(String userId, boolean login) {
		if (!dataLoaded) {
			dataLoaded = true;
		}
		if (refreshHandler != null) {
			if ("0".equals(userId))
				loggedIn = login;
			refreshHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Hides both content layouts and shows the prompt: the exception text on the recommend tab and
	 * the empty-messages text on the message tab. It applies the same tab highlighting fillViews
	 * uses and does not touch the handler.
	 */
	private void showEmptyState(RemoteViews views) {
		views.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
		views.setViewVisibility(R.id.widget_message_layout, View.GONE);
		views.setViewVisibility(R.id.widget_prompt_text, View.VISIBLE);
		if (currentTab == 1) {
			if (loggedIn) {
				views.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
				views.setViewVisibility(R.id.widget_image_recommend, View.GONE);
				views.setViewVisibility(R.id.widget_button_recommend, View.VISIBLE);
				views.setViewVisibility(R.id.widget_button_message, View.GONE);
				views.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_green));
				views.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_gray));
				views.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_gray));
			} else {
				views.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
				views.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
			}
			views.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_exception));
		} else {
			views.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
			views.setViewVisibility(R.id.widget_image_recommend, View.GONE);
			views.setViewVisibility(R.id.widget_button_message, View.VISIBLE);
			views.setViewVisibility(R.id.widget_button_recommend, View.GONE);
			views.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_gray));
			views.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_green));
			views.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_green));
			views.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_message_empty));
		}
	}
	
	/**
	 * onCreate calls this before the first draw, so the widget starts on the first recommendation
	 * with a handler in place.
	 */
	final void resetPosition() {
		currentTab = 1;
		recommendIndex = 0;
		messageIndex = 0;
		ensureHandler();
	}
	
	/**
	 * All seven click targets are rebound on every new RemoteViews, because each redraw pushes a
	 * fresh view set that carries only the PendingIntents attached here.
	 */
	private void registerClickListeners(RemoteViews views) {
		NLog.info(logTag, "registerOnClickListener begin");
		bindLogoClick(views);
		bindPrevClick(views);
		bindNextClick(views);
		bindMessageButtonClick(views);
		bindRecommendButtonClick(views);
		bindRecommendLayoutClick(views);
		bindMessageLayoutClick(views);
		NLog.info(logTag, "registerOnClickListener end");
	}
	
	/**
	 * Full redraw used for configuration changes and plain starts. Before any login callback it
	 * shows the loading prompt with the recommend image; afterwards it delegates to fillViews.
	 */
	private void initAppWidget() {
		NLog.info(logTag, "initAppWidget begin");
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_layout);
		
		if (!dataLoaded) {
			views.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
			views.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
			views.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
			views.setViewVisibility(R.id.widget_message_layout, View.GONE);
			views.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_loading));
		} else {
			fillViews(views);
		}
		
		registerClickListeners(views);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Updates every instance of the widget at once through the component name rather than by
		// widget ids.
		appWidgetManager.updateAppWidget(ReaderWidgetProvider.widgetComponent, views);
		ensureHandler();
		NLog.info(logTag, "initAppWidget end");
	}
	
	/**
	 * The logo opens the wakeup activity with a view URI flagged as coming from the widget.
	 * NEW_TASK lets the activity start from outside an activity context, and RESET_TASK_IF_NEEDED
	 * brings an existing task to a clean state.
	 */
	private void bindLogoClick(RemoteViews views) {
		 ComponentName component = new ComponentName("com.renvilia.reader.txcf","com.renvilia.reader.txcf.SMS_wakeup");
	        String wakeUpStr = "/viewbook.a?fromWidget=true";

	        Uri uri = Uri.parse(wakeUpStr);

	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        intent.setComponent(component);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_logo, pendingIntent);
	}
	
	/**
	 * Like the data branch of initAppWidget, but it skips the dataLoaded check, so it draws list
	 * content or the empty prompt even before any login callback.
	 */
	final void refreshWidget() {
		NLog.info(logTag, "updateAppWidget begin");
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_layout);
		fillViews(views);
		registerClickListeners(views);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(ReaderWidgetProvider.widgetComponent, views);
		ensureHandler();
		NLog.info(logTag, "updateAppWidget end");
	}
	
	private void bindMessageLayoutClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 6);
		PendingIntent pendingIntent = PendingIntent.getService(this, 6, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_message_layout, pendingIntent);
	}
	
	
	/**
	 * Launches the view URI with the shown book's id appended. The size check makes a stale index
	 * a no-op instead of throwing.
	 */
	private void openRecommendBook() {
		if (ReaderWidgetData.recommendList.size() > recommendIndex) {
			ComponentName component = new ComponentName("com.renvilia.reader.txcf","com.renvilia.reader.txcf.SMS_wakeup");
			String wakeUpStr = "/viewbook.a?fromWidget=true&type=1" 
			        + "&bid=" + ReaderWidgetData.recommendList.get(recommendIndex).bookId;
			
			Uri uri = Uri.parse(wakeUpStr); 

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setComponent(component);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
	}
	
	private void bindRecommendLayoutClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 5);
		PendingIntent pendingIntent = PendingIntent.getService(this, 5, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_recommend_layout, pendingIntent);
	}
	
	
	/**
	 * Passes the shown message's fields to the wakeup activity as extras. quotedContent travels
	 * under the key bookName and leaveWord under leaveWords.
	 */
	private void openMessage() {
		if (ReaderWidgetData.messageList.size() > messageIndex) {
			MessageItem item = ReaderWidgetData.messageList.get(messageIndex);
			
			ComponentName component = new ComponentName("com.renvilia.reader.txcf","com.renvilia.reader.txcf.SMS_wakeup");
			String wakeUpStr = "/viewbook.a";

			Uri uri = Uri.parse(wakeUpStr);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setComponent(component);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle bundle = new Bundle();
			bundle.putString("messageID", item.messageId);
			bundle.putInt("messageType", item.messageType);
			bundle.putString("content", item.content);
			bundle.putString("time", item.time);
			bundle.putString("fromUserName", item.fromUserName);
			bundle.putString("bookName", item.quotedContent);
			bundle.putString("contentId", item.contentId);
			bundle.putString("leaveWords", item.leaveWord);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void bindPrevClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 3);
		PendingIntent pendingIntent = PendingIntent.getService(this, 3, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_button_prev, pendingIntent);
	}
	
	/**
	 * Steps back on the current tab's list with wraparound and then redraws; a list of 0 or 1
	 * items returns without a redraw. Example: with 4 items at index 0, the index becomes 3.
	 */
	private void showPrevious() {
		int listSize = 0;
		if (currentTab == 1) {
			listSize = ReaderWidgetData.recommendList.size();
			if (listSize <= 1) {
				return;
			}
			recommendIndex--;
			if (recommendIndex < 0) {
				recommendIndex = listSize - 1;
			}
		} else {
			listSize = ReaderWidgetData.messageList.size();
			if (listSize <= 1) {
				return;
			}
			messageIndex--;
			if (messageIndex < 0) {
				messageIndex = listSize - 1;
			}
		}
		refreshWidget();
	}
	
	private void bindNextClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 4);
		PendingIntent pendingIntent = PendingIntent.getService(this, 4, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_button_next, pendingIntent);
	}
	
	/**
	 * The mirror of showPrevious. Example: with 3 messages at index 2, next goes to index 0.
	 */
	final void showNext() {
		int listSize = 0;
		if (currentTab == 1) {
			listSize = ReaderWidgetData.recommendList.size();
			if (listSize <= 1) {
				return;
			}
			recommendIndex++;
			if (recommendIndex >= listSize) {
				recommendIndex = 0;
			}
		} else {
			listSize = ReaderWidgetData.messageList.size();
			if (listSize <= 1) {
				return;
			}
			messageIndex++;
			if (messageIndex >= listSize) {
				messageIndex = 0;
			}
		}
		refreshWidget();
	}
	
	/**
	 * This button is visible only on the recommend tab and sends code 1, which onStartCommand
	 * turns into a switch to the message tab.
	 */
	private void bindRecommendButtonClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 1);
		PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_button_recommend, pendingIntent);
	}
	
	/**
	 * Created lazily. Because the handler is static, one made by this instance stays in use until
	 * onDestroy clears it.
	 */
	private void ensureHandler() {
		if (refreshHandler == null) {
			refreshHandler = new ReaderWidgetHandler(this);
		}
	}
	
	/**
	 * Visible only on the message tab, this button sends code 2, which switches back to
	 * recommendations.
	 */
	private void bindMessageButtonClick(RemoteViews views) {
		Intent intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 2);
		PendingIntent pendingIntent = PendingIntent.getService(this, 2, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_button_message, pendingIntent);
	}
	
	/**
	 * Date and time changes are handed to ReaderWidgetTimeReceiver, which gets this service;
	 * onDestroy unregisters the receiver.
	 */
	private void registerDateReceiver() {
        IntentFilter dateFilter = new IntentFilter();
        dateFilter.addAction(Intent.ACTION_DATE_CHANGED);
        dateFilter.addAction(Intent.ACTION_TIME_CHANGED);
        dateReceiver = new ReaderWidgetTimeReceiver(this);
        registerReceiver(dateReceiver, dateFilter);
    }
	
}
