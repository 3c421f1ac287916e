/*
 * Shared FrameLayout parameters built from -1 (MATCH_PARENT) and -2 (WRAP_CONTENT).
 */
package com.renvilia.reader.myspace;

import android.widget.FrameLayout;

public class ViewLayouts 
{
	public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			-1, -1);

	/**
	 * Fills the parent's width but only wraps its content's height.
	 */
	public static final FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(
			-1, -2);	
}
