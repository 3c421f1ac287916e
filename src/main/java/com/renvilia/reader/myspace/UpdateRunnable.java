package com.renvilia.reader.myspace;

/**
 * Runnable that calls transferToPlayer on the player when it runs.
 */
class UpdateRunnable implements Runnable {
    final ListeningBookPlayer player;

    UpdateRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.transferToPlayer();
    }
}
