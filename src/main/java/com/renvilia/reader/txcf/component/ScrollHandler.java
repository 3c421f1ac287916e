/*
 * Routes message 1000, the tick that FlingScroller posts, to FlingScroller.update on this
 * handler's thread; other message codes are ignored.
 */
package com.renvilia.reader.txcf.component;

import android.os.Handler;
import android.os.Message;

public class ScrollHandler extends Handler{

    final FlingScroller scroller;
    
    public ScrollHandler(FlingScroller scroller)
    {
        super();
        this.scroller = scroller;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1000:
                scroller.update();
                break;
        }
    }

    
}
