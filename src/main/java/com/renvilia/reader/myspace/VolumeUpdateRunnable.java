/*
 * Runnable that logs the seek bar's progress and replays it to the progress listener as a change
 * not made by the user. Nothing happens when no listener is set.
 */
package com.renvilia.reader.myspace;

class VolumeUpdateRunnable implements Runnable {
    final VerticalSeekBar seekBar;

    VolumeUpdateRunnable(VerticalSeekBar that) {
        seekBar = that;
    }

    @Override
    public void run() {
        Logger.logDebug("ListeningBook", "mUpdateVolume-----The progress is:" + seekBar.getProgress());
        if (seekBar.progressListener != null) {
            seekBar.progressListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        }
    }
}
