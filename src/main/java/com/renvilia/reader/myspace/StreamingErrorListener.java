package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

/**
 * Error handler for the media player, and it always sets ERROR first. For code 100 it releases the
 * player and posts message 4, so the handler shows a service error toast and finishes the
 * activity. For other codes it recovers. While downloading, it advances startOffset by the play
 * position and restarts streaming. After the download is complete, it rebuilds a player from the
 * downloaded file at the same position.
 */
class StreamingErrorListener implements MediaPlayer.OnErrorListener {
    final ListeningBookPlayer player;

    StreamingErrorListener(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = true;
        player.mediaState = PlayerState.ERROR;
        // 100: the media server died
        if (100 == what) {
            if (player.mediaPlayer != null) {
                player.mediaPlayer.release();
                player.mediaPlayer = null;
            }
            if (player.uiHandler != null) {
                player.uiHandler.sendEmptyMessage(4);
            }
        } else {
        	Logger.logDebug("ListeningBook", "StreamingMediaPlayer. errorlistener error occurs");
            if (player.mediaPlayer != null) {
                if (!player.downloadComplete) {
                    // For example, startOffset 5000 and playPosition 1200 give 6200, the point
                    // where streaming resumes.
                    player.startOffset = player.startOffset + ((long) player.playPosition);
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                    player.restartFromOffset(player.startOffset);
                } else {
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                    // The rebuilt player gets the same stream type, wake mode, prepared listener
                    // and part-completion listener, and starts at playPosition.
                    player.tempPlayer = player.createPlayer(player.downloader.getDownloadFile());
                    player.tempPlayer.seekTo(player.playPosition);
                    player.mediaPlayer = player.tempPlayer;
                    player.mediaPlayer.setAudioStreamType(3);
                    player.mediaPlayer.setWakeMode(player.context, 1);
                    player.mediaPlayer.setOnPreparedListener(player.completePreparedListener);
                    player.mediaPlayer.setOnCompletionListener(player.partCompletionListener);
                }
            } else {
                if (player.uiHandler != null) {
                    player.uiHandler.sendEmptyMessage(4);
                }
                Logger.logDebug("ListeningBook", "StreamingMediaPlayer. should not come here!!!!!!!");
            }
            // Returning false for these cases lets MediaPlayer go on to call its completion
            // listener, as the platform does when onError returns false.
            result = false;
        }
        return result;
    }
}
