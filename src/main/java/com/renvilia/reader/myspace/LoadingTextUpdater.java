/*
 * Runnable that sets the player's loading label to the loading prefix, then the given percent
 * text, then the percent suffix. It changes only the text, not the label's visibility.
 */
package com.renvilia.reader.myspace;

class LoadingTextUpdater implements Runnable {
    final ListeningBookPlayer player;
    final String progress;

    LoadingTextUpdater(ListeningBookPlayer that, String percentText) {
        player = that;
        progress = percentText;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(player.context.getString(R.string.listen_book_loading));
        sb.append(progress).append(player.context.getString(R.string.listen_book_percent));
        player.loadingText.setText(sb.toString());
    }
}
