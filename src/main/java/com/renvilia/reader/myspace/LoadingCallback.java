/*
 * When the Loading screen's dismiss callback fires, it finishes that Loading activity.
 */
package com.renvilia.reader.myspace;

/**
 * Loading关闭的时候的回调.
 */
class LoadingCallback implements DismissCallback {
	final Loading owner;

	LoadingCallback(Loading loading) {
		owner = loading;
	}

	@Override
	public void onDismiss() {
		owner.finish();
	}
}
