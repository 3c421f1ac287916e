/*
 * Consumes every touch that reaches a list row by returning true, so the row itself never reacts
 * to taps.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class IgnoreTouchListener implements View.OnTouchListener
{

    final PaperBookOrderAdapter adapter;

    IgnoreTouchListener( PaperBookOrderAdapter adapter )
    {
	super();
	this.adapter = adapter;
    }

    @Override
    public boolean onTouch ( View v , MotionEvent event )
    {
	return true;
    }

}
