/*
 * Plays a book-cover zoom between a shelf slot and the full container, with a flip on the cover
 * group. The constructor clamps the start position and inflates the book layout. It then sets both
 * drawables, computes the scale factors and pivot, lays out the inflated view and starts the close
 * animation at once. The close path scales the view from 1 up to the container-to-cover ratio, and
 * its listeners open the book item. playOpen later runs the reverse scale, and its finish listener
 * ends the activity. Scale factors, pivot and measured size are shared fields, so each build
 * method depends on the compute step run just before it.
 */
package com.renvilia.reader.txcf.component;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

/**
 * 该类加载两个图片作为封面的正面和背面内容
 * 
 */
public class BookCoverAnimView extends ViewGroup {

	private LayoutInflater inflater;
	private View bookView;
	private View contentGroup, coverGroup;
	private ImageView contentView, coverView;
	private Drawable contentDrawable, coverDrawable;
	/**
	 * Animation length in milliseconds; the constructor replaces this default with animTime.
	 */
	private int duration = 2000;
	private int containerWidth, containerHeight;
	private Interpolator interpolator = null;
	private int coverWidth, coverHeight;
	private int startX, startY;
	private int measuredWidth, measuredHeight;
	/**
	 * Pivot X is given to the scale as a fraction of the view's own width, while pivot Y (next
	 * field) is in absolute pixels; computePivotPoint produces values in those two units.
	 */
	private int pivotXType = Animation.RELATIVE_TO_SELF;
	private int pivotYType = Animation.ABSOLUTE;
	private float pivotX = 0f;
	private float pivotY = 0f;
	private float fromScaleX, fromScaleY, toScaleX, toScaleY;
	PointF pivot;
	private CMScaleAnimation scaleAnimation;
	private AnimationSet coverAnimationSet;
	Activity activity;
	int bookIndex;
	boolean started = true;
	/**
	 * Set by ReaderStartListener once the book item has been opened mid-animation, so
	 * ShelfAnimationListener does not open it again when the animation ends.
	 */
	boolean readerStarted = false;
	/**
	 * Receives interpolated-time callbacks from the close scale only; buildCloseAnimation attaches
	 * it.
	 */
	AnimationInterpolatedListener interpolationListener = new ReaderStartListener(this);

	Animation.AnimationListener shelfAnimListener = new ShelfAnimationListener(this);
	Animation.AnimationListener finishListener = new FinishAnimationListener(this);

	/**
	 * @param startX
	 *            封面x坐标
	 * @param startY
	 *            封面y坐标
	 * @param width
	 *            屏幕宽度
	 * @param height
	 *            屏幕高度
	 * @param animTime
	 *            动画时间
	 * @param coverImg
	 *            封面bm
	 * @param contentImg
	 *            阅读界面bm
	 * @param interpolation
	 *            时间插值器
	 */
	public BookCoverAnimView(Activity activity, int startX, int startY, int width, int height, int animTime, Drawable coverImg, Drawable contentImg,
			Interpolator interpolation, int bookIndex) {
		super(activity);
		Logger.logInfo("a", "LOG CMBookAnimView new ");
		containerWidth = width;
		containerHeight = height;
		this.activity = activity;
		this.duration = animTime;
		this.bookIndex = bookIndex;
		coverDrawable = coverImg;
		contentDrawable = contentImg;
		interpolator = interpolation;

		inflater = LayoutInflater.from(activity);
		bookView = inflater.inflate(R.layout.new_book_anim_layout, null);
		coverWidth = (int) getResources().getDimension(R.dimen.offline_item_bookcover_width);
		coverHeight = (int) getResources().getDimension(R.dimen.offline_item_bookcover_heigh);
		// Clamps startX into [0, containerWidth - coverWidth] so the cover starts fully on screen:
		// width 480, cover 100 and startX 420 give 380, and -5 gives 0. Y is clamped the same way
		// against the height.
		this.startX = startX > containerWidth - coverWidth ? containerWidth - coverWidth : startX;
		this.startX = this.startX < 0 ? 0 : this.startX;
		this.startY = startY > containerHeight - coverHeight ? containerHeight - coverHeight : startY;
		this.startY = this.startY < 0 ? 0 : this.startY;
		// 提供画面封面和封面背面
		contentGroup = bookView.findViewById(R.id.vg1);
		coverGroup = bookView.findViewById(R.id.vg2);
		coverView = (ImageView) coverGroup.findViewById(R.id.cover);
		contentView = (ImageView) contentGroup.findViewById(R.id.content);

		removeAllViews();
		addView(bookView);
		setCoverImages(coverDrawable, contentDrawable);
		// prepareCloseScale measures bookView and fills the scale and pivot fields that
		// buildCloseAnimation reads, so this order of calls must stay.
		prepareCloseScale(this.startX, this.startY);
		buildCloseAnimation();
		layoutBookView(this.startX, this.startY);
		startCloseAnimation();
	}

	/**
	 * Reverses the close: it recomputes the scale from full size back to 1, then builds and starts
	 * the open set, whose listener finishes the activity when done.
	 */
	public void playOpen() {
		computeOpenPivot(startX, startY);
		buildOpenAnimation();
		startOpenAnimation();
	}

