/*
 * Adapts a ComicEngine to the BasePlayer interface. The constructor creates the engine, engine
 * callbacks are forwarded to the ComicPlayerView, and page, mode and stop commands are passed on
 * to the engine. Timed playback depends on repeated tick calls: while playing, each tick updates
 * the engine and turns a page once the interval has passed. Start and pause only set the flag that
 * tick reads.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.comic.callback.ComicEngineCallback;
import com.comic.engine.ComicEngine;

public class ComicNsPlayer extends BasePlayer implements ComicEngineCallback {
    public ComicNsPlayer(int position, int value, Activity activity, ComicPlayerView playerView, boolean option) {
        super(position, playerView);
        // If the engine constructor throws, the stack trace is printed and engine is left null.
        try{
            this.engine = new ComicEngine(position, value, activity, this, option);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public String getPageKey(int nextPage) {
        // Widens the page index to long, the key type that getCEKey2 takes.
        return this.pageListener.getCEKey2(((long)nextPage));
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public void onRequestingData() {
        this.pageListener.requestingData();
    }

    @Override
    public void draw(Canvas c) {
        engine.draw(c);
        if (this.showPageNumber) {
            // 0xFFFF0000 is opaque red.
            this.paint.setColor(0xFFFF0000);
            this.paint.setTextAlign(Paint.Align.CENTER);
            // The page index is zero-based, so the first of 12 pages shows as 1/12. The x position
            // is half the engine width (720 gives 360), CENTER alignment centres the text on it,
            // and the baseline sits on the bottom edge.
            c.drawText((engine.getCurrentPage() + 1) + "/" + engine.getPageCount(), engine.getWidth() >> 1, ((float)engine.getHeight()), this.paint);
        }
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public void setPlaying(boolean isPlaying) {
        this.pageListener.setPlaying(isPlaying);
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public byte[] fetchData(int offset, int length) {
        return this.pageListener.fetchData(offset, length);
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public void onPlayStarted() {
        this.pageListener.onPlayStarted();
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public void onException(int code) {
        this.pageListener.notifyException(code);
    }

    @Override
    public void setAutoTurn(boolean autoTurn) {
        this.engine.setAutoTurn(autoTurn);
    }

    @Override
    public void turnPage(int page) {
        // Only a positive page is handed to turnPage; zero or a negative value restarts the engine
        // instead.
        if(page > 0) {
            this.engine.turnPage(page);
        }
        else {
            this.engine.restart();
        }
    }

    @Override  // com.comic.callback.ComicEngineCallback
    public void onPlaybackEnded() {
        this.pageListener.onPlaybackEnded();
    }

    @Override
    public void setTwoPage(boolean twoPage) {
        this.engine.setTwoPage(twoPage);
    }

    @Override
    public void stop() {
        Logger.logInfo("ComicReader", "ComicNS.stop() entered");
        this.engine.stop();
    }

    @Override
    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public int getCurrentPage() {
        return this.engine.getCurrentPage();
    }

    @Override
    public int getPageCount() {
        return this.engine.getPageCount();
    }

    @Override
    public void prevPage() {
        this.engine.prevPage();
    }

    @Override
    public void pause() {
        // Only clears the flag that tick reads; the engine itself is not called.
        this.playing = false;
    }

    @Override
    public int adjustPage(int page) {
        return this.engine.adjustPage(page);
    }

    @Override
    public void start() {
        this.playing = true;
    }

    @Override
    public void seekTo(int page) {
        this.engine.seekTo(page);
    }

    @Override
    public void nextPage() {
        this.engine.nextPage();
    }

    @Override
    public void tick()
    {
        if(playing)
        {
            engine.update();
            // advance to the next page once the interval has elapsed
            if(System.currentTimeMillis() - lastSwitchTime > intervalMillis)
            {
                engine.nextPage();
                // The elapsed-time test is strict: with an 800 ms interval and a switch at 1000, a
                // tick at 1800 does nothing and one at 1801 turns the page. The timestamp is then
                // reset from the current time, so a late tick delays later turns rather than
                // adding catch-up turns.
                lastSwitchTime = System.currentTimeMillis();
            }
        }
    }

    public ComicEngine engine;
}
