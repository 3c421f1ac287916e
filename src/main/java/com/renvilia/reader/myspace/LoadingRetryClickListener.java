package com.renvilia.reader.myspace;

import android.view.View;

/**
 * 重新加载.
 */
class LoadingRetryClickListener implements View.OnClickListener {
	/**
	 * Retry click: closes any open menu first, then reloads the list.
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
		owner.listHelper.reload();
	}
}
