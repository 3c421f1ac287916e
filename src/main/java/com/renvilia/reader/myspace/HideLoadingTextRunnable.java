package com.renvilia.reader.myspace;

/**
 * Hides the loading label; 4 is View.INVISIBLE, so it keeps its layout space.
 */
class HideLoadingTextRunnable implements Runnable {
    final ListeningBookPlayer player;

    HideLoadingTextRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.loadingText.setVisibility(4);
    }
}
