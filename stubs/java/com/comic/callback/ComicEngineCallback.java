/*
 * Stand-in for the outside comic engine's callback interface, under the name the app imports
 * (myspace/ComicNsPlayer implements it): what the engine asks of its player while it plays.
 */
package com.comic.callback;

public interface ComicEngineCallback {
    /** The key of the given page's data. */
    String getPageKey(int page);

    /** The engine is waiting for data. */
    void onRequestingData();

    /** The engine started or stopped turning pages by itself. */
    void setPlaying(boolean isPlaying);

    /** length bytes of the comic's data from offset, or null while they are not there. */
    byte[] fetchData(int offset, int length);

    void onPlayStarted();

    void onException(int code);

    void onPlaybackEnded();
}
