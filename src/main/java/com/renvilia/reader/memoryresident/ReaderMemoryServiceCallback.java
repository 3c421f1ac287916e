/*
 * Turns remote results tagged "0" into a recommendation through the connection's parser and shows
 * it with a notifier kept on that shared connection; results with any other tag are ignored.
 */
package com.renvilia.reader.memoryresident;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.util.NLog;

import org.json.JSONObject;

class ReaderMemoryServiceCallback extends iCallback.Stub {
	private static final String TAG = "ReaderMemoryServiceConnection";

	final MainServiceConnection manager;
	
	ReaderMemoryServiceCallback(MainServiceConnection serviceConnection) {
		manager = serviceConnection;
	}

	@Override
	public void onResult(BlockParcel data, String tag) {
		if ("0".equals(tag)) {
			String jsonString = data.getData();
			NLog.info(TAG, "jsonString : " + jsonString);
			JSONObject recommendMsg = null;
			recommendMsg = manager.parser.pickRecommend(manager.context, jsonString, false);
			// Retries with the true flag only when the false-flag parse returns null.
			if (recommendMsg == null) {
				recommendMsg = manager.parser.pickRecommend(manager.context, jsonString, true);
			}
			if (recommendMsg == null) {
				return;
			}
			// The notifier is created once and stored on the connection, so later results reuse
			// it.
			if (manager.notifier == null) {
				manager.notifier = new MemoryNotifier(manager.context);
			}
			NLog.info(TAG, "contentType = " + recommendMsg.optInt("contentType"));
			// optInt gives 0 when the key is absent, so only contentType 1 or 2 displays anything.
			if (recommendMsg.optInt("contentType") == 1) {
				manager.notifier.showRecommend(recommendMsg);
			} else if (recommendMsg.optInt("contentType") == 2) {
				manager.notifier.showCatalog(recommendMsg);
			}
		}
	}

}
