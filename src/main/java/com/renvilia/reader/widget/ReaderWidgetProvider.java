/*
 * Receives widget lifecycle broadcasts. Each update starts ReaderWidgetService, which draws the
 * widget. When the last widget is disabled, the provider cancels the hourly alarm, stops the
 * service, empties the shared data and ends the process. The remaining callbacks only log and
 * defer to the base class.
 */
package com.renvilia.reader.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.renvilia.reader.service.util.NLog;

public class ReaderWidgetProvider extends AppWidgetProvider {
	private static String logTag = "ReaderWidgetProvider";
	
	/**
	 * The service redraws every widget instance through this fixed component, so it has to name
	 * this provider as installed.
	 */
	public static final ComponentName widgetComponent = new ComponentName(
			"com.renvilia.reader.txcf",
			"com.renvilia.reader.widget.ReaderWidgetProvider");
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		NLog.info(logTag, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		NLog.info(logTag, "onDisabled");
		ReaderWidgetAlarm.closeAlarm(context);
		context.stopService(new Intent(context, ReaderWidgetService.class));
		ReaderWidgetService.clearData();
		// Send SIGQUIT, then SIGKILL to this process
		Process.sendSignal(Process.myPid(), 3);
		Process.sendSignal(Process.myPid(), 9);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		NLog.info(logTag, "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		NLog.info(logTag, "onUpdate");
		// If the service is already running, this only delivers onStartCommand with no action
		// extra, which the default case turns into a plain redraw; otherwise onCreate runs first.
		context.startService(new Intent(context, ReaderWidgetService.class));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
