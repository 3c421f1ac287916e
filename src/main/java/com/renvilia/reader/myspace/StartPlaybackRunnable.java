package com.renvilia.reader.myspace;

/**
 * Posted runnable that starts the playback progress updater.
 */
class StartPlaybackRunnable implements Runnable {
    final StreamPlayer player;

    StartPlaybackRunnable(StreamPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.startProgressUpdater();
    }
}
