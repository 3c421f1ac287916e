/*
 * ListView that requests a layout when attached and cancels a stored touch before handling a key.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BlockListView extends ListView
{
    /**
     * Set from outside; read only by onKeyDown.
     */
    public MotionEvent pendingTouchEvent = null;
    
    public BlockListView(Context context)
    {
        super(context);
    }
    
    public BlockListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    protected void onAttachedToWindow()
    {
        BlockListView.this.requestLayout();
        super.onAttachedToWindow();
    }
    
    /**
     * Turns the stored event into ACTION_CANCEL in place and passes it to ListView's touch
     * handling, so a gesture in progress ends before the key is handled; exceptions are printed
     * and the key still reaches ListView.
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
        super.setAdapter(adapter);
    }
    
}
