package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Hides the loading label as View.INVISIBLE, so the layout does not shift.
 */
class HideLoadingRunnable implements Runnable {
    final ListeningBookPlayer player;

    HideLoadingRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.loadingText.setVisibility(View.INVISIBLE);
    }
}
