/*
 * Turns a fling into a page change on the owning PagerView.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling turns the pager: leftward to the next page, rightward to the previous.
 */
class PagerFlingListener extends GestureDetector.SimpleOnGestureListener
{
	final PagerView owner;

	PagerFlingListener(PagerView owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null)
		{
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Needs horizontal travel of at least 80 pixels and at least twice the vertical travel: dx
		// -100 with dy 30 shows the next page, while dy 60 is ignored.
		if (Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < 80)
		{
			return false;
		}
		if (dx < 0)
		{
			owner.showNext();
		}
		else
		{
			owner.showPrevious();
		}
		return true;
	}
}
