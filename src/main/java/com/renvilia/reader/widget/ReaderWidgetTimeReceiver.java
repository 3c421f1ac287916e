/*
 * Re-arms the widget alarm through ReaderWidgetAlarm.openAlarm whenever the system date or time
 * changes; every other broadcast action is only logged.
 */
package com.renvilia.reader.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.service.util.NLog;

/**
 * <b>功能描述：</b>读客Widget的系统时间改变广播接收器<br>
 */
class ReaderWidgetTimeReceiver extends BroadcastReceiver {
    final ReaderWidgetService service;

    /**
     * 构造方法
     * 
     * @param rws ReaderWidgetService实例
     */
    ReaderWidgetTimeReceiver(ReaderWidgetService rws) {
        super();
        service = rws;
    }

    /**
     * 系统时间改变广播的处理
     * 
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NLog.info(ReaderWidgetService.logTag, "onReceive action=" + action);
        // A null action matches neither check, since both equals and equalsIgnoreCase return false
        // for null.
        if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action)) {
            ReaderWidgetAlarm.openAlarm(context);
        }
    }
}
