/*
 * Touch handler for the back arrow of WebNavigationBar. It reads and writes the bar's canGoBack
 * and canGoForward flags and its button backgrounds directly, so this listener and the bar's
 * setters share the same state.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.myspace.R;

/**
 * Handles the back button: ACTION_DOWN shows it pressed, and ACTION_UP navigates. When going
 * back is disabled, returning false leaves the touch unhandled.
 */
class BackTouchListener
    implements android.view.View.OnTouchListener
{

    /**
     * Bar whose package-visible fields this listener reads and changes without setters.
     */
    final WebNavigationBar navigationBar;

    BackTouchListener(WebNavigationBar webnavigationbar)
    {
        navigationBar = webnavigationbar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = true;
        // The bar's flag decides whether the touch is consumed, not the WebView. The flag starts
        // false, so touches stay unhandled until setCanGoBack(true) or a forward step in
        // ForwardTouchListener sets it.
        if(navigationBar.canGoBack)
        {
            switch(event.getAction())
            {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                navigationBar.backButton.setBackgroundResource(R.drawable.browser_button_left_pressed);
                break;

            case MotionEvent.ACTION_UP:
                // After a back step, forward is re-enabled without asking the WebView, and its
                // drawable is reset to normal.
                navigationBar.webView.goBack();
                navigationBar.forwardButton.setBackgroundResource(R.drawable.browser_button_right_normal);
                navigationBar.canGoForward = true;
                // The back state is read again from the WebView after the step. So the button
                // switches to the none drawable once history has no earlier page.
                if(!navigationBar.webView.canGoBack())
                {
                    navigationBar.backButton.setBackgroundResource(R.drawable.browser_button_left_none);
                    navigationBar.canGoBack = false;
                } else
                {
                    navigationBar.backButton.setBackgroundResource(R.drawable.browser_button_left_normal);
                    navigationBar.canGoBack = true;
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
