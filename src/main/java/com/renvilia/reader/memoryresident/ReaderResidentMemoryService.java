/*
 * A long-lived service that picks a daily wake-up time and listens for minute ticks. On creation
 * it reads a stored time code (hour digits followed by two minute digits), or generates and saves
 * a random one. It parses the code into hour and minute, then registers a TimeTickReceiver that
 * compares those fields on every tick. It offers no binding.
 */
package com.renvilia.reader.memoryresident;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.myspace.Logger;

import java.util.Random;

public class ReaderResidentMemoryService extends Service {

	int hour;
	int minute;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		HttpUtils.init(this);
		ReaderPreferences2.loadPreferences(this);
		String mRegisterTime = ReaderPreferences2.getResidentMemoryTime();
		StringBuilder timeDate;
		// A stored "0" means no time has been chosen yet, so a new code is generated and persisted
		// through buildTimeDate.
		if (mRegisterTime.equals("0")) {
			timeDate =generateTimeCode();
			mRegisterTime = timeDate.toString();
		}

		// The length encodes the width of the hour: three characters mean a one-digit hour ("930"
		// gives 9:30), and four mean two digits ("1905" gives 19:05).
		if (mRegisterTime.length() == 3) {
			// 个位数小时
			hour = Integer.parseInt(String.valueOf(mRegisterTime).subSequence(0, 1)
					.toString());
			minute = Integer.parseInt(String.valueOf(mRegisterTime).subSequence(1, 3)
					.toString());
		} else if (mRegisterTime.length() == 4) {
			// 两位数小时
			hour = Integer.parseInt(String.valueOf(mRegisterTime).subSequence(0, 2)
					.toString());
			minute = Integer.parseInt(String.valueOf(mRegisterTime).subSequence(2, 4)
					.toString());
		} else {
			// Any other length falls back to 9:00.
			hour = 9;
			minute = 0;
		}
		
		Logger.logInfo("ReaderResidentMemoryService", "init time : " + hour + "时" + minute + "分");

		IntentFilter filter = new IntentFilter();
		// TIME_TICK arrives once a minute and only reaches receivers registered at runtime, so it
		// is registered here in code.
		filter.addAction("android.intent.action.TIME_TICK");  
		TimeTickReceiver tick=new TimeTickReceiver(this);
		this.registerReceiver(tick, filter);
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private StringBuilder generateTimeCode(){
		Random rm = new Random();
		// nextTime runs from 1 to 500 minutes. Values up to 420 are an offset from 9:00, reaching
		// at most 16:00. Higher values have 420 subtracted, giving 1 to 80 minutes after 19:00, up
		// to 20:20. For example, 135 gives "1115", and 450 becomes 30, giving "1930".
		int nextTime = rm.nextInt(500) + 1;
		StringBuilder timeDate;
		if (nextTime < 421) {
			timeDate = buildTimeDate(nextTime, 9);
		} else {
			nextTime = nextTime - 420;
			timeDate = buildTimeDate(nextTime, 19);
		}
		return timeDate;
	}
	
	private StringBuilder buildTimeDate(int nextTime,int start){
		StringBuilder time=new StringBuilder();
		// Integer division adds the whole hours to start, and the remainder is padded to two
		// digits. The code therefore always ends in two minute digits, and its length reveals the
		// hour width read back in onCreate.
		time.append(nextTime / 60 + start);
		int minute=nextTime % 60;
		if (minute > 9){
			time.append(minute);
		} else{
			time.append(0);
			time.append(minute);
		}
		// The code is saved at once, so later creations of the service reuse the same daily time.
		ReaderPreferences2.setResidentMemoryTime(time.toString());
		ReaderPreferences2.commitReader();
		return time;
	}

}
