package com.renvilia.reader.myspace;

/**
 * Runs once all data is loaded: the player is swapped before the downloader is told, so the
 * downloader's callback sees the replacement.
 */
class FullyLoadedRunnable implements Runnable {
    final StreamPlayer player;

    FullyLoadedRunnable(StreamPlayer that) {
        player = that;
    }

    @Override
    public void run() {
    	Logger.logVerbose("ListeningBook", "StreamingMediaPlayer. fireDataFullyLoaded...//..//");
        player.replacePlayer();
        player.downloader.onFullyLoaded();
    }
}
