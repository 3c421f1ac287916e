/*
 * Holds a channel tag for LoginManager.loginOrExecute. When execute is called, it shows that
 * channel on the owning listener's screen with both tab tags null.
 */
package com.renvilia.reader.txcf.mainscreen;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginPendingAction extends LoginCallback {
    
    final ChannelClickListener owner;
    final String channelTag;
    
    LoginPendingAction(ChannelClickListener listener, String modeTag) {
        owner = listener;
        channelTag = modeTag;
    }

    @Override
    public void execute() {
        owner.screen.showChannel(channelTag, null, null);
    }
}
