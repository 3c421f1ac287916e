/*
 * Broadcast receiver for storage-card events. Bad removal is passed to
 * CM_Utility.processSdcardChange and to the current ComicReader, and mounting makes the reader
 * resume local reading and clear its saved flag. When the card is shared over USB, all downloads
 * are paused, the settings screen shows a long toast, and the reader handles the unmount,
 * reloading its chapter once if CM_Utility.sharedReloadPending is set. Other actions are only
 * logged.
 */
package com.renvilia.reader.midlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.SettingCustomer;

class SdcardReceiver extends BroadcastReceiver {

	final CM_Utility utility;

	SdcardReceiver(CM_Utility cmUtility) {
		this.utility = cmUtility;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logError("CM_Utility",
				"enter onReceive" + " action=" + intent.getAction());
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
			Logger.logError("CM_Utility", "ACTION_MEDIA_BAD_REMOVAL");
			this.utility.processSdcardChange();
			// ComicReader.getInstance() is checked for null before each use, so these steps are
			// skipped when no reader screen exists.
			if (ComicReader.getInstance() != null) {
				Logger.logError("CM_Utility",
						"ACTION_MEDIA_BAD_REMOVAL ComicReader.finish.....2");
				ComicReader.getInstance().handleSdcardRemoved();
			}
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.logError("CM_Utility", "ACTION_MEDIA_MOUNTED");
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().resumeLocalReading();
				ComicReader.getInstance().setSavedFlag(false);
			}
		} else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
			Logger.logError("CM_Utility", "ACTION_MEDIA_SHARED.....0");
			DownloadClient.getInstance().pauseAll(
					CommandType.CM_DOWNLOAD_PAUSEALL, null);
			if (SettingCustomer.getInstance() != null) {
				Toast.makeText(SettingCustomer.getInstance(), "存储卡忙，存储位置为手机",
						Toast.LENGTH_LONG).show();
			}
			if (ComicReader.getInstance() != null) {
				Logger.logError("CM_Utility", "ACTION_MEDIA_SHARED......1");
				ComicReader.getInstance().handleSdcardUnmounted();
				// The flag is cleared after the reload, so the reload and the saved-flag change
				// happen once each time the flag is set.
				if (CM_Utility.sharedReloadPending) {
					Logger.logError("CM_Utility",
							"ACTION_MEDIA_SHARED ......2");
					ComicReader.getInstance().reloadChapter();
					ComicReader.getInstance().setSavedFlag(true);
					CM_Utility.sharedReloadPending = false;
				}
			}
		}
	}
}
