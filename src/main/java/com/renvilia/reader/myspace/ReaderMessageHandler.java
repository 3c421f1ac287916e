/*
 * Handles reader messages on the thread of the Handler's Looper, and acts only on what == 1. For
 * that message it marks the seek panel as loading, hides the panel and shows the reader view,
 * provided both the control panel and the seek panel exist.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ReaderMessageHandler extends Handler{

	final ComicReader reader;
	public ReaderMessageHandler(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (reader.controlPanel != null && reader.controlPanel.seekPanel != null) {
				reader.controlPanel.seekPanel.setLoading(true);
				reader.controlPanel.seekPanel.setVisibility(View.GONE);
				reader.readerView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
