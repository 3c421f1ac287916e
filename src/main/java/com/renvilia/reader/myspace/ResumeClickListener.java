/*
 * Confirm action of the reconnect dialog. It records the play offset, tears down any media player,
 * and restarts streaming at that offset from the same source and chapter list.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ResumeClickListener implements DialogInterface.OnClickListener {
    final PlayerMessageHandler handler;

    ResumeClickListener(PlayerMessageHandler that) {
        handler = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long offset;
        if (handler.player.mediaPlayer != null) {
            // The position is read before stop and release, while the player can still report it.
            // For example, startOffset 1000 plus position 300 resumes at 1300.
            offset = handler.player.startOffset + ((long) handler.player.mediaPlayer.getCurrentPosition());
            handler.player.mediaPlayer.stop();
            handler.player.mediaPlayer.release();
            handler.player.mediaPlayer = null;
            // The state is reset to UNINITIALIZED, so SecondaryProgressUpdater shows zero
            // secondary progress until streaming restarts.
            handler.player.mediaState = PlayerState.UNINITIALIZED;
        } else {
            offset = handler.player.startOffset;
        }
        handler.player.startStreaming2(handler.player.sourceUrl, offset, handler.player.chapterList);
    }
}
