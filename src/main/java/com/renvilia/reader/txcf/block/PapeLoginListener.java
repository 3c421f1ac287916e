/*
 * Handles the wireless authentication result: success requests the page again unless a plain page
 * turn is under way; failure closes the view only outside a page turn.
 */
package com.renvilia.reader.txcf.block;

/** 无线认证结果监听器 */
class PapeLoginListener implements com.renvilia.reader.wlan.StateCallback {
	final PapeClassifyView owner;

	PapeLoginListener(PapeClassifyView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			// 非翻页操作或刷新操作时重新请求
			if (!owner.pageTurning || owner.refreshing) {
				owner.requestPage();
			}
		} else {
			if (!owner.pageTurning) {
				owner.finish();
			}
		}
	}
}
