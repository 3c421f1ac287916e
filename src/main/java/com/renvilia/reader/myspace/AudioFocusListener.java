/*
 * Turns audio focus changes into broadcasts for the listening feature. Any transient loss, with or
 * without ducking, and a permanent loss all send the lose-focus action, while a regain sends the
 * get-focus action.
 */
package com.renvilia.reader.myspace;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final AudioFocusHelper owner;

	AudioFocusListener(AudioFocusHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
			Logger.logInfo("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS temp");
			owner.manager.sendBroadcast("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.losefocus");
		}else if(focusChange == AudioManager.AUDIOFOCUS_LOSS){
			// Only a permanent loss gives up the focus request through the owner's audio manager;
			// transient losses keep it registered.
			owner.manager.audioManager.abandonAudioFocus(owner.manager.focusListener);
			Logger.logInfo("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS permanent");
			owner.manager.sendBroadcast("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.losefocus");
		}else if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
			Logger.logInfo("ListeningBook", "AudioFocusManager  regain focus");
			owner.manager.sendBroadcast("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.getfocus");
		}
	}
}
