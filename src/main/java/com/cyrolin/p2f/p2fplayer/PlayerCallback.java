/*
 * Host hooks for the player: supplying decryption keys by id and hearing of errors, pages,
 * progress, ranges to fetch and state changes.
 */
package com.cyrolin.p2f.p2fplayer;

public abstract interface PlayerCallback
{
  public abstract String getKey(long keyId);
  public abstract void onError(Throwable throwable, Object message);
  public abstract void onPageChanged(int page);
  public abstract void onProgress(int current, int total);
  public abstract void onRangeChanged(int start, int end);
  public abstract void onStateChanged(int state);
}
