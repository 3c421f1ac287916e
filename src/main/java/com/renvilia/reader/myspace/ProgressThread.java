/*
 * Background thread that drives a stepped animation for the search main view. Starting from the
 * given page, it bumps a counter every 20 ms and posts it as "time" to the handler, using the
 * view's layout variant as the message code. Animation stays disabled from construction until the
 * counter passes one tenth of the screen width.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 进度线程类
 */
public class ProgressThread extends Thread {

    final SearchMainView _this;

    public Handler handler;

    public int page = 0;

    public ProgressThread(SearchMainView searchMainView, Handler handler, int page) {
        _this = searchMainView;
        this.handler = handler;
        this.page = page;
        searchMainView.animationEnabled = false;
    }

    @Override
    public void run() {
        while (true) {
            // Example: a 720-pixel-wide screen gives a limit of 72, so starting from 0 the counts
            // 1 to 72 are posted and 73 ends the loop.
            _this.stepWidth = _this.displayMetrics.widthPixels / 10;
            page += 1;
            if (this.page > _this.stepWidth) {
                _this.animationEnabled = true;
                break;
            }
            try {
                sleep(20);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 通过消息返回数据
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putInt("time", page);

            msg.setData(b);
            msg.what = _this.layoutVariant;
            Logger.logDebug("ThreadId", "Thread:" + Thread.currentThread().getId());
            this.handler.sendMessage(msg);
        }
        super.run();
    }
}
