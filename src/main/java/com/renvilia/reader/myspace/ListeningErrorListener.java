/*
 * Media player error listener for book playback. A server-died error replaces the shared
 * ListeningBookController.player with a new ListeningMediaPlayer, shows a start-error toast and
 * posts message 0. Any other error shows a timeout toast and posts message 0, but only when the
 * manager reports its activity is not running.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;
import android.widget.Toast;

class ListeningErrorListener implements MediaPlayer.OnErrorListener
{
	final ListeningMediaPlayer listening;
	
	ListeningErrorListener(ListeningMediaPlayer listening)
	{
		this.listening = listening;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		boolean ret = false;

		if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
			if(listening.mediaPlayer != null)
			{
				ListeningBookController.player.release();
			}
			
			ListeningBookController.player = new ListeningMediaPlayer(listening.manager, listening.manager.context);
			
			ret = true;
			if(listening.manager.context != null)
			{
				Toast.makeText(listening.manager.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
			}
			if(listening.handler != null)
			{
				listening.handler.sendMessage(listening.handler.obtainMessage(0));
			}
		}
		else if(!listening.manager.isActivityRunning())
		{
			Logger.logError("ListeningBook", "errorlistener");
			if(listening.manager.context != null)
			{
				Toast.makeText(listening.manager.context, R.string.timeout_exception, Toast.LENGTH_SHORT).show();
			}
			if(listening.handler != null)
			{
				listening.handler.sendMessage(listening.handler.obtainMessage(0));
			}
		}
		// The return is true only in the server-died case, which marks the error as handled. After
		// a false return, MediaPlayer also calls the completion listener.
		return ret;
	}
}
