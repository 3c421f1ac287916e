/*
 * Animation listener that reacts only to an animation ending: it posts the single HideToolbarTask
 * built in the constructor to the toolbar, which then calls the toolbar's onHideAnimationFinished.
 * Start and repeat events are ignored.
 */
package com.renvilia.reader.txcf.book;

import android.view.animation.Animation;

class ToolbarAnimationListener implements Animation.AnimationListener {
    final BookReaderToolbar toolbar;
    private Runnable hideTask;

    ToolbarAnimationListener(BookReaderToolbar toolbar) {
        this.toolbar = toolbar;
        hideTask = new HideToolbarTask(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toolbar.post(hideTask);
    }
}
