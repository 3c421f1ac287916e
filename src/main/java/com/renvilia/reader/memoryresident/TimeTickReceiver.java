/*
 * Runs on each minute tick registered by the resident service. When the current hour and minute
 * equal the service's chosen time, the reader app is not running and the always-on setting is
 * enabled, it binds to the main service. A new MainServiceConnection is used, and its connection
 * callback starts the authentication and recommendation exchange.
 */
package com.renvilia.reader.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.http.HttpUtils;

import java.util.Date;

class TimeTickReceiver extends BroadcastReceiver {

	final ReaderResidentMemoryService service;

	TimeTickReceiver(ReaderResidentMemoryService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
			Date date = new Date();
			// Date.getHours returns the local 24-hour hour, which matches the 9–20 hours the
			// service generates, so the check is true during one minute each day.
			if (date.getHours() == service.hour
					&& date.getMinutes() == service.minute) {
				ReaderPreferences2.loadPreferences(context);
				if (!HttpUtils.isProcessRunning(context, MemoryNotifier.appPackage)) {
					if (ReaderPreferences2.isMemoryAlwaysSetting() == true) {
						
						MainServiceConnection mainServiceConnection = new MainServiceConnection(
								service);
						// setPackage limits the action to this app's own package, and
						// BIND_AUTO_CREATE starts the service if it is not already running.
						Intent serviceIntent = new Intent(
								"com.renvilia.reader.service.service.MainService").setPackage(service.getPackageName());
						service.bindService(serviceIntent, mainServiceConnection, Context.BIND_AUTO_CREATE);
					}					
				}
			}
		}
	}
}
