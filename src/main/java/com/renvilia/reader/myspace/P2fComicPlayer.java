/*
 * Adapts a P2fPlayer view to the BasePlayer interface. The constructor creates the player, adds it
 * to the ComicPlayerView and sets its frame index. The player then pulls data by reporting byte
 * ranges, which are fetched through the view and fed back to it. Its state, page, progress and
 * error callbacks are forwarded to the view. Draw and tick do nothing here, because the player is
 * added as a child view instead.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.graphics.Canvas;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerCallback;

public class P2fComicPlayer extends BasePlayer implements PlayerCallback {
    public P2fComicPlayer(int position, int value, Activity activity, ComicPlayerView playerView, boolean option) {
        super(position, playerView);
        int playMode;
        // A true option selects play mode 0 and false selects play mode 1.
        if(option) {
            playMode = 0;
        }
        else {
            playMode = 1;
        }

        try {
            this.player = new P2fPlayer(activity, null, position, value, playMode, this);
            this.pageListener.addView(this.player);
            this.player.setFrameIndex(2);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getKey(long key) {
        return this.pageListener.getCEKey2(key);
    }

    @Override
    public void onStateChanged(int state) {
        Logger.logInfo("ComicReader", "ComicP2fPlayer.notifyState(state=" + state + "), 1-requesting 2-requested 3-end 4-start");
        // States 0 to 3 map to setPlaying(true), requestingData, onPlayStarted and
        // onPlaybackEnded; any other state is ignored.
        switch(state) {
        case 0:
            this.pageListener.setPlaying(true);
            break;
        case 1:
            this.pageListener.requestingData();
            break;
        case 2:
            this.pageListener.onPlayStarted();
            break;
        case 3:
            this.pageListener.onPlaybackEnded();
            break;
        default:
            break;
        }
    }

    @Override
    public void onRangeChanged(int start, int end) {
        Logger.logInfo("ComicReader", "ComicP2fPlayer.fetchData() called by p2fPlayer");
        // The end of the range is exclusive, so a range of 100 to 356 asks for 256 bytes from
        // offset 100; a null result is not fed to the player.
        byte[] data = this.pageListener.fetchData(start, end - start);
        if(data != null) {
            Logger.logInfo("ComicReader", "ComicP2fPlayer.fetchData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
            this.player.feedData(data);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ;
    }

    @Override
    public void onError(Throwable throwable, Object message) {
        // Every player error is reported to the view as code -2, whatever the throwable or
        // message.
        this.pageListener.notifyException(-2);
    }

    @Override
    public void setData(byte[] data) {
        if(data != null) {
            Logger.logInfo("ComicReader", "ComicP2fPlayer.setData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
            this.player.feedData(data);
        }
    }

    @Override
    public void onPageChanged(int readmode) {
        this.pageListener.setReadingMode(readmode);
    }

    @Override
    public void onProgress(int first, int second) {
        this.pageListener.reportProgress(first, second);
    }

    @Override
    public void turnPage(int page) {
        if(page > 0) {
            // A positive page goes to setCurrentPage; zero or less restarts the player.
            this.player.setCurrentPage(page);
        }
        else {
            this.player.restart();
        }
    }

    @Override
    public void stop() {
        // Stopping also removes every child of the view, including the player added in the
        // constructor.
        this.player.stop();
        this.pageListener.removeAllViews();
    }

    @Override
    public int adjustPage(int page) {
        // Seeks the player and returns the requested page unchanged.
        this.player.seekTo(page);
        return page;
    }

    @Override
    public int getCurrentPage() {
        return this.player.getProgress();
    }

    @Override
    public int getPageCount() {
        return this.player.getTotalPages();
    }

    @Override
    public void prevPage() {
        Logger.logInfo("ComicReader", "ComicP2fPlayer.prePage() called");
        this.player.resume();
    }

    @Override
    public void nextPage() {
        Logger.logInfo("ComicReader", "ComicP2fPlayer.nextPage() called");
        this.player.pause();
    }

    @Override
    public void tick() {
        ;
    }

    public P2fPlayer player;
}
