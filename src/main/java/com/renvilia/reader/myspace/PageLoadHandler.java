/*
 * Carries out the unload and rebuild that onStop and onResume queue, on the looper of the thread
 * that built the page. Message 1 releases the blocks and detaches every view. Message 0 parses the
 * stored code-17 config again with no network, adds the block views and reattaches the scroll
 * view.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;

class PageLoadHandler extends Handler {
	final BookMainPageView page;

	PageLoadHandler(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			ServerResponse result = CM_Utility.loadConfig(
					17, page.topNavigationView);
			// A missing stored config leaves the list empty, but the scroll view is still
			// reattached and the hint hidden.
			if (result != null) {
				page.loadBlocks(result, true);
			}
			if (page.blocks != null) {
				for (int i = 0; i < page.blocks.size(); i++) {
					if (page.blocks.get(i) != null) {
						page.contentLayout.addView(((BaseBlock) page.blocks
								.get(i)).getContentView());
					}
				}
			}
			page.addView(page.scrollView);
			page.hideLoadingHint();
		} else if (msg.what == 1) {
			// 如果是收回暂停
			page.clearBlocks();

			page.contentLayout.removeAllViews();
			page.removeAllViews();
		}
	}

}
