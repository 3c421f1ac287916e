package com.renvilia.reader.myspace;

/**
 * Posted runnable that starts the player again after a refresh.
 */
class RefreshRunnable implements Runnable {
    final StreamPlayer player;

    RefreshRunnable(StreamPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.startPlayer();
    }
}
