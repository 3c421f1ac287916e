/*
 * Applies a bottom-tab selection within the current channel, which it reads from the channel
 * navigation's updateNormalBackgrounds. It updates the title and the top navigation, stores a
 * TOP_NAVIGATION_VIEW state in the page-state map, and then calls switchPage. The
 * BOTTOM_NAVIGATION_VIEW entry is left as getPageStates returned it.
 */
package com.renvilia.reader.txcf.mainscreen;

import java.util.HashMap;

class TabSelectListener implements ModeChangeListener {
    
    final MainScreen screen;
    
    TabSelectListener(MainScreen mainScreen) {
        screen = mainScreen;
    }
    
    @Override
    public void onModeSelected(String modeTag) {
        HashMap<String, Object> pageStates = screen.getPageStates();
        String channelTag = screen.channelNavigationView.updateNormalBackgrounds();
        if ( "TAB_TAG_RECOMMEND".equals(modeTag) ) {
            screen.topTitleView.setTitle(channelTag, modeTag);
            // Channels with top tabs take the top view's own state, while channel 1 has none and
            // uses the bottom catalog id for the tab. Recommend on any other channel sets only the
            // title and switches with the top state unchanged.
            if ( "2".equals(channelTag) 
                    || "5".equals(channelTag) 
                    || "7".equals(channelTag) 
                    || "47".equals(channelTag) ) {
                screen.topNavigationView.setChannel(channelTag, modeTag);
                pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
            } else if ( "1".equals(channelTag) ) {
                screen.topNavigationView.setChannel(channelTag, null);
                pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId(modeTag));
            }
        } else if ( "TAB_TAG_MAGAZINE_BRAND".equals(modeTag)
                || "TAB_TAG_MAGAZINE_COLUMN".equals(modeTag) 
                || "TAB_TAG_SHOPPINGCART".equals(modeTag)
                || "TAB_TAG_ORDER".equals(modeTag)) {
            screen.topTitleView.setTitle(channelTag, modeTag);
            screen.topNavigationView.setChannel(channelTag, modeTag);
            pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
        } else {
            // The remaining tabs never use top tabs; channel 6 also leaves the tab out of the
            // title.
            if ( "6".equals(channelTag) ) {
                screen.topTitleView.setTitle(channelTag, null);
            } else {
                screen.topTitleView.setTitle(channelTag, modeTag);
            }
            screen.topNavigationView.setChannel(channelTag, null);
            pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId(modeTag));
        }
        screen.switchPage(pageStates);
    }
}
