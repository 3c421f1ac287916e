/*
 * Playback states of the listening book player. The listeners set UNINITIALIZED, PAUSE and ERROR.
 */
package com.renvilia.reader.myspace;

public enum PlayerState {
    UNINITIALIZED,
    BUFFERING,
    PLAYING,
    PAUSE,
    PART_COMPLETE,
    CONTINUE_BUFFERING,
    ERROR,
    MAX_STATE
}
