package com.renvilia.reader.myspace;

/**
 * Posted runnable that starts the playback progress updater.
 */
class StartPlaybackRunnable implements Runnable {
    final ListeningBookPlayer player;

    StartPlaybackRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.startProgressUpdater();
    }
}
