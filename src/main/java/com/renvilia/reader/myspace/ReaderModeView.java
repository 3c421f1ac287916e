/*
 * Panel holding a brightness seek bar and a night-mode button. It is inflated from a layout and
 * added with a width of the screen height in landscape or the screen width in portrait. Night mode
 * starts from the stored preference, and NightModeClickListener toggles it through
 * updateNightButton and the nightMode field. The seek bar runs from 0 to 255. onBrightnessChanged
 * stores a converted value that getBrightness returns.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvilia.reader.data.ReaderPreferences2;

public class ReaderModeView extends RelativeLayout {
	private View root = null;	
	public SeekBar seekBar = null;
	private int progress = 20;
	boolean nightMode = false;
	/**
	 * Starts as the stored setting; onBrightnessChanged overwrites it.
	 */
	int brightness = ReaderPreferences2.getSettingNight();
	public final int modeValue = 1;
	private Button nightButton = null;
	private Context context = null;
	private SeekBar.OnSeekBarChangeListener seekListener = null;
	
	public ReaderModeView(Context context, Activity forActivity) {
		super(context);
		this.context = context;
		root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmreadermode, null);
		
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
				getPanelWidth(this.context),
				LayoutParams.WRAP_CONTENT,
				0,
				0, 
				1000, 
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);

		setupViews();

		addView(root, windowParams);
	}
	/**
	 * Maps 0..255 onto 30..255, for example 0 gives 30, 128 gives round(30 + 112.94) = 143 and 255
	 * gives 255.
	 */
	private int toProgress(int brightness) {
		return Math.round(30+(brightness/255f) * 225 );
	}
	private int toBrightness(int progress) {
		// Reverses toProgress, so 30 gives 0, 143 gives round(128.07) = 128 and 255 gives 255;
		// inputs below 30 give negative results, for example 0 gives -34.
		return Math.round(((progress-30)/225f) * 255);
	}
	private void setupViews() {		
		setupSeekBar();
		setupNightButton();				
	}
		
	private void setupSeekBar() {
		seekBar = (SeekBar) root.findViewById(R.id.readermodeseekbar);
		// The stored setting passes through toBrightness before it is shown, so a stored 143 puts
		// the bar at 128.
		progress  = toBrightness(ReaderPreferences2.getSettingNight());
		seekBar.setMax(255);
		seekBar.setProgress(progress);
		
	}
	
	private void setupNightButton() {
		nightButton = (Button) root.findViewById(R.id.nightmode);
		nightMode = ReaderPreferences2.isSettingReaderMode();		
		Logger.logInfo("wjd", "Bookreader nightModeSetting modeStatus= " + nightMode);
		updateNightButton(nightMode);	
		nightButton.setOnClickListener(new NightModeClickListener(this));
	}
	
	public int getBrightness() {
		return brightness;
	}
	
	/**
	 * Returns 0 for any orientation other than landscape or portrait.
	 */
	public int getPanelWidth(Context context) {
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			DisplayMetrics	dm = new DisplayMetrics();
			@SuppressWarnings("deprecation")
			DisplayMetrics displayMetrics=context.getApplicationContext().getResources().getDisplayMetrics();
			int width=displayMetrics.widthPixels;
			int height=displayMetrics.heightPixels;
			return height;
		}else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			DisplayMetrics	dm = new DisplayMetrics();
			@SuppressWarnings("deprecation")
			DisplayMetrics displayMetrics=context.getApplicationContext().getResources().getDisplayMetrics();
			int width=displayMetrics.widthPixels;
			int height=displayMetrics.heightPixels;
			return width;
		}
		
		return 0;		
	}
	
	public int onBrightnessChanged(SeekBar seekbar, int progress) {
		// With a step of 1, the round-and-multiply leaves the progress unchanged.
		int skipStepProgress = Math.round((float)progress / 1) * 1;
		seekbar.setProgress(skipStepProgress);
		// For example, progress 128 stores 143.
		brightness = toProgress(skipStepProgress);
		return brightness;
	}
	 
	public void setBrightnessLevel(int brightnessLevel) {
		// A level of 143 puts the bar at 128.
		seekBar.setProgress(toBrightness(brightnessLevel));
	}
	
	public void setControlsEnabled(Activity activity, boolean enabled) {
		if (seekBar != null) {
			seekBar.setEnabled(true);
		}
	}
	
	public void setSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
		this.seekListener = seekListener;
		seekBar.setOnSeekBarChangeListener(this.seekListener);
	}

	
	/**
	 * When night mode is on, the button shows the off label; otherwise it shows the open label.
	 */
	public void updateNightButton(boolean modeStatus) {		
		if (modeStatus) {			
			nightButton.setText(context.getString(R.string.settingpref_off_buton));
		} else {			
			nightButton.setText(context.getString(R.string.settingpref_open_buton));
		}
	}
	
    public boolean isNightMode() {
    	return nightMode;
	}
}
