/*
 * Reacts to storage broadcasts. On the first mount it points the activity at external storage and
 * restores earlier scan results, or else lists the current directory. On eject or share it empties
 * the list and warns the user. The sdcardReady flag makes the mount branch run once per mount
 * cycle.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

/**
 * 检测SDCard的加载状态
 * 
 */
class MediaStateReceiver extends BroadcastReceiver {
	final LocalFileActivity activity;

	MediaStateReceiver(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		// SDCard加载成功
		if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			// 首次加载时从一级目录开始
			if(!activity.sdcardReady) {
				// Repeated mount broadcasts are ignored while sdcardReady is true, so the user's
				// current folder is not reset.
				activity.setToExternalStorage();
				// 恢复扫描结果
				if(!activity.restoreScanResults()) {
					activity.loadDirectory(activity.currentDir);
				}
				// 标记SDCard已经准备好
				activity.sdcardReady = true;
			}
		}
		// SDCard弹出异常
		if(Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action)) {
			// 清空列表数据
			if(!LocalFileUtil.isSdCardMounted()) {
				if(activity.fileItems != null) {
					activity.fileItems.clear();
					activity.refreshAdapter();
				}
				// Clearing the flag lets the next mount broadcast reload the list from the top.
				activity.sdcardReady = false;
				Toast.makeText(activity.context, activity.getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
			}
		}
	}
}
