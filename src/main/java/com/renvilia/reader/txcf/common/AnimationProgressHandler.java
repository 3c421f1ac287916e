/*
 * Advances the layout's progress bar one step per message and queues the next step; once loading
 * is set and the bar is full, it resets the bar, hides the layout and frees its background.
 */
package com.renvilia.reader.txcf.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

class AnimationProgressHandler extends Handler{
	final MiguAnimationLayout layout;
	AnimationProgressHandler(MiguAnimationLayout layout){
		this.layout=layout;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		layout.progress++;
		layout.progressBar.setProgress(layout.progress);
		if ((layout.progress >= layout.maxProgress)&&(layout.loading)) {
			layout.animHandler.removeMessages(0);
			layout.progress=0;
			layout.progressBar.setProgress(0);
			layout.setVisibility(View.GONE);

       if((!(layout.activity instanceof MagzineReader))&&(!(layout.activity instanceof  MnPaperReader))){
				layout.updateUserState(ReaderGuideLayout.PAPER_CONTENT);
			}
		layout.recycleBackground();

		} else if((layout.progress < layout.maxProgress)&&(layout.loading)){
			layout.animHandler.sendEmptyMessageDelayed(0, 0);

		} else if((layout.progress < layout.maxProgress)&&(!(layout.loading))){
			// Before loading ends, targetProgress serves as the delay in milliseconds; a full bar
			// with loading false matches no branch, so the chain of messages stops.
			layout.animHandler.sendEmptyMessageDelayed(0, layout.targetProgress);
		}
	}
}
