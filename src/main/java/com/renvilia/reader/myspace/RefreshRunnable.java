package com.renvilia.reader.myspace;

/**
 * Runnable that calls startPlayer on the player, the same action as ReadyRunnable.
 */
class RefreshRunnable implements Runnable {
    final ListeningBookPlayer player;

    RefreshRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.startPlayer();
    }
}
