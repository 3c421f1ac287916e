/*
 * Stand-in for the outside comic engine (a renderer that decodes and draws the comic's pages),
 * under the name the app imports (myspace/ComicNsPlayer). It is not rebuilt: this plain
 * stand-in keeps the page position the player asks for, tells its callback when playing starts
 * and ends, and draws each page as one plain grey area of the given size.
 */
package com.comic.engine;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

import com.comic.callback.ComicEngineCallback;

public class ComicEngine {
    private final int width;
    private final int height;
    private final ComicEngineCallback callback;
    private final int pageCount = 1;
    private int currentPage;
    private boolean started;
    private boolean twoPage;
    private boolean autoTurn;

    public ComicEngine(int width, int height, Activity activity, ComicEngineCallback callback, boolean online) {
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(twoPage ? Color.DKGRAY : Color.GRAY);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setAutoTurn(boolean autoTurn) {
        this.autoTurn = autoTurn;
    }

    public void setTwoPage(boolean twoPage) {
        this.twoPage = twoPage;
    }

    public int adjustPage(int page) {
        return Math.max(0, Math.min(page, pageCount - 1));
    }

    public void seekTo(int page) {
        currentPage = adjustPage(page);
    }

    public void turnPage(int page) {
        seekTo(page);
    }

    public void restart() {
        currentPage = 0;
        started = false;
    }

    public void prevPage() {
        seekTo(currentPage - 1);
    }

    public void nextPage() {
        if (currentPage + 1 >= pageCount) {
            callback.onPlaybackEnded();
        } else {
            currentPage++;
        }
    }

    /** Called on each tick while playing. */
    public void update() {
        if (!started) {
            started = true;
            callback.onPlayStarted();
        }
    }

    public void stop() {
        started = false;
    }
}
