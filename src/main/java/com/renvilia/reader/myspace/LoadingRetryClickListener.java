package com.renvilia.reader.myspace;

import android.view.View;

/**
 * 重新加载.
 */
class LoadingRetryClickListener implements View.OnClickListener {
	/**
	 * Channel switch click: closes any open menu first, then opens or closes the channel panel.
	 */
	final Loading owner;

	LoadingRetryClickListener(Loading loading) {
		owner = loading;
	}

	@Override
	public void onClick(View v) {
		if (owner.isMenuShowing()) {
			owner.getPopupWindow().dismiss();
		}
		// The channel switch button opens the channel panel, or closes it when it is open.
		if (owner.viewModeState == 1) {
			owner.mainLayout.showContent();
		} else {
			owner.mainLayout.showChannel();
		}
	}
}
