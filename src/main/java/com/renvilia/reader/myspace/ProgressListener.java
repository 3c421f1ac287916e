/*
 * Callbacks for VerticalSeekBar progress changes and for touches that start and stop.
 */
package com.renvilia.reader.myspace;

public interface ProgressListener {
    void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

    void onStartTouch(VerticalSeekBar verticalSeekBar);

    void onStopTouch(VerticalSeekBar verticalSeekBar);
}
