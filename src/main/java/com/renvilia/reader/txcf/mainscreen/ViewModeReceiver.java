/*
 * Maps main-screen broadcasts onto MainScreen. The two view-mode announcements sent by
 * ScrollLayout.animateTo set viewMode to 1 for channel switch or 2 for content display. Two
 * command actions slide slidingLayout to either end, and a channel jump forwards its three tag
 * extras to showChannel.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ViewModeReceiver extends BroadcastReceiver {
    
    final MainScreen screen;
    
    ViewModeReceiver(MainScreen mainScreen) {
        screen = mainScreen;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ( action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH") ) {
            screen.viewMode = 1;
        } else if ( action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY") ) {
            screen.viewMode = 2;
        } else if ( action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION") ) {
            screen.slidingLayout.showChannel();
        } else if ( action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION") ) {
            screen.slidingLayout.showContent();
        } else if ( action.equalsIgnoreCase("CHANNEL_JUMP_ACTION") ) {
            // Missing extras come back as null and are passed on as null.
            String channelTag = intent.getStringExtra("CHANNEL_TAG_KEY");
            String bottomTabTag = intent.getStringExtra("BOTTOM_TAB_TAG_KEY");
            String topTabTag = intent.getStringExtra("TOP_TAB_TAG_KEY");
            screen.showChannel(channelTag, bottomTabTag, topTabTag);
        }
    }
}
