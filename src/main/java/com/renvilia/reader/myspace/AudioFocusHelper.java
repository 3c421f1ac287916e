/*
 * Performs the audio focus calls for AudioFocusManager, working only through that manager's
 * package-private audioManager and focusListener fields. A fresh helper is made for each call, so
 * no state is kept here between calls.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

  class AudioFocusHelper extends FrameLayout
  {
    final AudioFocusManager manager;

    public AudioFocusHelper(AudioFocusManager manager, Context context)
    {
      super(context);
      this.manager = manager;
    }

    /**
     * False when no audio manager is set; asks for music-stream gain focus and succeeds only when
     * granted.
     */
    public boolean requestAudioFocus() {
      return (this.manager.audioManager != null) && (this.manager.audioManager.requestAudioFocus(this.manager.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    public void createFocusListener()
    {
      // The listener is stored on the manager so later request and abandon calls pass the same
      // object.
      this.manager.focusListener = new AudioFocusListener(this);
    }

    public void abandonFocus()
    {
      if (this.manager.audioManager != null) {
        Logger.logInfo("ListeningBook", "AudioFocusManager  abandonAudioFocus enter");
        this.manager.audioManager.abandonAudioFocus(this.manager.focusListener);
        // Clearing the reference makes the next requestAudioFocus fetch the system service again.
        this.manager.audioManager = null;
      }
    }
  }
