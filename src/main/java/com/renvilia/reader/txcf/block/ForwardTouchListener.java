/*
 * Forward-arrow counterpart of BackTouchListener on WebNavigationBar. While canGoForward is set,
 * ACTION_DOWN shows the pressed drawable and ACTION_UP steps the WebView forward. With the flag
 * clear it returns false, so the touch is left unhandled.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.myspace.R;

class ForwardTouchListener
    implements android.view.View.OnTouchListener
{

    final WebNavigationBar navigationBar;

    ForwardTouchListener(WebNavigationBar webnavigationbar)
    {
        navigationBar = webnavigationbar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = true;
        // Only the bar's flag gates the touch; it starts false until setCanGoForward(true) or a
        // back step sets it.
        if(navigationBar.canGoForward)
        {
            switch(event.getAction())
            {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                navigationBar.forwardButton.setBackgroundResource(R.drawable.browser_button_right_pressed);
                break;

            case MotionEvent.ACTION_UP:
                navigationBar.webView.goForward();
                // After a forward step, back is re-enabled unconditionally and its drawable reset
                // to normal.
                navigationBar.backButton.setBackgroundResource(R.drawable.browser_button_left_normal);
                navigationBar.canGoBack = true;
                // The forward state is read again from the WebView, so the button turns to the
                // none drawable once there is no later page.
                if(!navigationBar.webView.canGoForward())
                {
                    navigationBar.forwardButton.setBackgroundResource(R.drawable.browser_button_right_none);
                    navigationBar.canGoForward = false;
                } else
                {
                    navigationBar.forwardButton.setBackgroundResource(R.drawable.browser_button_right_normal);
                    navigationBar.canGoForward = true;
                }
                break;
            }
        } else
        {
            result = false;
        }
        return result;
    }
}
