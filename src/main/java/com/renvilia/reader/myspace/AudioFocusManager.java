/*
 * Single shared entry point for taking and giving up audio focus: callers get the instance, then
 * pair requestAudioFocus with releaseAudioFocus. Each call builds a throwaway AudioFocusHelper
 * that acts on this object's fields. On API level 7 or lower both calls do nothing, and a request
 * reports success.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusManager
{
  /**
   * Created on the first getInstance call; later calls ignore their context argument.
   */
  private static AudioFocusManager instance;
  private Context context;
  AudioManager audioManager;
  AudioManager.OnAudioFocusChangeListener focusListener;

  private AudioFocusManager(Context context)
  {
    this.context = context;
    // Audio focus APIs exist only above API level 7
    if (Build.VERSION.SDK_INT > 7)
      new AudioFocusHelper(this, this.context).createFocusListener();
  }

  public static AudioFocusManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new AudioFocusManager(context);
    }
    return instance; }

  void sendBroadcast(String action) { Intent intent = new Intent(action);
    if (this.context != null)
      this.context.sendBroadcast(intent); }

  public boolean requestAudioFocus() {
    boolean status = true;
    Logger.logInfo("ListeningBook", "AudioFocusManager requestAudioFocus enter...");

    if (Build.VERSION.SDK_INT > 7) {
      // Fetched lazily, so a request made after a release gets the service anew.
      if (this.audioManager == null)
        this.audioManager = ((AudioManager)this.context.getSystemService("audio"));
      status = new AudioFocusHelper(this, this.context).requestAudioFocus();
    }
    return status; }

  public void releaseAudioFocus() {
    if (Build.VERSION.SDK_INT > 7) {
      new AudioFocusHelper(this, this.context).abandonFocus();
    }
  }
}
