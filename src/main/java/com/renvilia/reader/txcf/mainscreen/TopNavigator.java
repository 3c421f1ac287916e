/*
 * Tab view built on CMPageTabView; both constructors centre its content.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.renvilia.reader.txcf.component.CMPageTabView;

import java.util.ArrayList;

public class TopNavigator extends CMPageTabView implements TitleProvider{

	private String selectedTab;

	private ArrayList items = new ArrayList();

	public TopNavigator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public TopNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Reports selectedTab only while the view is VISIBLE, and null when it is INVISIBLE or GONE.
	 */
	@Override
	public String updateNormalBackgrounds() {
		return getVisibility() == View.VISIBLE ? selectedTab : null;
	}
}
