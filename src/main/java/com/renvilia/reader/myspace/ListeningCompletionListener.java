/*
 * On playback completion with a handler attached, marks the manager paused and posts message 1.
 * Any queued message 1 is removed first, so only one stays pending.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class ListeningCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ListeningMediaPlayer listening;
	
	ListeningCompletionListener(ListeningMediaPlayer listening)
	{
		this.listening = listening;
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		if(listening.handler != null)
        {
			listening.manager.paused = true;
			listening.handler.removeMessages(1);
			listening.handler.sendMessage(listening.handler.obtainMessage(1));
        }
	}
}
