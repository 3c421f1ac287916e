/*
 * Builds a font size picker that inflates the fontsize layout, starts from the stored reader font
 * size and wires a 0..100 seek bar to FontSizeSeekListener. The listener writes progress and
 * fontSize back into this view and resizes the preview text, so getFontSize always reflects the
 * last bar move. progressToFontSize and fontSizeToProgress map linearly between progress 0..100
 * and sizes 12..35, keeping the bar and the size in step; setProgress lets a caller move the bar
 * to a given size.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;

public class FontSizeView extends RelativeLayout {
	
	private View dialogView = null;
	
	TextView previewText = null;

	// 字号调节
	private SeekBar fontSeekBar = null;
	
	/**
	 * Current bar value in 0..100, updated by the seek listener.
	 */
	int progress = 50;
	/**
	 * Chosen text size, returned by getFontSize.
	 */
	int fontSize = 24;
	
	/**
	 * Granularity the seek listener snaps progress to; 1 means every value is kept.
	 */
	public int progressStep = 1;
	
	public FontSizeView(Context ctx) {
		super(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.fontsize, null);
		// The width comes from getScreenWidth, so the picker spans the shorter screen side in
		// either orientation; the height wraps the content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(getScreenWidth(ctx),
				LayoutParams.WRAP_CONTENT, 0, 0, 1000,
		        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER,
		        PixelFormat.TRANSPARENT);
		
		previewText = (TextView) dialogView.findViewById(R.id.changetext);
		fontSize = ReaderPreferences2.getSettingFontSize();
		previewText.setTextSize(fontSize);
		
		// With the stored size 24 this gives round(12/23*100) = 52.
		progress = fontSizeToProgress(fontSize);
		
		// The bar gets its initial progress before the listener is attached, so the stored font
		// size is kept as-is rather than being snapped or clamped.
		initViews();
		addView(dialogView, params);
	}
	
	/**
	 * Linear map from 0..100 to 12..35; progress 50 gives round(12 + 11.5) = 24 and progress 52
	 * gives round(23.96) = 24.
	 */
	final int progressToFontSize(int progress) {
		return Math.round(12 + 23 * (progress / 100.0f));
	}
	
	private void initViews() {
		initSeekBar();
	}
	
	/**
	 * Inverse of progressToFontSize; size 35 gives 100 and size 12 gives 0, while sizes outside
	 * 12..35 give values outside the bar's range.
	 */
	private int fontSizeToProgress(int fontSize) {
		return Math.round((fontSize - 12) / 23f * 100);
	}
	
	private void initSeekBar() {
		fontSeekBar = (SeekBar) dialogView.findViewById(R.id.fontseekbar);
		fontSeekBar.setMax(100);
		fontSeekBar.setProgress(progress);
		FontSizeSeekListener seekListener = new FontSizeSeekListener(this);
		fontSeekBar.setOnSeekBarChangeListener(seekListener);
	}
	
	public int getFontSize() {
		return this.fontSize;
	}
	
	/**
	 * 取得屏幕宽度 用于设置view的宽度
	 * 
	 */
	public int getScreenWidth(Context ctx) {
		// In landscape the height pixels, and in portrait the width pixels, are returned, so the
		// result is the shorter side; any other orientation returns 0.
		Configuration cf = ctx.getResources().getConfiguration(); //获取设置的配置信息
		int width = 0;
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//横屏
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
			
			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;
			width = screenHeight;
		} 
		else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			//竖屏
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
			
			width = metrics.widthPixels;
			int height = metrics.heightPixels;
		}
		return width;
	}
	
	/**
	 * Takes a font size, not a progress value; the log line prints the progress from before the
	 * update.
	 */
	public void setProgress(int fontSize) {
		Logger.logInfo("FontSizeDialog", progress + "  progresstoFontSize:" + progressToFontSize(progress));
		progress = fontSizeToProgress(fontSize);
		// If the new value differs from the bar's current one, the bar's listener runs and
		// recomputes fontSize and the preview size.
		fontSeekBar.setProgress(progress);
	}
	
}
