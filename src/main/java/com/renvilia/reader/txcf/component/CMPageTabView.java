/*
 * Builds a horizontal row of equally weighted SpacingTextView tabs and marks one as pressed.
 * setTabs clears and recreates the tabs with the given labels and resets every background to
 * normal. setSelectedTab then repaints all tabs normal and gives the chosen one the pressed image.
 * The first and last tabs use left and right edge images, and the others use a middle image.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class CMPageTabView extends LinearLayout {
	private Context hostContext;
	private LinearLayout.LayoutParams tabLayoutParams;

	// 当前选中的tab的索引
	private int selectedIndex = -1;

	// 表示tab的总数
	private int tabCount = 0;

	// 用以保存每个tab的View
	private ArrayList tabViews = new ArrayList();

	/**
	 * 只有context参数的构造函数
	 */
	public CMPageTabView(Context context) {
		super(context);
		hostContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 有attribute参数的构造函数，在Layout xml里使用时才会被调用
	 */
	public CMPageTabView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		hostContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 设置按钮的背景为普通态
	 */
	private void updateNormalBackgrounds() {
		// With a single tab, index 0 is checked first, so it takes the left image rather than the
		// right.
		for (int i = 0; i < tabViews.size(); i++) {
			SpacingTextView tabView = (SpacingTextView) tabViews.get(i);
			if (i == 0) {
				tabView.setBackgroundResource(R.drawable.button_nav_left_normal);
			} else if (i == (tabViews.size() - 1)) {
				tabView.setBackgroundResource(R.drawable.button_nav_right_normal);
			} else {
				tabView.setBackgroundResource(R.drawable.button_nav_normal);
			}
		}
	}

	/**
	 * 设置按钮的背景为按下态
	 * 
	 * @param which
	 */
	private void updatePressedBackground(int which) {
		SpacingTextView tabView = (SpacingTextView) tabViews.get(which);

		if (which == 0) {
			tabView.setBackgroundResource(R.drawable.button_nav_left_pressed);
		} else if (which == tabViews.size() - 1) {
			tabView.setBackgroundResource(R.drawable.button_nav_right_pressed);
		} else {
			tabView.setBackgroundResource(R.drawable.button_nav_pressed);
		}
	}

	/**
	 * 获取所有的tab的View
	 */
	public ArrayList getTabViews() {
		return tabViews;
	}

	/**
	 * 根据索引值选则特定的Tab
	 * 
	 * @param which
	 */
	public void setSelectedTab(int which) {
		// Out-of-range indices leave the tabs untouched, and so does every index while tabCount is
		// 0.
		if (which < 0 || which >= tabCount) {
			return;
		}

		if (selectedIndex != which) {
			selectedIndex = which;
		}

		// Resetting all tabs first clears the pressed image from the tab chosen before.
		updateNormalBackgrounds();
		updatePressedBackground(which);

		this.invalidate();
	}

	public void selectTab(int which) {
		setSelectedTab(which);
	}

	/**
	 * 初始化tab
	 */
	public void setTabs(int count, ArrayList labels) {
		// 清空tab的view列表
		tabViews.clear();
		removeAllViews();

		// 记录Tab的数目
		tabCount = count;

		// One LayoutParams object, created once, is shared by every tab. It fills the parent with
		// weight 1, so the tabs split the width equally.
		if (tabLayoutParams == null) {
			// 新建布局参数
			tabLayoutParams = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
			        1.0f);
		}

		// Keeps the remembered selection in range after the count shrinks. A count of 0 sets it to
		// -1.
		if (selectedIndex >= tabCount) {
			selectedIndex = tabCount - 1;
		}

		for (int i = 0; i < tabCount; ++i) {
			// 创建TextView对象
			SpacingTextView tabView = new SpacingTextView(hostContext);
			tabView.setLayoutParams(tabLayoutParams);
			int textSize = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
			// TextView.setTextSize(float) takes scaled pixels, so the pixel value from
			// getDimension is applied as an sp size.
			tabView.setTextSize((float) textSize);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextColor(Color.WHITE);

			// 设置Tab的文本
			if (i < labels.size()) {
				tabView.setText((CharSequence) labels.get(i));
			}

			// 加入Tab的view列表
			tabViews.add(tabView);

			// 将Tab添加至容器View
			addView(tabView);
		}

		updateNormalBackgrounds();
	}
}
