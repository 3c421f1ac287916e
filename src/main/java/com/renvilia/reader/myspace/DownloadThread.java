package com.renvilia.reader.myspace;

import android.os.Looper;

class DownloadThread extends Thread
{
	final StreamDownloadHelper owner;

	DownloadThread(StreamDownloadHelper oOwner)
	{
		this.owner = oOwner;
	}

	/**
	 * The handler is created after Looper.prepare so it binds to this thread; startDownloadThread
	 * waits for it.
	 */
	@Override
	public void run()
	{
		Looper.prepare();
		
		owner.handler = new DownloadHandler(owner);
		
		Logger.logDebug("ListeningBook", "DownloadThread, running, thread id = "+ Thread.currentThread().getId());
		
		Looper.loop();
		
		Logger.logDebug("ListeningBook", "DownloadThread-->run-->Quit Loop!");
	}
}
