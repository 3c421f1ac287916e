/*
 * Unpacks page messages posted by MagazinePlayerView's deliverData and onFileReady, then passes
 * state, page type and bytes to the owner's renderer on this handler's thread. Messages with no
 * renderer or no bundle are dropped.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DataSinkHandler extends Handler {
		final MagazinePlayerView owner;

		DataSinkHandler(MagazinePlayerView owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (owner.vmag != null && b != null) {
				int state = b.getInt("state");
				int pageType = b.getInt("pageType");
				byte[] data = b.getByteArray("data");
				Logger.logInfo(owner.tag,
						"MagzinePlayerView.DataSinkingHandler, "
								+ "calling vmag.setPageData(state=" + state
								+ ", page=" + pageType + ", data len="
								+ ((data == null) ? 0 : data.length));
				owner.vmag.setPageData(state, pageType, data);
			}
		}
	}
