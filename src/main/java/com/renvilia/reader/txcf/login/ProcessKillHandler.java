/*
 * Any message delivered to this handler logs a line and then sends SIGNAL_KILL to the app's own
 * process. That ends the process at once, without normal activity teardown.
 */
package com.renvilia.reader.txcf.login;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.myspace.Logger;

/**
 * 收到消息后结束当前进程
 */
class ProcessKillHandler extends Handler {
    final WLanLogin login;

    ProcessKillHandler(WLanLogin login) {
        super();
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.logInfo("devlog", "CMRead killed");
        android.os.Process.sendSignal(android.os.Process.myPid(),
                android.os.Process.SIGNAL_KILL);
    }
}
