/*
 * Pauses playback when audio becomes noisy, as when a headset is unplugged, and resumes it when a
 * headset is plugged back in, but only if this receiver paused it. The activity's
 * resumeAfterHeadset flag links the two events: it is set when playing audio is stopped and
 * cleared when playback restarts. The online player is toggled with togglePlayPause, while the
 * local player goes through updatePlayState.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetStateReceiver extends BroadcastReceiver {
	final ListeningBookActivity owner;

	HeadsetStateReceiver(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.media.AUDIO_BECOMING_NOISY"
				.equalsIgnoreCase(intent.getAction())) {
			Logger.logInfo("ListeningBook", "headset unplugin");
			// The online player is used when there is no local player or the book streams online;
			// otherwise the local player is used.
			if (owner.localPlayer == null || owner.isOnline) {
				if (owner.onlinePlayer != null
						&& owner.onlinePlayer.isPlaying()) {
					owner.resumeAfterHeadset = true;
					owner.onlinePlayer.togglePlayPause();
				}
			} else if (owner.localPlayer.isPlaying()) {
				owner.resumeAfterHeadset = true;
				owner.updatePlayState();
			}
		} else if ("android.intent.action.HEADSET_PLUG"
				.equalsIgnoreCase(intent.getAction())
				&& owner.resumeAfterHeadset) {
			// A missing state extra gives -1, which is logged as plugout and resumes nothing; only
			// 1 counts as plugged in.
			int state = intent.getIntExtra("state", -1);
			Logger.logDebug("ListeningBook",
					(new StringBuilder()).append("headset plug: ")
							.append(state != 1 ? "plugout" : "plugin")
							.toString());
			if (state == 1) {
				if (owner.localPlayer == null || owner.isOnline) {
					if (owner.onlinePlayer != null
							&& !owner.onlinePlayer.isPlaying()) {
						owner.resumeAfterHeadset = false;
						owner.onlinePlayer.togglePlayPause();
					}
				} else if (!owner.localPlayer.isPlaying()) {
					owner.resumeAfterHeadset = false;
					owner.updatePlayState();
				}
			}
		}
	}
}
