/*
 * Schedules a one-shot RTC alarm that restarts ReaderWidgetService with action type 0, and cancels
 * that alarm. The alarm is set for the top of the next hour inside the 8–23 window, or for 8:00
 * otherwise. The service calls openAlarm again on each type-0 start, so the alarm repeats hour by
 * hour. closeAlarm builds an intent without the extra, but it still matches and cancels the alarm,
 * because PendingIntent matching ignores extras and the request code 0 is the same.
 */
package com.renvilia.reader.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.service.util.NLog;

import java.util.Calendar;

public class ReaderWidgetAlarm {
	private static String logTag = "ReaderWidgetAlarm";
	
	private static AlarmManager alarmManager;
	
	private static int[] alarmHours = new int[]{8,23};
	
	public static void openAlarm(Context context) {
		
		int firstTime = alarmHours[0];
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
		NLog.info(logTag, "currentHours="+currentHours);
		// Example: at 10:xx the target becomes 11:00, while at 23:xx or 3:xx it falls back to
		// 8:00.
		if (currentHours >= alarmHours[0] && currentHours < alarmHours[1]) {
			firstTime = currentHours + 1;
		}
		calendar.set(Calendar.HOUR_OF_DAY, firstTime);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// If 8:00 has already passed (for example at 23:xx), the alarm moves to 8:00 on the next
		// day.
		if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		
		Intent intent = new Intent(context, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 0);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
		
		NLog.info(logTag, "ReaderWidgetAlarm openAlarm");
	}
	
	public static void closeAlarm(Context context) {

		Intent intent = new Intent(context, ReaderWidgetService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		if (alarmManager == null)
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null)
			alarmManager.cancel(pendingIntent);
		
		NLog.info(logTag, "ReaderWidgetAlarm closeAlarm");
	}
	
}
