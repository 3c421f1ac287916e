/*
 * Deferred task that loads the text of a StringBuffer into a PageView; the buffer is read only
 * when run() executes, so later appends still count.
 */
package viva.vmag.enter;

import viva.vmag.render.adapter.PageView;

/**
 * Runnable to load the URL.
 */
class Vmag2Closure6 implements Runnable {
    final Vmag2 outer;
    private final PageView view;

    private final StringBuffer url;

    Vmag2Closure6(Vmag2 outer, PageView view, StringBuffer url) {
        this.outer = outer;
        this.view = view;
        this.url = url;
    }

    public void run() {
        view.loadUrl(url.toString());
    }
}