	public void computeOpenPivot(int startx, int starty) {

		// With a container 480 wide and a cover 120 wide, fromScaleX is 4, shrinking to 1. The
		// pivot reuses measuredWidth and measuredHeight, which prepareCloseScale set in the
		// constructor.
		this.fromScaleX = containerWidth / (coverWidth * 1f);
		this.toScaleX = 1f;
		this.fromScaleY = containerHeight / (coverHeight * 1f);
		this.toScaleY = 1f;

		pivot = computePivotPoint();
		pivotX = pivot.x;
		pivotY = pivot.y;
	}

	public void setCoverImages(Drawable coverImg, Drawable contentImg) {
		contentView.setBackgroundDrawable(contentImg);
		coverView.setBackgroundDrawable(coverImg);
	}

	public void buildOpenAnimation() {
		scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY, pivotXType, pivotX, pivotYType,
				pivotY);
		coverAnimationSet = new AnimationSet(true);
		coverAnimationSet.addAnimation(scaleAnimation);
		coverAnimationSet.setFillAfter(true);
		coverAnimationSet.setAnimationListener(finishListener);
		if (interpolator != null) {
			coverAnimationSet.setInterpolator(interpolator);
		}
		coverAnimationSet.setDuration(duration);
		// initialize hands the set the view's measured size and the container size before it
		// starts, so the self-relative pivot X resolves against the measured width.
		coverAnimationSet.initialize(measuredWidth, measuredHeight, containerWidth, containerHeight);
	}

	public void prepareCloseScale(int startx, int starty) {
		// measure(0, 0) passes UNSPECIFIED specs, so the measured size is the layout's natural
		// size; computePivotPoint and both initialize calls read these values.
		bookView.measure(0, 0);
		measuredWidth = bookView.getMeasuredWidth();
		measuredHeight = bookView.getMeasuredHeight();
		this.fromScaleX = 1f;
		this.toScaleX = containerWidth / (coverWidth * 1f);
		this.fromScaleY = 1f;
		this.toScaleY = containerHeight / (coverHeight * 1f);

		pivot = computePivotPoint();
		pivotX = pivot.x;
		pivotY = pivot.y;
	}

	public void startOpenAnimation() {
		if (coverView != null && contentView != null) {
			// Same as startCloseAnimation except that FlipAnimation gets false; the flip runs on
			// the cover group alone while the scale set runs on the whole book view, both for
			// duration.
			boolean showContent = false;
			FlipAnimation animation = new FlipAnimation(showContent, duration);
			coverGroup.startAnimation(animation);
			bookView.startAnimation(coverAnimationSet);
		}
	}

	public void layoutBookView(int startx, int starty) {
		bookView.measure(0, 0);
		// Raises the top by half the height the book view has beyond the cover: measured height
		// 200, cover 160 and starty 100 give top 80 and bottom 280.
		int top = starty + 0 - (bookView.getMeasuredHeight() - coverHeight) / 2;
		int bottom = top + bookView.getMeasuredHeight();
		int right = startx + bookView.getMeasuredWidth();
		int left = 0 + startx;
		bookView.layout(left, top, right, bottom);
	}

	public PointF computePivotPoint() {
		PointF pivot = new PointF();
		// x is startX as a fraction of the free horizontal travel, for the self-relative pivot:
		// container 480, measured 120 and startX 180 give 0.5. y is in pixels: cover 160,
		// container 800, startY 320 and measured 200 give 160*320/640 + 20 = 100.
		pivot.x = 1 / ((containerWidth - measuredWidth) * 1f) * startX;
		pivot.y = coverHeight / ((containerHeight - coverHeight) * 1f) * startY + (measuredHeight - coverHeight) / 2f;
		Logger.logError("anim", "mViewPivotXValue = " + pivot.x + "mViewPivotYValue = " + pivot.y);
		return pivot;
	}

	public void buildCloseAnimation() {
		scaleAnimation = new CMScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY, pivotXType, pivotX, pivotYType,
				pivotY);
		// Only the close scale gets the interpolated-time listener, which can open the book item
		// before the set ends.
		scaleAnimation.setListener(interpolationListener);
		coverAnimationSet = new AnimationSet(true);
		coverAnimationSet.addAnimation(scaleAnimation);
		coverAnimationSet.setFillAfter(true);
		// At the end, shelfAnimListener opens the item unless readerStarted is already true.
		coverAnimationSet.setAnimationListener(shelfAnimListener);
		if (interpolator != null) {
			coverAnimationSet.setInterpolator(interpolator);
		}
		coverAnimationSet.setDuration(duration);
		coverAnimationSet.initialize(measuredWidth, measuredHeight, containerWidth, containerHeight);
	}

	public void startCloseAnimation() {
		if (coverView != null && contentView != null) {
			boolean showContent = true;
			FlipAnimation animation = new FlipAnimation(showContent, duration);
			coverGroup.startAnimation(animation);
			bookView.startAnimation(coverAnimationSet);
		}
	}

	/**
	 * Empty on purpose for the flow shown: bookView gets its bounds from layoutBookView calling
	 * layout directly, not from a layout pass here.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

}
