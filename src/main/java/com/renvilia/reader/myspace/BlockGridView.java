/*
 * GridView that requests a layout when attached, logs attach, detach and adapter changes, and
 * cancels a stored touch before handling a key.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class BlockGridView extends GridView
{
    /**
     * Set from outside; onKeyDown turns it into a cancel event and feeds it back to the grid's
     * touch handling.
     */
    public MotionEvent pendingTouchEvent = null;
    
    public BlockGridView(Context context)
    {
        super(context);
    }
    
    public BlockGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    protected void onAttachedToWindow()
    {
        Logger.logDebug("ppp", "onAttachedToWindow");
        BlockGridView.this.requestLayout();
        super.onAttachedToWindow();
    }
    
    protected void onDetachedFromWindow()
    {

        Logger.logDebug("ppp", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
    
    /**
     * The stored event is changed to ACTION_CANCEL in place and is not cleared, so every later key
     * press sends the cancel again; any exception is printed and the key still reaches GridView.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            if (this.pendingTouchEvent != null)
            {
                this.pendingTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(this.pendingTouchEvent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }
    
    public void setAdapter(ListAdapter adapter)
    {
        Logger.logDebug("ppp", "setAdapter");
        super.setAdapter(adapter);
    }
    
}
