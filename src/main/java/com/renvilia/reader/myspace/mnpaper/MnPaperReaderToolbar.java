/*
 * Slides the comment bar in and out of view and switches the reader window between fullscreen and
 * normal. toggleToolbar picks the show or hide animation from the visible flag and blocks repeat
 * taps while animating is set. When either animation ends, ToolbarAnimationListener posts a
 * ToolbarHideTask that calls onHideAnimationEnd, which clears animating and flips visible. The
 * animations run on commentBar, while the toolbar's own visibility is changed directly.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

public class MnPaperReaderToolbar extends RelativeLayout {
	private Context context;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);
	private MnPaperCommentBar commentBar;
	/**
	 * Tracks the intended state; it flips only in onHideAnimationEnd, after an animation finishes,
	 * not when toggleToolbar starts one.
	 */
	private boolean visible = true;
	/**
	 * Set when an animation starts and cleared in onHideAnimationEnd; while set, toggleToolbar
	 * ignores calls.
	 */
	private boolean animating;
	private int pendingAnimations;
	private float toolbarHeight;

	/**
	 * Combines a fade (0.3 to 1.0 when fading in, reversed when fading out) with a vertical move
	 * from fromY to toY, lasting 300 ms with a shared interpolator. fillAfter keeps the last
	 * frame, so a hidden bar stays off-screen after the animation.
	 */
	private Animation createSlideAnimation(float fromY, float toY, boolean fadeIn) {

		AnimationSet set = new AnimationSet(true);
		if (fadeIn == true) {
			set.addAnimation(new AlphaAnimation(0.3f, 1.0f));
		} else {
			set.addAnimation(new AlphaAnimation(1.0f, 0.3f));
		}
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
		set.addAnimation(anim);

		set.setDuration(300);
		set.setFillAfter(true);

		set.setAnimationListener(animationListener);

		return set;
	}

	public MnPaperReaderToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MnPaperReaderToolbar(Context context) {
		super(context);
		this.context = context;
	}

	private void initViews() {
		commentBar = (MnPaperCommentBar) findViewById(R.id.bottomtoolbar);
		// Both animations move by this dimension: showing goes from toolbarHeight down to 0
		// (rising into place), hiding goes from 0 to toolbarHeight.
		toolbarHeight = getContext().getResources().getDimension(R.dimen.reader_toolbar_height);
		showAnimation = createSlideAnimation(toolbarHeight, 0, true);
		hideAnimation = createSlideAnimation(0, toolbarHeight, false);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must run after inflation, because findViewById can only find commentBar once
		// the children exist.
		initViews();
	}

	/**
	 * Runs at the end of both the show and hide animations. The counter goes from 0 to 1 and is
	 * reset inside the branch, so each call takes it. After a hide the toolbar becomes INVISIBLE;
	 * after a show only the flag is restored.
	 */
	final void onHideAnimationEnd() {
		++pendingAnimations;
		if (1 == pendingAnimations) {
			animating = false;
			pendingAnimations = 0;
			if (visible) {
				visible = false;
				setVisibility(View.INVISIBLE);
			} else {
				visible = true;
			}
		}
	}


	public void toggleToolbar() {
		if (animating) {
			return;
		}
		Logger.logDebug("BookReaderToolbar", "Begin switch showing toolbar");
		// Clears any leftover filled animation on the bar before a new one starts.
		commentBar.clearAnimation();
		if (null != MnPaperReader.getInstance()) {
			// The flags follow the current visibility: hiding a visible toolbar enters fullscreen
			// with no layout limits, and showing it clears both flags.
			if (getVisibility() == View.VISIBLE) {
				WindowManager.LayoutParams lp = MnPaperReader.getInstance().getWindow().getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				MnPaperReader.getInstance().getWindow().setAttributes(lp);
				MnPaperReader.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				WindowManager.LayoutParams lp = MnPaperReader.getInstance().getWindow().getAttributes();
				lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				MnPaperReader.getInstance().getWindow().setAttributes(lp);
				MnPaperReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}

		if (visible) {
			commentBar.startAnimation(hideAnimation);
		} else {
			commentBar.startAnimation(showAnimation);
			// The toolbar must be VISIBLE before the show animation can be seen; after a hide it
			// is made invisible only later, in onHideAnimationEnd.
			setVisibility(View.VISIBLE);
		}
		animating = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so it does not reach the views under the toolbar.
		return true;
	}
}
