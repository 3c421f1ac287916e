/*
 * Main-thread handler that updates RankMainCp after a network reply. Message 0 puts the content
 * view back on screen, refreshes the list and hides the loading hint; message 1 recycles images.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

//在网络指令返回后刷新界面
class RefreshHandler extends Handler {
	final RankMainCp owner;
RefreshHandler(RankMainCp o){
	super();
	owner=o;
}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// Nothing is redone unless needsRebuild is set, so repeated 0 messages do not add the
			// layout twice.
			if(owner.needsRebuild) {
				if(owner.contentLayout != null) {
					owner.addView(owner.contentLayout);
					owner.needsRebuild = false;
				}
				
				// A totalCount of 0 skips the adapter refresh, but the hint is still hidden.
				if (owner.rankAdapter != null && owner.totalCount != 0) {
					owner.rankAdapter.notifyDataSetChanged();
				}

				owner.hideLoadingHint();
			}
		} else if (msg.what == 1) {
			owner.recycleImages();
		}
	}
};
