/*
 * Handler whose single job is to set the RankMore owner's enabled flag back to true; any message
 * does it.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

// 在用户手势结束时延时重置enabled为true
class RankMoreTouchHandler extends Handler {
	final RankMoreTouchListener listener;
	   RankMoreTouchHandler(RankMoreTouchListener listener){
	   
	   this.listener= listener;}

	@Override
	public void handleMessage(Message msg) {
		listener.owner.enabled = true;
	}
};
