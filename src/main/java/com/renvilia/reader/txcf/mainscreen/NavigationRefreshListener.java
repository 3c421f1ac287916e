/*
 * On any mode selection, ignores the tag and calls switchPage again with the page-state map
 * exactly as getPageStates returns it.
 */
package com.renvilia.reader.txcf.mainscreen;

import java.util.HashMap;

class NavigationRefreshListener implements ModeChangeListener {
    
    final MainScreen screen;
    
    NavigationRefreshListener(MainScreen mainScreen) {
        screen = mainScreen;
    }

    @Override
    public void onModeSelected(String channelTag) {
        HashMap<String, Object> pageStates = screen.getPageStates();
        screen.switchPage(pageStates);
    }
}
