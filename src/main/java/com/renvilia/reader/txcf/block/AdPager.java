/*
 * Runs an auto-advancing, swipeable pager over a list of item views with three GalleryPage2 slots
 * arranged in a ring: the selected slot shows the current item and the other two hold its
 * neighbours, scrolled one view width to either side. GalleryHandler calls scheduleNext on each
 * delayed message, and scheduleNext advances through scrollBackward and posts the next message, so
 * the cycle continues until stopCycle clears the handler. settle rotates the selected slot, loads
 * the next item into the slot left behind and starts GalleryAnimation2. The AdTitleView controller
 * is stepped with each page change, and on its last of pageCount pages the welcome screen is
 * closed instead.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.PaperWelcomeActivity;

import java.util.List;

public class AdPager extends FrameLayout {

	private final int flingDelay = 400;
	Context context;

	AdTitleView controller;

	List items;

	/**
	 * Extra horizontal shift added to the width in computeOffset; changed through setOffset.
	 */
	private int offset = 0;
	/**
	 * Slide duration in milliseconds while cycleState is 0; GalleryAnimation2 uses 800 ms
	 * otherwise.
	 */
	int animDuration = 500;
	/**
	 * When true, prevIndex and nextIndex wrap around the list and settle may step in either
	 * direction from any index.
	 */
	private boolean cyclic = true;
	/**
	 * Item index shown in the selected slot.
	 */
	private int pageIndex;
	GalleryPage2[] pages = null;
	GalleryAnimation2 animation;

	int width = 0;
	int viewHeight;
	boolean dragging = false;
	/**
	 * Slot number 0..2 currently in front, not an item index.
	 */
	int selectedIndex;

	FrameLayout container;

	boolean busy = false;
	float touchStartX = 0;
	private GestureDetector gestureDetector;

	long lastTime = 0;
	/**
	 * Autoplay interval in milliseconds, converted from the seconds passed to the constructor.
	 */
	private Long pollingPeriod;
	int direction = 0;
	Handler handler;
	Interpolator interpolator;

	int threshold;
	int touchDistance = 0;

	public boolean touchEnabled = true;
	
	/**
	 * 0 until the first handler message arrives, then 1. At 0 scheduleNext only posts and waits
	 * pollingPeriod; at 1 it also advances and waits pollingPeriod plus 800 ms, matching the 800
	 * ms slide used then.
	 */
	int cycleState = 0;
	int touchState = 0;
	
	int pageCount = 0;
	
	public void setItems(List items){
		this.items = items;
	}

	/**
	 * The first scheduleNext only posts a message because cycleState is still 0, so the first page
	 * change comes one full period later. Autoplay starts only when the controller has at least
	 * one page and pollingTime is not negative.
	 */
	public AdPager(Context context, AdTitleView bar, List items, FrameLayout container, int count, Long pollingTime) {
		super(context);
		
		handler   = new GalleryHandler(this);
		this.context = context;
		
		pageCount = count;

		pageIndex = 0;
		selectedIndex = 0;

		this.pages = new GalleryPage2[3];
		pages[0] = new GalleryPage2(this, 0, this);
		pages[1] = new GalleryPage2(this, 1, this);
		pages[2] = new GalleryPage2(this, 2, this);

		animation = new GalleryAnimation2(this);

		gestureDetector = new GestureDetector(new AdGestureListener(this));
		gestureDetector.setIsLongpressEnabled(true);

		interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);

		this.controller = bar;

		
		this.items = items;

		this.container = container;

		// Seconds to milliseconds, e.g. 3 becomes 3000.
		this.pollingPeriod = (pollingTime * 1000);
		Logger.logDebug("FlingGallery", "mIsStartCycle: "+cycleState);
		Logger.logDebug("FlingGallery", "pollingTime: "+pollingTime);
		if ((bar.getCount() >= 1) && (pollingTime >= 0)) {
			
			scheduleNext();
		}
	}

	/**
	 * Resting scroll X for a slot: width plus offset for the slot before the selected one, so its
	 * content sits off to the left; the negative of that for the slot after; 0 for the selected
	 * slot. E.g. width 480, offset 0, selected 1: slot 0 gets 480, slot 2 gets -480, slot 1 gets
	 * 0.
	 */
	final int computeOffset(int slot, int selectedSlot) {
		int i = this.width + this.offset;

		if (slot == previousSlot(selectedSlot)) {
			// do nothing
		} else if (slot == nextSlot(selectedSlot)) {
			i *= -1;
		}

		else {
			i = 0;
		}

		return i;
	}

	/**
	 * Below the first index this wraps to the last item when cyclic and otherwise returns -1,
	 * which setPageItem shows as the placeholder.
	 */
	private int prevIndex(int index) {
		int pre = index - 1;

		if (pre < this.getFirstIndex()) {

			pre = this.getFirstIndex() - 1;

			if (this.cyclic) {
				pre = this.getLastIndex();
			}

		}

		return pre;
	}

	/**
	 * Past the last index this wraps to 0 when cyclic and otherwise returns the item count, one
	 * past the end, which setPageItem shows as the placeholder.
	 */
	private int nextIndex(int index) {
		int next = index + 1;

		if (next > this.getLastIndex()) {
			next = this.getLastIndex() + 1;

			if (cyclic) {
				next = this.getFirstIndex();
			}

		}

		return next;
	}

	/**
	 * Ring order of the three slots: the slot before 0 is 2, and the slot after 2 is 0.
	 */
	final int previousSlot(int slot) {
		return slot == 0 ? 2 : slot - 1;
	}

	final int nextSlot(int slot) {
		return slot == 2 ? 0 : slot + 1;
	}
	
	
	/**
	 * 翻到下一页（首次调用时除外），并按 cycleState 发送下一次轮播消息
	 */
	final void scheduleNext() {
		if(this.cycleState != 0){
			scrollBackward();
		}
		
		if(cycleState == 1){
			
			if(handler != null){
				handler.sendEmptyMessageDelayed(0, pollingPeriod+800);
			}
		}
		else if(cycleState == 0){
			if(handler != null){
				handler.sendEmptyMessageDelayed(0, pollingPeriod);
			}
		}
	}

	/**
	 * 
	 * @return item count
	 */
	public int getItemCount() {
		return (this.items == null ? 0 : items.size());
	}

	/**
	 * 设置偏移量
	 * @param offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Events reach the gesture detector only when the controller has pages. On up or cancel a
	 * pending drag is settled and scheduleNext runs, which advances one page once cycling has
	 * begun; with no pages touch is just re-enabled.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean flag = true;
		if (this.controller.getCount() >= 1) {
			flag = this.gestureDetector.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if ((this.dragging) || (this.busy)) {
					checkFling();
					settle();
				}
				touchDistance = Math.abs((int)(event.getX() - touchDistance));
				// A move of more than 4 pixels counts as a drag, so dispatchTouchEvent keeps this
				// event from the child views.
				if(touchDistance>4){
					touchEnabled = false;
				}
				if ((this.controller.getCount() >= 1) && (this.pollingPeriod >= 0)) {
					scheduleNext();
				}
				touchState = 3;

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL && touchState != 3) {
				if ((this.dragging) || (this.busy)) {
					checkFling();
					settle();
				}
				touchDistance = Math.abs((int)(event.getX() - touchDistance));
				if(touchDistance>4){
					touchEnabled = false;
				}

				if ((this.controller.getCount() >= 1) && (this.pollingPeriod >= 0)) {
					scheduleNext();
				}
				touchState = 3;

			}

			touchState = 0;
		} else {
			touchEnabled = true;
		}

		return flag;
	}

	/**
	 * 
	 * @return first item index
	 */
	public int getFirstIndex() {
		return 0;
	}

	/**
	 * 
	 * @return last item index
	 */
	public int getLastIndex() {
		// Returns 0 both for an empty list and for a single item.
		int i = 0;

		int m = this.getItemCount();

		if (m == 0) {
			i = 0;
		} else {
			i = this.getItemCount() - 1;
		}

		return i;
	}

	/**
	 * 重置
	 */
	public void reset() {

		this.pageIndex = 0;
		this.selectedIndex = 0;

		int i = this.pageIndex;

		pages[0].setPageItem(i);
		if (nextIndex(i) != 0)
			pages[1].setPageItem(nextIndex(i));

		if (this.prevIndex(i) != 0)
			pages[2].setPageItem(this.prevIndex(i));

		this.pages[0].scrollTo(0, 0, this.selectedIndex);
		this.pages[1].scrollTo(0, 0, this.selectedIndex);
		this.pages[2].scrollTo(0, 0, this.selectedIndex);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		handleTouch(event);
		boolean flag = false;

		if (this.touchEnabled) {
			flag = super.dispatchTouchEvent(event);
		} else {
			touchEnabled = true;
		}

		return flag;
	}

	/**
	 * Direction 1 makes settle step to the previous slot and item, and the controller moves back
	 * with it.
	 */
	void scrollForward() {
		this.direction = 1;
		settle();
		this.controller.previous();
		this.controller.showPage(this.controller.getIndex());
	}

	/**
	 * Steps one item forward; on the controller's last page, index pageCount - 1, it closes the
	 * welcome screen and stops autoplay instead.
	 */
	void scrollBackward() {
		if(controller.getIndex()==(pageCount-1)){
			//关闭欢迎界面 并停止循环
			PaperWelcomeActivity.getInstance().closeWelcome();
			stopCycle();
		}
		else{
			this.direction = -1;
			settle();

			this.controller.next();
			this.controller.showPage(this.controller.getIndex());
		}
	}

	/**
	 * Uses direction (1 back, -1 forward, 0 stay) to rotate selectedIndex one slot, step pageIndex
	 * and load the following item into the slot left behind. E.g. slot 1 showing item 2 with
	 * direction -1: slot 2 is selected, pageIndex becomes 3 and slot 0 receives item 4. Dragging,
	 * busy and direction are reset and the animation starts even when nothing moved.
	 */
	void settle() {
		int newIndex = this.selectedIndex;
		int k = 0;
		int m = 0;

		this.dragging = false;
		this.busy = false;

		// 前进
		if ((this.direction > 0) && ((this.pageIndex > this.getFirstIndex()) || (this.cyclic))) {
			newIndex = this.previousSlot(selectedIndex);
			this.pageIndex = this.prevIndex(this.pageIndex);
			k = this.nextSlot(selectedIndex);
			m = this.prevIndex(this.pageIndex);
			
		}
		// 后退
		if ((this.direction < 0) && ((this.pageIndex < this.getLastIndex()) || (this.cyclic))) {
			newIndex = this.nextSlot(this.selectedIndex);
			this.pageIndex = this.nextIndex(this.pageIndex);
			k = this.previousSlot(selectedIndex);
			m = nextIndex(pageIndex);
		}

		if (newIndex != this.selectedIndex) {
			this.selectedIndex = newIndex;
			pages[k].setPageItem(m);
			
		}

		pages[this.selectedIndex].requestPageFocus();

		// 将最上层移动到上次被选中的位置
		this.animation.moveTo(this.selectedIndex);
		startAnimation(this.animation);

		this.direction = 0;
	}

	/**
	 * The threshold is a tenth of the width, e.g. 48 for width 480; a scroll offset of the
	 * selected slot at or above it counts as a forward swipe, sets direction -1 for the settle
	 * that follows in handleTouch and advances the controller.
	 */
	void checkFling() {
		int i = this.width / 10;
		int k = pages[this.selectedIndex].getScrollOffset();
		if (k > (i * -1) && k >= i) {
			this.direction = -1;
			
			this.controller.next();
			this.controller.showPage(this.controller.getIndex());
		}
	}

	/**
	 * With the handler null, scheduleNext and pauseCycle skip posting, and nothing here creates a
	 * new handler, so autoplay stays off.
	 */
	public void stopCycle() {
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}
	}

	/**
	 * Drops the pending message but keeps the handler, so a later scheduleNext, such as after a
	 * touch release, resumes autoplay.
	 */
	public void pauseCycle() {
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			scrollBackward();
			break;
		default:
			flag = super.onKeyDown(keyCode, keyEvent);
			break;
		}
		return flag;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.width = (right - left);
		this.threshold = (this.width / 10);
		this.viewHeight = Math.abs(bottom - top);

		if (changed) {
			this.pages[0].scrollTo(0, 0, this.selectedIndex);
			this.pages[1].scrollTo(0, 0, this.selectedIndex);
			this.pages[2].scrollTo(0, 0, this.selectedIndex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
