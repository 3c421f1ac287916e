/*
 * Handles a channel pick. The personal-space and recent-read channels go through
 * LoginManager.loginOrExecute with a LoginPendingAction, and every other channel is shown at once
 * with no tab tags.
 */
package com.renvilia.reader.txcf.mainscreen;

import com.renvilia.reader.txcf.login.LoginManager;

class ChannelClickListener implements ModeChangeListener {
    
    final MainScreen screen;
    
    ChannelClickListener(MainScreen mainScreen) {
        screen = mainScreen;
    }
    
    @Override
    public void onModeSelected(String modeTag) {
        if ( "CHANNEL_TAG_MYSPACE".equals(modeTag) 
                || "CHANNEL_TAG_RECENTREAD".equals(modeTag) ) {
            LoginManager.loginOrExecute(MainScreen.instance, new LoginPendingAction(this, modeTag));
        } else {
            screen.showChannel(modeTag, null, null);
        }
    }
}
