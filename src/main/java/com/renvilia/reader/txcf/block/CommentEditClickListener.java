/*
 * Handles a click on the comment box. It hides the keyboard when not on a mobile network, starts
 * the login-or-run flow with the entry's loginCallback, and then measures the box on screen and
 * stores the scroll figures on the entry.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.bookabstract.AbsBookAbstract;
import com.renvilia.reader.txcf.login.LoginManager;

class CommentEditClickListener implements View.OnClickListener
{

    CommentEditClickListener(BookAbstractCommentEntry parent)
    {
        _parent = parent;
    }

    public void onClick(View view)
    {
        int i[];
        if (!CM_Utility.isMobileNetwork())
            _parent.inputMethodManager.hideSoftInputFromWindow(_parent.commentEdit.getWindowToken(), 0);
        LoginManager.loginOrExecute(view.getContext(), _parent.loginCallback);
        i = new int[2];
        _parent.commentEdit.getLocationOnScreen(i);
        _parent.bookHeight = ((AbsBookAbstract) _parent.hostContext).getScreenHeight();
        _parent.scrollThreshold = _parent.bookHeight * 0.57;
        int editTop = i[1];
        int bottomOffset = _parent.commentButton.getHeight() + _parent.commentEdit.getHeight() * 2;
        // Example: a 1000 px screen gives a threshold of 570. A box top of 700, a 60 px button and
        // a 50 px box give 700 + 160 - 570 = 290 px to scroll.
        _parent.scrollTarget = editTop + bottomOffset - _parent.scrollThreshold;
        int scrollOffset = ((AbsBookAbstract) _parent.hostContext).getScrollOffset();
        _parent.editFocused = true;

        // 输入框位于屏幕下方时, 先滚动页面再让输入框获得焦点
        if(scrollOffset >= 3 && editTop + _parent.commentEdit.getHeight() >= _parent.scrollThreshold) {
            ((AbsBookAbstract) _parent.hostContext).scrollBy((int) _parent.scrollTarget);
            // Scrolling and focus happen only when the host reports a scroll offset of at least 3
            // and the box bottom reaches the threshold. Otherwise the box stays unfocusable after
            // the click.
            _parent.commentEdit.setFocusable(true);
            _parent.commentEdit.setFocusableInTouchMode(true);
            _parent.commentEdit.requestFocus();
            
        }
    }

    BookAbstractCommentEntry _parent;
}
