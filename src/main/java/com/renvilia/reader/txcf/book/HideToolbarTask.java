/*
 * Runnable that tells the toolbar, through the listener owning this task, its hide animation has
 * finished.
 */
package com.renvilia.reader.txcf.book;

class HideToolbarTask implements Runnable {
    final ToolbarAnimationListener listener;

    HideToolbarTask(ToolbarAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.toolbar.onHideAnimationFinished();
    }
}
