package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Hides the loading label as View.INVISIBLE, so it keeps its layout space.
 */
class HideLoadingTextRunnable implements Runnable {
    final ListeningBookPlayer player;

    HideLoadingTextRunnable(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        player.loadingText.setVisibility(View.INVISIBLE);
    }
}
