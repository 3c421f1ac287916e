/*
 * Runs the owning StreamDownloadHelper's work on the download thread's looper. Message 30 starts a
 * download from the listener's source URL and offset, 32 handles a network state change, and 40
 * quits the looper. Each call runs to completion before the next message is taken, so a running
 * download holds up the queue.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler
{
	final StreamDownloadHelper owner;

	DownloadHandler(StreamDownloadHelper oOwner)
	{
		this.owner = oOwner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_START_DOWNLOAD:
			owner.startDownload(owner.listener.getSourceUrl(),
					owner.listener.getOffset());
			break;

		case MSG_NETWORK_STATE_CHANGED:
			owner.handleNetworkEvent(owner.networkMonitor);
			break;
			
        case MSG_QUIT:
            Logger.logDebug("ListeningBook", "msg:MSG_QUIT_LOOPER, quit..., thread = "+ Thread.currentThread().getId());
            owner.quit();
            break;					
            
		}

		// Every message, handled or not, is then passed on to the base Handler.
		super.handleMessage(msg);
	}
	
    /**
     * 31 is not a message here; StreamDownloadHelper uses it as the stop command given to
     * setCommand.
     */
    public static final int MSG_START_DOWNLOAD = 30;
    public static final int MSG_QUIT = 40;
    public static final int MSG_NETWORK_STATE_CHANGED = 32;
}
