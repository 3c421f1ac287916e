/*
 * A volume panel whose VerticalSeekBar is tied to the music stream: its range is the stream's
 * maximum volume, its start value the current volume, and its touch events go to
 * SoundViewVolumeListener. show and hide fade the panel over 500 ms and enable or disable the bar.
 * The view is its own Runnable for auto-hide: scheduleAutoHide runs it after 3 s, and run hides
 * the panel unless changeFlag is set, in which case it schedules itself again for 3 s later.
 * cancelAutoHide drops any pending run.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class VerticalSoundView extends FrameLayout implements Runnable {

	// 添加竖排进度条
	protected AudioManager audioManager;
	protected VerticalSeekBar seekBar;
	protected int maxVolume = 0;
	protected int currentVolume = 0;
	/**
	 * Created with no arguments, so it posts to the looper of the thread that built the view.
	 */
	protected Handler handler = new Handler();
	/**
	 * While true, run keeps the panel visible; this class only ever clears it.
	 */
	boolean changeFlag = false;

	private RelativeLayout layoutView = null;
	public android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
					| Gravity.RIGHT);
	private BitmapFactory.Options decodeOptions = null;
	private ProgressListener seekBarListener = new SoundViewVolumeListener(
			this);

	public VerticalSoundView(Context context) {
		super(context);
		resetChangeFlag();
	}

	public VerticalSoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(layoutParams);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vertical_sound_view, this, true);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume <= 0)
			currentVolume = 0;
		layoutView = (RelativeLayout) view.findViewById(R.id.vertical_sound_layout_id);
		seekBar = (VerticalSeekBar) view.findViewById(R.id.soundseekbar);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);
		// The range 0 to maxVolume makes one seek step equal one volume step.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);
		seekBar.setProgressListener(seekBarListener);
		// Panel size and right and bottom padding come from dimension resources.
		layoutView.setLayoutParams(new LayoutParams((int)this.getContext().getResources().getDimension(R.dimen.mVerticalSeekBar_framelayout_width),
				(int)this.getContext().getResources().getDimension(R.dimen.mVerticalSeekBar_framelayout_height)));
		setPadding(0, 0, (int)this.getContext().getResources().getDimension(R.dimen.verticalsoundview_framelayout_padding_right), 
				(int)this.getContext().getResources().getDimension(R.dimen.averticalsoundview_framelayout_bottom_padding));
		resetChangeFlag();
		
	}

	private void animateVisibility(int newVisibility, float startAlpha,
			float endAlpha) {
		// The fade is started and the new visibility is set at once, without waiting for the
		// animation to end.
		AlphaAnimation a = new AlphaAnimation(startAlpha, endAlpha);
		a.setDuration(500);
		startAnimation(a);
		setVisibility(newVisibility);
	}

	public void resetChangeFlag() {
		changeFlag = false;
	}

	public void cancelAutoHide() {
		handler.removeCallbacks(this);
	}

	/**
	 * Each call adds another delayed run without removing earlier ones; run itself removes pending
	 * runs before rescheduling.
	 */
	public void scheduleAutoHide() {
		handler.postDelayed(this, 3000L);
	}

	public void show() {
		// If the panel is already visible, show only logs. Otherwise it re-enables the bar, syncs
		// it to the cached currentVolume (not re-read from AudioManager) and fades in.
		if (getVisibility() == VISIBLE) {
			Logger.logVerbose("ListeningBook", "//////");
		} else {
			Logger.logVerbose("ListeningBook", "sshow//////");
			if (seekBar != null){
				Logger.logVerbose("ListeningBook", "soundListener...//..//");
				seekBar.setEnabled(true);
			}
			seekBar.setProgress(currentVolume);
			animateVisibility(View.VISIBLE, 0, 1);
		}
	}

	public void hide() {
		if (getVisibility() == VISIBLE) {
			animateVisibility(View.GONE, 1, 0);
			if (seekBar != null){
				seekBar.setEnabled(false);
			}
		}
	}

	@Override
	public void run(){

		Logger.logVerbose("ListeningBook", "changeFlag = " + changeFlag);
		// Hides when no change is flagged; otherwise it clears pending runs and waits another 3 s.
		if (!changeFlag) {
			hide();
		} else {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 3000L);
		}
	}
}
