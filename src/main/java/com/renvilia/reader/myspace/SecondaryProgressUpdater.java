package com.renvilia.reader.myspace;

/**
 * Sets the seek bar's secondary progress. It is zero while uninitialized; otherwise it is the
 * ratio of the scaled start offset plus downloaded bytes to the total size, expressed in
 * thousandths.
 */
class SecondaryProgressUpdater implements Runnable {
    final ListeningBookPlayer player;

    SecondaryProgressUpdater(ListeningBookPlayer that) {
        player = that;
    }

    @Override
    public void run() {
        if (player.mediaState == PlayerState.UNINITIALIZED) {
            player.seekBar.setSecondaryProgress(0);
        } else {
            float progress = ((float) (((long)(player.startOffset * 4.0)) + player.downloadedBytes)) / ((float) player.totalSize);
            // For example, a ratio of 0.25 gives a secondary progress of 250.
            player.seekBar.setSecondaryProgress((int)(progress * 1000.0F));
        }
    }
}
