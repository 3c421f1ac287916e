/*
 * Shows and hides the reader's top bar, bottom bar and progress indicator together, each with a
 * 200 ms slide-and-fade. bindViews runs from onFinishInflate, finds the three children, pushes the
 * top bar down by the status bar height and builds six animations whose distances equal the bar
 * heights. toggleToolbar sets the window's fullscreen flags and starts three animations at once.
 * onHideAnimationFinished acts on every third call, one per animated child, to end the toggle.
 * While the bar is visible, a touch on this view toggles it.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

/**
 * 阅读器工具条<br>
 * 描述了阅读器的工具条界面. 工具条包括顶部工具条和底部工具条
 * 
 */
public class BookReaderToolbar extends RelativeLayout {
	
	private Animation topShowAnim;
	private Animation topHideAnim;
	private Animation bottomShowAnim;
	private Animation bottomHideAnim;
	private Animation indicatorShowAnim;
	private Animation indicatorHideAnim;
	
	private Rect hitRect;
	
	/**
	 * Counts finished animations in the current toggle and is reset to 0 when it reaches 3.
	 */
	private int animationCounter;
	
	private float toolbarHeight;
	private float bottomToolbarHeight;
	private float scrollbarHeight;

	/**
	 * True from the start of a toggle until the third animation finishes; toggleToolbar does
	 * nothing while it is set.
	 */
	private boolean animating;
	/**
	 * True once a show has finished, so the next toggle plays the hide animations. It is set back
	 * to false when a hide finishes and the view goes invisible.
	 */
	private boolean toolbarHidden;

	private TopToolbar topToolbar;
	private BottomToolbar bottomToolbar;
	private BookScrollableIndicatorBar indicatorBar;

	private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);

	/**
	 * 初始化一个工具条控件<br>
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public BookReaderToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建一个渐隐动画
	 * 
	 * @param from
	 *            从哪里渐隐
	 * @param to
	 *            渐隐到哪里
	 * @param show
	 *            是否为显示动画
	 * @return 渐现动画对象
	 */
	private Animation createFadeAnimation(float from, float to, boolean show) {
		AnimationSet animset = new AnimationSet(true);
		if (show) {
			// Fades between 30% and full opacity, never to zero.
			animset.addAnimation(new AlphaAnimation(0.30f, 1.0f));
		} else {
			animset.addAnimation(new AlphaAnimation(1.0f, 0.30f));
		}
		animset.addAnimation(new TranslateAnimation(0, 0, from, to));
		animset.setDuration(200);
		// Fill-after keeps each bar at its end offset and alpha once the animation stops.
		animset.setFillAfter(true);
		animset.setAnimationListener(this.animationListener);
		return animset;
	}

	/**
	 * 查找控件
	 */
	private void bindViews() {
		this.topToolbar = (TopToolbar) this.findViewById(R.id.toptoolbar);
		this.bottomToolbar = (BottomToolbar) this.findViewById(R.id.bottomtoolbar);
		this.indicatorBar = (BookScrollableIndicatorBar) this.findViewById(R.id.indicatorbar);
		Resources res = this.getContext().getResources();
		this.toolbarHeight = res.getDimension(R.dimen.reader_toolbar_height);
		this.bottomToolbarHeight = res.getDimension(R.dimen.reader_toolbar_height);
		//将状态栏高度追加到顶部工具条的上边距
		RelativeLayout.LayoutParams params = (LayoutParams) this.topToolbar.getLayoutParams();
		// Only the top margin changes; it becomes the status bar height so the top bar sits below
		// the status bar.
		params.setMargins(params.leftMargin, ReaderPreferences2.getStatusBarHeight(), params.rightMargin, params.bottomMargin);
		this.topToolbar.setLayoutParams(params);
		this.scrollbarHeight = res.getDimension(R.dimen.reader_scrollbar_height);

		// The top bar hides by moving up by its own height; the bottom bar and the indicator hide
		// by moving down by theirs.
		this.topShowAnim = this.createFadeAnimation(-this.toolbarHeight, 0, true);
		this.topHideAnim = this.createFadeAnimation(0, -this.toolbarHeight, false);
		this.bottomShowAnim = this.createFadeAnimation(this.bottomToolbarHeight, 0, true);
		this.bottomHideAnim = this.createFadeAnimation(0, this.bottomToolbarHeight, false);
		this.indicatorShowAnim = this.createFadeAnimation(this.scrollbarHeight, 0, true);
		this.indicatorHideAnim = this.createFadeAnimation(0, this.scrollbarHeight, false);

		indicatorBar.resizeForOrientation(getResources().getConfiguration().orientation);
		
	}

	final void onHideAnimationFinished() {
		this.animationCounter++;
		// The toggle ends only after all three children report. A hide then makes the whole view
		// invisible, while a show leaves it visible.
		if (3 == this.animationCounter) {
			this.animating = false;
			this.animationCounter = 0;
			if (this.toolbarHidden) {
				this.setVisibility(View.INVISIBLE);
				this.toolbarHidden = false;
			} else {
				this.toolbarHidden = true;
			}
		}
	}

	/**
	 * toolbar 切换显示隐藏
	 */
	public void toggleToolbar() {
		if (!this.animating) {
			Logger.logDebug("BookReaderToolbar", "Begin switch showing toolbar");
			// clear animations
			this.topToolbar.clearAnimation();
			this.bottomToolbar.clearAnimation();
			this.indicatorBar.clearAnimation();
			if (this.getVisibility() == View.VISIBLE) {
				// A visible bar is about to hide, so the window goes fullscreen; otherwise the
				// status bar is brought back before the show.
				BookReader.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				BookReader.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				BookReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				BookReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			if (this.toolbarHidden) {
				this.topToolbar.startAnimation(this.topHideAnim);
				this.bottomToolbar.startAnimation(this.bottomHideAnim);
				this.indicatorBar.startAnimation(this.indicatorHideAnim);
			} else {
				// The view is made visible before the show animations start, since it is invisible
				// after a hide.
				this.setVisibility(View.VISIBLE);
				this.topToolbar.startAnimation(this.topShowAnim);
				this.bottomToolbar.startAnimation(this.bottomShowAnim);
				this.indicatorBar.startAnimation(this.indicatorShowAnim);
			}
			this.animating = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.bindViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while not visible lets touches pass to the views below.
		if (this.getVisibility() != View.VISIBLE) {
			return false;
		}

		// hitRect covers this view's own bounds, so a touch not taken by a bar toggles it. Every
		// touch is consumed while the bar is visible.
		if (null == this.hitRect) {
			this.hitRect = new Rect();
		}
		this.hitRect.set(0, 0, this.getWidth(), this.getHeight());
		// Event coordinates are relative to this view, matching the rect's 0,0 origin.
		if (null != this.hitRect && this.hitRect.contains((int) event.getX(), (int) event.getY())) {
			toggleToolbar();
		}
		
		return true;

	}
}
