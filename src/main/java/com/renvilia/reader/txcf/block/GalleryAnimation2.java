/*
 * Moves AdPager's three slots toward the resting offsets of a newly selected slot. moveTo records
 * the start and end offsets and the duration before AdPager starts the animation;
 * applyTransformation passes an interpolated offset to the slots on each frame, and
 * getTransformation places all three at the end offset when time runs out.
 */
package com.renvilia.reader.txcf.block;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GalleryAnimation2 extends Animation {
	final AdPager owner;

	boolean running;

	private  int pageIndex;

	private  int startOffset;

	private  int endOffset;

	private  int delta;

	public GalleryAnimation2(AdPager owner) {
		this.running = false;
		this.pageIndex = 0;
		this.startOffset = 0;
		this.endOffset = 0;
		this.delta = 0;

		this.owner = owner;
	}

	/**
	 * If an earlier move is still running and the sign test on delta matches the new direction,
	 * all slots are first set to the old end offset. The end offset is 0 because the target slot
	 * is passed as its own selection.
	 */
	public void moveTo(int slot) {
		if (this.pageIndex != slot) {
			if (this.running) {
				int i = 1;

				if (slot == this.owner.previousSlot(this.pageIndex)) {
					// nothing
				} else {
					i = -1;
				}

				int deltaSign = this.delta < 0 ? 1 : -1;

				// 移动
				if (deltaSign == i) {
					this.owner.pages[0].scrollTo(this.endOffset, 0, this.pageIndex);
					this.owner.pages[1].scrollTo(this.endOffset, 0, this.pageIndex);
					this.owner.pages[2].scrollTo(this.endOffset, 0, this.pageIndex);
				}

			}

			this.pageIndex = slot;
		}

		this.startOffset = this.owner.pages[this.pageIndex].getScrollOffset();
		this.endOffset = this.owner.computeOffset(this.pageIndex, this.pageIndex);

		this.delta = (this.endOffset - this.startOffset);

		if (this.owner.cycleState==0) {
			setDuration(this.owner.animDuration);
		} else {
			setDuration(800);
		}
		setInterpolator(owner.interpolator);

		this.running = true;
	}

	/**
	 * time percent
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Clamped so the offset never goes beyond the end.
		float f = interpolatedTime > 1 ? 1 : interpolatedTime;

		int i = this.startOffset;

		// E.g. start -480, delta 480, halfway through: j is -240.
		int j = (int) (f * this.delta) + i;

		for (int k = 0; k < 3; ++k) {
			// 将全部的容器访问位置进行偏移
			if (((this.delta > 0) && (k != this.owner.nextSlot(this.pageIndex)))
			        || ((this.delta < 0) && (k != this.owner.previousSlot(this.pageIndex)))) {

				this.owner.pages[k].scrollTo(j, 0, this.pageIndex);
			}
		}
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation transformation) {
		boolean flag = false;
		if (!super.getTransformation(currentTime, transformation)) {
			this.owner.pages[0].scrollTo(this.endOffset, 0, this.pageIndex);
			this.owner.pages[1].scrollTo(this.endOffset, 0, this.pageIndex);
			this.owner.pages[2].scrollTo(this.endOffset, 0, this.pageIndex);
			this.running = false;
		} else {
			if ((!this.owner.dragging) && (!this.owner.busy)) {
				flag = true;
			}
		}
		return flag;
	}

}
