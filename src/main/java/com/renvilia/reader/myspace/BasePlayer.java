/*
 * Base page player that holds the state its subclasses share: the slot position, the
 * ComicPlayerView that receives events, a playing flag, a Paint, and an auto-turn interval with
 * the time of the last page switch. Here start and pause only flip the playing flag and
 * setIntervalMillis stores the interval. The other methods do nothing or return a fixed value, so
 * the real behaviour comes from the subclasses that override them.
 */
package com.renvilia.reader.myspace;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BasePlayer {
    public BasePlayer(int position, ComicPlayerView pageListener) {
        super();
        this.position = position;
        this.pageListener = pageListener;
        this.playing = false;
        this.showPageNumber = false;
        // The interval clock starts at construction, so a subclass measuring elapsed time counts
        // from when the player was created.
        this.lastSwitchTime = System.currentTimeMillis();
        this.intervalMillis = 800;
        this.paint = new Paint();
    }

    public void draw(Canvas canvas) {
    }

    public int adjustPage(int page) {
        return page;
    }

    public void pause() {
        this.playing = false;
    }

    public void start() {
        this.playing = true;
    }

    public void seekTo(int page) {
    }

    public void setData(byte[] data) {
    }

    public void setAutoTurn(boolean autoTurn) {
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public int getCurrentPage() {
        return 0;
    }

    public int getPageCount() {
        return 0;
    }

    public void tick() {
    }

    public void stop() {
    }

    public void turnPage(int page) {
    }

    public void setTwoPage(boolean twoPage) {
    }

    public void prevPage() {
    }

    public void nextPage() {
    }

    protected int intervalMillis;
    protected long lastSwitchTime;
    protected Paint paint;
    protected int position;
    protected ComicPlayerView pageListener;
    protected boolean playing;
    protected boolean showPageNumber;
}
