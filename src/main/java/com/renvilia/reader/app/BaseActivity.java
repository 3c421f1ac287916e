/*
 * Base for the app's activities. On create it loads the stored reader preferences. On resume it
 * saves the system brightness mode and screen-off timeout into those preferences and applies the
 * reader's own night brightness and timeout, and on pause it puts the saved system values back. On
 * resume it also compares the process id kept in preferences with the current one; if they differ,
 * it clears bookmarks, stops two services, finishes open activities and kills its own process.
 */
package com.renvilia.reader.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.txcf.common.NightSeekbarView;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.myspace.testInnerService;

public abstract class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded first so the getters used in onPause and onResume read stored values rather than
		// defaults.
		ReaderPreferences2.loadPreferences(this);
	}
	@Override
	protected void onPause() {
		// Restores the system settings captured in onResume, so the reader's brightness and
		// timeout only hold while one of these activities is in front.
		NightSeekbarView.setSystemBrightnessMode(this, ReaderPreferences2.getSystemScreenBrightnessMode());
		SettingCustomer.setScreenOffTime2(this, ReaderPreferences2.getSystemScreenOffTimeout());
		super.onPause();
	}
	@Override
	protected void onResume() {
		// the process was restarted: clean up and kill it
		if(ReaderPreferences2.getMyProgressId() != android.os.Process.myPid()){
			Logger.logInfo("kdoe", "progress has killed, as progress id from '"+ReaderPreferences2.getMyProgressId()+
					"'change to '"+android.os.Process.myPid()+"'");

			// All shared state is cleared before the signals below, because the kill ends the
			// process and nothing placed after it would run.
			BookmarkDao.getInstance(this).clearAll();
			stopService(new Intent(this,testInnerService.class));
			stopService(new Intent(this,CM_Utility.class));

			ScreenManager.popAllActivityExceptOne();
			SuperAbstractActivity.finishAll();
			if(Loading.getInstance() != null)
				Loading.getInstance().finish();
			MagzineReader.chapterIndex = 0;

			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
		}
		
		// Não fique obscuro
		ReaderPreferences2.setSystemScreenBrightnessMode(NightSeekbarView.getSystemBrightnessMode(this));
		NightSeekbarView.setSystemBrightnessMode(this, 0);
		NightSeekbarView.setWindowBrightness(this, ReaderPreferences2.getSettingNight());
		// Não fique inativo
		ReaderPreferences2.setSystemScreenOffTimeout(SettingCustomer.getScreenOffTime2(this));
		// Commits both captured system values before the reader's own timeout replaces the system
		// one on the next line.
		ReaderPreferences2.commitReader();
		SettingCustomer.setScreenOffTime2(this, ReaderPreferences2.getScreenOffTimeout());
		
		super.onResume();
	}
}
