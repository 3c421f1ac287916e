/*
 * When the media player finishes preparing, sets prepared even if no handler is attached. If a
 * handler is attached, it replaces any queued message 2 with a fresh one.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class ListeningPreparedListener implements MediaPlayer.OnPreparedListener
{
	final ListeningMediaPlayer listening;
	
	ListeningPreparedListener(ListeningMediaPlayer listening)
	{
		this.listening = listening;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		listening.prepared = true;

		if(listening.handler != null)
        {
			listening.handler.removeMessages(2);
			listening.handler.sendMessage(listening.handler.obtainMessage(2));
        }
	}
}
