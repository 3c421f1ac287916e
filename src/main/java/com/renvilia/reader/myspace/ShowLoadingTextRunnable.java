package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Unlike LoadingTextUpdater, this first makes the label visible, then sets the
 * same loading text with its percent.
 */
class ShowLoadingTextRunnable implements Runnable {
    final ListeningBookPlayer player;
    final String progress;

    ShowLoadingTextRunnable(ListeningBookPlayer that, String progress) {
        player = that;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (!player.loadingText.isShown()) {
            player.loadingText.setVisibility(View.VISIBLE);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(player.context.getString(R.string.listen_book_loading));
        sb.append(progress).append(player.context.getString(R.string.listen_book_percent));
        player.loadingText.setText(sb.toString());
    }
}
