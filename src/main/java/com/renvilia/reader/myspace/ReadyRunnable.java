package com.renvilia.reader.myspace;

/**
 * Runnable that calls startPlayer on the player, so the start can be posted to a handler.
 */
class ReadyRunnable implements Runnable {
    final ListeningBookPlayer player;

    ReadyRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.startPlayer();
    }
}
