/*
 * Media player buffering listener. It stores the latest percentage in the shared
 * TimeUtil.bufferPercent field before broadcasting the bufferupdate action, so the value is
 * already set when the broadcast goes out.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class ListeningBufferUpdateListener implements MediaPlayer.OnBufferingUpdateListener
{
	final ListeningMediaPlayer listening;
	
	ListeningBufferUpdateListener(ListeningMediaPlayer listening)
	{
		this.listening = listening;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent)
	{
		com.renvilia.reader.txcf.common.TimeUtil.bufferPercent = percent;
		
		listening.manager.sendBroadcast("com.renvilia.reader.txcf.listeningbook.bufferupdate");
	}
}
