/*
 * Receives the authentication reply from the remote service. On status "0", it asks the
 * connection's parser for the upgrade state and creates the shared notifier if it is missing. It
 * shows the upgrade notice, or cancels it when there is no update or prompting is off, and then
 * requests the recommendation list. Other statuses do nothing.
 */
package com.renvilia.reader.memoryresident;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;

class RecommendCallback extends iCallback.Stub {

	final MainServiceConnection connection;

	RecommendCallback(MainServiceConnection p) {
		connection = p;
	}

	@Override
	public void onResult(BlockParcel blockParcel, String status){
		int state;
		if ("0".equals(status) ) {
			try{
			state = this.connection.parser.parseMustUpdate(blockParcel);

			// 判断更新
			if (this.connection.notifier == null) {
				this.connection.notifier = new MemoryNotifier(connection.context);
			}
			// State 0 means no update; states 1 and 2 both show the notice and pass the state on
			// as upgradeType.
			if (state == 0 || ReaderPreferences2.isNotPrompt()) {
				// 不需要升级
				this.connection.notifier.cancelUpgrade();
			} else {
				this.connection.notifier.showUpgrade(state);
			}
			
			// 获取消息列表
			this.connection.requestRecommend();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
}
