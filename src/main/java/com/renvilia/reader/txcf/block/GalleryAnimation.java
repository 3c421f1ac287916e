/*
 * Animates the three gallery slots from their current scroll offset to the resting position of a
 * target slot. prepare records the start, target and distance and picks the duration.
 * applyTransformation moves the slots along the interpolated path, and getTransformation snaps
 * every slot to the target once the run ends and clears running.
 */
package com.renvilia.reader.txcf.block;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GalleryAnimation extends Animation {
	private int distance = 0;
	final FlingGallery gallery;
	private int page = 0;
	boolean running = false;
	private int startX = 0;
	private int targetX = 0;

	public GalleryAnimation(FlingGallery gallery) {
		this.gallery = gallery;
	}

	public void prepare(int pageNum) {

		// If a new slot arrives mid-run and the sign test on the remaining distance matches the
		// step direction, every slot first jumps to the old target.
		if (this.page != pageNum) {
			if (this.running) {
				int toPage = pageNum == gallery.previousPage(this.page) ? 1
						: -1;
				if ((this.distance < 0 ? 1 : -1) == toPage) {
					gallery.pages[0].scrollPage(this.targetX, 0, this.page);
					gallery.pages[1].scrollPage(this.targetX, 0, this.page);
					gallery.pages[2].scrollPage(this.targetX, 0, this.page);
				}
			}
			this.page = pageNum;
		}
		this.startX = gallery.pages[this.page].getScrollX();

		// Passing the same slot twice yields 0, so targetX is 0 and distance is minus the current
		// scroll.
		this.targetX = gallery.getScrollTarget(this.page, this.page);
		this.distance = (this.targetX - this.startX);
		if (gallery.cycleState == 0) {
			setDuration(gallery.duration);
		} else {
			setDuration(800L);
		}
		setInterpolator(gallery.interpolator);

		this.running = true;
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		float f = interpolatedTime > 1.0F ? 1.0F : interpolatedTime;
		int i = this.startX + (int) (f * this.distance);
		int j = 0;

		// The slot on the far side of the motion is skipped: the next slot when distance is
		// positive, the previous slot when it is negative.
		while (j < 3) {
			if (((this.distance > 0) && (j != gallery.nextPage(this.page)))
					|| ((this.distance < 0) && (j != gallery
							.previousPage(this.page)))) {
				gallery.pages[j].scrollPage(i, 0, this.page);
			}
			j++;
		}
	}

	public boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		boolean flag = false;

		if (!super.getTransformation(currentTime, outTransformation)) {
			gallery.pages[0].scrollPage(this.targetX, 0, this.page);
			gallery.pages[1].scrollPage(this.targetX, 0, this.page);
			gallery.pages[2].scrollPage(this.targetX, 0, this.page);
			running = false;
		} else {
			// Returns true only while the animation continues and no drag is in progress.
			if (!(gallery.flinging) && !(gallery.scrolling)) {
				flag = true;
			}
		}
		return flag;
	}
}
