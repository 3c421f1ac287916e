/*
 * Base message posted to the UI, holding the command it answers, the resulting state and the
 * screen that receives it.
 */
package com.renvilia.reader.midlayer;

// base notice
public class DownloadNotice {

	// indicate what was done
	public CommandType			type;
	public ScreenType			callback;
	public DownloadState status;

	public DownloadNotice(CommandType type, DownloadState status, ScreenType callback) {
		this.type = type;
		this.status = status;
		this.callback = callback;
	}
}
