package com.renvilia.reader.myspace.mnpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PictureNewGestureListener implements GestureDetector.OnGestureListener
{
	final MnPaperPictureNewWebView	webView;

	PictureNewGestureListener(MnPaperPictureNewWebView webView)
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

		// Despite the name, vDiffX is the vertical distance; the fling counts as horizontal only
		// when it moved more sideways than up or down.
		float vDiffX = Math.abs(y1 - y2);
		float hDiffX = Math.abs(x1 - x2);
		if (hDiffX > vDiffX)
		{

			// From right to left
			if (x1 - x2 > webView.flipWidth)
			{
			}
			// From left to right
			else if (x2 - x1 > webView.flipWidth)
			{
			}
		}
		// Returning false leaves the fling unconsumed, and both horizontal branches take no
		// action.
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
		// A tap closes the screen only if the finger stayed within flipWidth and flipHeight
		// of where it went down and lifted before clickTimeout.
		float x1 = Math.abs(webView.upX - webView.downX);
		float y1 = Math.abs(webView.upY - webView.downY);

		float time = webView.upTime - webView.downTime;

		// Handler a tap event
		if (MnPaperPictureNew.getInstance() != null && x1 < webView.flipWidth && y1 < webView.flipHeight && time < webView.clickTimeout)
		{
			MnPaperPictureNew.getInstance().finish();
		}
		return false;
	}
}
