/*
 * Deferred task that loads a fixed URL string into a PageView when it runs, for example after
 * being posted to a handler.
 */
package viva.vmag.enter;

import viva.vmag.render.adapter.PageView;

/**
 * Runnable to load the URL.
 */
class Vmag2Closure7 implements Runnable {
    final Vmag2 outer;
    private final PageView view;

    private final String url;

    Vmag2Closure7(Vmag2 outer, PageView view, String url) {
        this.outer = outer;
        this.view = view;
        this.url = url;
    }

    public void run() {
        view.loadUrl(url);
    }
}
