/*
 * Turns long horizontal flings on the picture web view into page turns through the web view's
 * listener. Every other gesture is ignored and reported as unconsumed.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renvilia.reader.myspace.Logger;

class PictureGestureListener implements GestureDetector.OnGestureListener
{
	final MnPaperPictureWebView	webView;

	PictureGestureListener(MnPaperPictureWebView webView)
	{
		this.webView = webView;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float y1 = e1.getY();
		float x1 = e1.getX();

		float y2 = e2.getY();
		float x2 = e2.getX();

		// Despite the names, vDiffX holds the vertical distance and hDiffX the horizontal one; for
		// example dx 200 against dy 40 counts as horizontal.
		float vDiffX = Math.abs(y1 - y2);
		float hDiffX = Math.abs(x1 - x2);

		Logger.logDebug("MnPaperPictureWebView", "mListener.isZoom() = " + this.webView.listener.isZoom());
		// While the listener reports zoom, horizontal flings turn no page, and the distance
		// travelled, not the velocity, must exceed flipWidth.
		if (hDiffX > vDiffX && !this.webView.listener.isZoom())
		{
			// From right to left
			if (x1 - x2 > this.webView.flipWidth)
			{
				// Right-to-left swipe longer than flipWidth goes to the next page.
				this.webView.listener.nextPage();
			}
			// From left to right
			else if (x2 - x1 > this.webView.flipWidth)
			{
				// Left-to-right swipe longer than flipWidth goes to the previous page.
				this.webView.listener.previousPage();
			}
		}
		// Returns false even when a page turned, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
