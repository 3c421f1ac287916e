package com.renvilia.reader.myspace;

/**
 * Hides the loading label as INVISIBLE (4), so the layout does not shift.
 */
class HideLoadingRunnable implements Runnable {
    final ListeningBookPlayer player;

    HideLoadingRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.loadingText.setVisibility(4);
    }
}
