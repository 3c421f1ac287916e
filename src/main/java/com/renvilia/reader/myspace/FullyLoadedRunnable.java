package com.renvilia.reader.myspace;

/**
 * Runs once all data is loaded: the player is swapped before the downloader is told, so the
 * downloader's callback sees the replacement.
 */
class FullyLoadedRunnable implements Runnable {
    final ListeningBookPlayer player;

    FullyLoadedRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
    	Logger.logVerbose("ListeningBook", "StreamingMediaPlayer. fireDataFullyLoaded...//..//");
        player.replacePlayer();
        // The whole file is there, so the download quits.
        player.downloader.setCommand(31);
    }
}
