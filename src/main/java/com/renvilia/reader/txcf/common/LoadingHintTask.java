/*
 * Runnable that, when run, starts the loading animation of the hint view's centre view.
 */
package com.renvilia.reader.txcf.common;

/**
 * 提示信息任务类
 * 
 */
class LoadingHintTask implements Runnable {

	final LoadingHintView hintView;

	LoadingHintTask(LoadingHintView loadingHintView) {
		this.hintView = loadingHintView;
	}

	@Override
	public void run() {
		hintView.centerView.startLoading();
	}

}
