/*
 * Carries out ComicPlayerView's numbered messages on the thread whose looper it was created on,
 * since the no-argument Handler constructor binds to that thread. Codes 0 to 4 update the loading
 * state, paused seeks and playedOffset, and start reading; 5 to 8 show an error toast and close
 * the reader; 9 only logs.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class UpdateProgressHandler extends Handler {
	final ComicPlayerView owner;

	public UpdateProgressHandler(ComicPlayerView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.logInfo("ComicReader", "ComicPlayerView.UpdateProgressHandler.handleMessage( msg=" + msg.what
				+ ") entered");
		switch (msg.what) {
		case 0:	
			// After a seek, a reader that was paused is paused again once the new page starts.
			if (owner.seekDone) {
				owner.seekDone = false;
				if (owner.seekPending) {
					owner.pause();
				}
			}
			// A queued page is applied only outside local-file mode; otherwise it stays queued.
			if (owner.pendingSeekPage >= 0) {
				if (!owner.useLocalFile) {
					if (owner.player != null)
						owner.player.adjustPage(owner.pendingSeekPage);
					owner.seekDone = true;
					owner.pendingSeekPage = -1;
				}
			}
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().setLoadingState(false);
			}

			break;
		case 1:
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().setLoadingState(true);
			}
			break;
		case 2:
			if (owner.player != null) {
				// Matching the player's page stops run() from posting message 2 again.
				owner.playedOffset = owner.player.getCurrentPage();
			}
			break;
		case 3:
			// Clearing waitingData stops run() from posting this timeout message again.
			owner.waitingData = false;
			owner.elapsedMillis = 0;
			if (ComicReader.appInstance() != null) {
				Toast.makeText(owner.context, owner.context.getString(R.string.wait_for_read_timeout),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().onStartReading();
			}
			break;
		case 5:
			Toast.makeText(owner.context, owner.context.getString(R.string.datafile_erro),
					Toast.LENGTH_SHORT).show();

			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().finish();
			}
			break;
		case 6:
			Toast.makeText(owner.context, owner.context.getString(R.string.datafile_erro_online),
					Toast.LENGTH_SHORT).show();
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().finish();
			}
			break;
		case 7: //不够用内存
			Toast.makeText(owner.context, owner.context.getString(R.string.run_mem_not_enough),
					Toast.LENGTH_SHORT).show();
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().finish();
			}
			break;
		case 8:	//漫画渲染库加载失败
			Toast.makeText(owner.context, owner.context.getString(R.string.comic_lib_load_error),
					   Toast.LENGTH_SHORT).show();
			Logger.logNativeHeap(this.getClass(), "onLowMemory");
			if (ComicReader.appInstance() != null) {
				ComicReader.appInstance().finish();
			}
			break;
		case 9:
			Logger.logDebug("ComicReader", "handleMessege COMIC_KEY_IS_NULL");
			break;
		}
	}
}
