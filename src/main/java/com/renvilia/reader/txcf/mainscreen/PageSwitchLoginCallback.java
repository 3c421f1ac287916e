/*
 * Carries out a page switch for the row held by its PageSwitchItemClickListener. It closes the
 * popup, stores and commits that row's page id and name in ReaderPreferences2, redraws the title
 * and the list, then reports the title view's current tab tag to its listener.
 */
package com.renvilia.reader.txcf.mainscreen;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.login.LoginCallback;

class PageSwitchLoginCallback extends LoginCallback {
	
	final PageSwitchItemClickListener itemClickListener;
	
	PageSwitchLoginCallback(PageSwitchItemClickListener listener) {
		super();
		this.itemClickListener = listener;
	}

	@Override
	public void execute() {
		this.itemClickListener.adapter.titleView.dismissPopup();
		ReaderPreferences2.setLocalPageId(((BlockItemInfo) this.itemClickListener.adapter.items
				.get(this.itemClickListener.position)).pageId);
		ReaderPreferences2.setLocalPageName(((BlockItemInfo) this.itemClickListener.adapter.items
				.get(this.itemClickListener.position)).pageName);
		ReaderPreferences2.commitReader();
		this.itemClickListener.adapter.titleView.setTitle(
				this.itemClickListener.adapter.titleView.channelType,
				this.itemClickListener.adapter.titleView.tabTag);
		// Refreshing the list makes the check mark follow the newly stored page id.
		this.itemClickListener.adapter.titleView.pageSwitchAdapter
				.notifyDataSetChanged();

		if (this.itemClickListener.adapter.titleView.listener != null) {
			this.itemClickListener.adapter.titleView.listener
					.onModeSelected(this.itemClickListener.adapter.titleView.tabTag);
		}
	}
}
