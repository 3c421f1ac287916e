/*
 * Passes each mode chosen through ModeChangeListener straight to the owning Loading screen's
 * jumpToChannel, with no checks or state.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.ModeChangeListener;

/**
 * 模式切换.
 */
class ChannelSwitchListener implements ModeChangeListener {

	final Loading owner;

	ChannelSwitchListener(Loading loading) {
		owner = loading;
	}

	@Override
	public void onModeSelected(String currentMode) {
		owner.jumpToChannel(currentMode);
	}
}
