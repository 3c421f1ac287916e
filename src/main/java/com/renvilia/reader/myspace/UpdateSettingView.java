/*
 * Layout that inflates the update setting view and adds it with a width from getScreenSize and a
 * wrap-content height.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class UpdateSettingView extends RelativeLayout{
	private View settingView = null;

	public UpdateSettingView(Context context) {
		super(context);
		
		settingView= ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.update_setting, null);
		int top=getScreenSize(context);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(top, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, -2);
		addView(settingView,param);
	}

	/**
	 * Returns heightPixels when the configuration orientation is 2 and widthPixels when it is 1.
	 * Any other value returns 0, which gives the view a width of zero.
	 */
	public int getScreenSize(Context context){
		int i = 0;
		DisplayMetrics metrics = null;
		if (context.getResources().getConfiguration().orientation == 2) {
			metrics = new DisplayMetrics();
			i = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		}else if(context.getResources().getConfiguration().orientation == 1){
			metrics = new DisplayMetrics();
			i = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		}
		return i;

	}
}
