/*
 * Network check result for the player. When connected, streaming restarts from the current offset;
 * when not connected, the charge mode activity is finished.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkCheckCallback2 implements StateCallback {
    final ListeningBookPlayer player;

    NetworkCheckCallback2(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void onResult(boolean conn) {
        if (conn) {
            // The offset is startOffset plus the media player's current position, or startOffset
            // alone when there is no player. For example, startOffset 2000 and position 500 give
            // 2500.
            long offset;
            if (player.mediaPlayer != null) {
                offset = player.startOffset + ((long) player.mediaPlayer.getCurrentPosition());
            } else {
                offset = player.startOffset;
            }
            player.restartFromOffset(offset);
            return;
        }
        ListeningBookActivity.chargeMode().finish();
    }
}
