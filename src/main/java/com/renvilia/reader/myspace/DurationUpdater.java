/*
 * Runs on the player's handler once the total byte size is known, and shows the derived duration
 * and the start offset as text.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.common.TimeUtil;

class DurationUpdater implements Runnable {
	final ListeningBookPlayer player;

	DurationUpdater(ListeningBookPlayer player) {
		this.player = player;
	}
        @Override
        public void run() {
		// Four bytes count as one millisecond, so 400000 bytes give 100000 ms, which is shown as
		// 100 seconds.
		player.durationMs = (long) (player.totalSize / 4.0);
		player.totalTimeText.setText(TimeUtil.formatTime(player.context, player.durationMs / 1000L));
        player.timeText.setText(TimeUtil.formatTime(player.context, player.startOffset / 1000L));
	        
    }
}
