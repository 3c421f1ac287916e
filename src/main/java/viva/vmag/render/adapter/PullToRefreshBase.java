/*
 * Stacks header, refreshable view and footer vertically, with negative padding so only the middle
 * shows, then scrolls the whole layout to reveal the header or footer. Touch interception decides
 * when a vertical drag becomes a pull. During the pull, pullEvent moves between PULL_TO_REFRESH
 * and RELEASE_TO_REFRESH. On release it either starts REFRESHING and calls the listener, or
 * animates back. onRefreshComplete returns to the start. The subclass must answer the two
 * readiness checks and may take a gallery in initVmag before createRefreshableView is asked for
 * the view.
 */
package viva.vmag.render.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solnorix.mag.VmagGallery;

/**
 * Pull-to-refresh container: a hidden header above and a hidden footer below the refreshable
 * view. Pulling down where isReadyForPullDown() allows it, or up where isReadyForPullUp() allows
 * it, shows the header or footer; released past its height, the OnRefreshListener runs until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** isPreOrNextFlag: the pull turns to the previous page. */
	public static final int PRE_PAGE = 1;
	/** isPreOrNextFlag: the pull turns to the next page. */
	public static final int NEXT_PAGE = 2;

	/**
	 * Bit flags tested with &: MODE_BOTH sets both bits.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/**
	 * Pull states. REFRESHING makes both touch methods swallow every event until
	 * onRefreshComplete.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/**
	 * Divisor of the finger's travel: a 200 px pull scrolls 100 px.
	 */
	static final float FRICTION = 2.0f;

	/** PRE_PAGE or NEXT_PAGE, set by the subclass's isReadyForPullDown/isReadyForPullUp. */
	protected int isPreOrNextFlag;

	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * The direction the current drag started in, which decides header or footer.
	 */
	private int currentMode;
	private int state = PULL_TO_REFRESH;
	private T refreshableView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int headerHeight;
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;
	private int touchSlop;
	private Scroller scroller;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, null);
	}

	public PullToRefreshBase(Context context, int mode, VmagGallery gallery) {
		super(context);
		this.mode = mode;
		init(context, null, gallery);
	}

	private void init(Context context, AttributeSet attrs, VmagGallery gallery) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		// Runs inside the base constructor, before subclass field initializers, so the subclass
		// holds its gallery before createRefreshableView. A field the subclass sets here must not
		// have an initializer of its own.
		if (gallery != null) {
			initVmag(context, gallery);
		}
		refreshableView = createRefreshableView(context, attrs);

		// 60 dp in pixels, which is also the release threshold: density 1.5 gives 90.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "上一篇", "松手加载上一篇");
		footerLayout = new LoadingLayout(context, "下一篇", "松手加载下一篇");
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		if (refreshableView != null) {
			// Height 0 with weight 1 fills the space left between header and footer.
			addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		}
		addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// header and footer lie outside the padded area until a pull scrolls them in
		setPadding(0, -headerHeight, 0, -headerHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Receives the gallery of the (Context, int, VmagGallery) constructor before
	 * createRefreshableView is asked for the view.
	 */
	protected void initVmag(Context context, VmagGallery gallery) {
	}

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends a refresh: header and footer go back to their pull labels and out of sight.
	 */
	public final void onRefreshComplete() {
		// Also ends a RELEASE_TO_REFRESH state; a second call does nothing.
		if (state != PULL_TO_REFRESH) {
			state = PULL_TO_REFRESH;
			isBeingDragged = false;
			headerLayout.reset();
			footerLayout.reset();
			smoothScrollTo(0);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, all touches are taken, so the child gets none.
		if (state == REFRESHING) {
			return true;
		}
		final int action = event.getAction();
		// Up or cancel ends any drag and leaves the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, the rest of the gesture is taken without testing.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = lastMotionY = event.getY();
			lastMotionX = event.getX();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = event.getY();
			// lastMotionY moves only when a drag begins, so until then dy grows from the down
			// point.
			final float dy = y - lastMotionY;
			final float dx = Math.abs(event.getX() - lastMotionX);
			// The move must pass the touch slop and be more vertical than horizontal: with slop 8,
			// dy 12 and dx 5 start a pull, but dy 12 and dx 20 do not.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
				// only the check of the pulled direction runs, so it alone sets isPreOrNextFlag
				if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy > 0 && isReadyForPullDown()) {
					lastMotionY = y;
					isBeingDragged = true;
					currentMode = MODE_PULL_DOWN_TO_REFRESH;
				} else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy < 0 && isReadyForPullUp()) {
					lastMotionY = y;
					isBeingDragged = true;
					currentMode = MODE_PULL_UP_TO_REFRESH;
				}
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = lastMotionY = event.getY();
			lastMotionX = event.getX();
			// Claims the down, so the moves come here when no child took the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				lastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Released past the threshold with a listener: the header or footer scrolls fully
				// into view and the listener runs at once. Otherwise everything scrolls back to 0.
				if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
					state = REFRESHING;
					if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
						headerLayout.refreshing();
						smoothScrollTo(-headerHeight);
					} else {
						footerLayout.refreshing();
						smoothScrollTo(headerHeight);
					}
					onRefreshListener.onRefresh();
				} else {
					state = PULL_TO_REFRESH;
					headerLayout.reset();
					footerLayout.reset();
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Follows the finger at half its travel; past the header height the label asks for release.
	 */
	private void pullEvent() {
		final int scrollY;
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			// Measured from the down point and clamped to the drag's direction, so pulling back
			// past it stops at 0. Example: down at 500 and finger at 700 give -200, so scrollY is
			// -100.
			scrollY = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			scrollY = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		scroller.forceFinished(true);
		scrollTo(0, scrollY);
		LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
		// The label swaps only when the header height is crossed, in either direction: with 90 px,
		// scrollY -100 asks for release and -80 goes back to the pull label.
		if (state == PULL_TO_REFRESH && Math.abs(scrollY) > headerHeight) {
			state = RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (state == RELEASE_TO_REFRESH && Math.abs(scrollY) <= headerHeight) {
			state = PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void smoothScrollTo(int y) {
		// Any running scroll stops first; the new one runs 250 ms from the current position.
		scroller.forceFinished(true);
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's position and asks for another frame until the scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Header or footer: one label that tells whether a release turns the page.
	 */
	public static class LoadingLayout extends FrameLayout {

		private final TextView label;
		private String pullLabel;
		private String releaseLabel;
		private String refreshingLabel = "加载中...";

		public LoadingLayout(Context context, String pullLabel, String releaseLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(Color.BLACK);
			label.setText(pullLabel);
			addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		public void setPullLabel(String pullLabel) {
			// set while no pull is under way, so the label shows it at once
			this.pullLabel = pullLabel;
			label.setText(pullLabel);
		}

		public void setReleaseLabel(String releaseLabel) {
			// Takes effect at the next crossing of the threshold; the text now shown is not
			// changed.
			this.releaseLabel = releaseLabel;
		}

		public void setTextColor(int color) {
			label.setTextColor(color);
		}

		void pullToRefresh() {
			label.setText(pullLabel);
		}

		void releaseToRefresh() {
			label.setText(releaseLabel);
		}

		void refreshing() {
			label.setText(refreshingLabel);
		}

		void reset() {
			// Shows the pull label, the same text as pullToRefresh, whatever was shown before.
			label.setText(pullLabel);
		}
	}
}
