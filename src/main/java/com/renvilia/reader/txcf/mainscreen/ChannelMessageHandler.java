/*
 * Applies a channel switch sent as a Message whose data bundle carries channel, bottom-tab and
 * top-tab tags. The setting, search and recent-read tags each open their own activity and leave
 * the main screen as it is. Any other tag is broadcast and marked selected in the channel
 * navigation. Each known channel then sets the title, the top navigation and the bottom catalog,
 * writes the resulting states into the map from MainScreen.getPageStates, and passes that map to
 * switchPage.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.PaperWelcomeActivity;
import com.renvilia.reader.myspace.RecentlyReadMoreActivity;
import com.renvilia.reader.myspace.SearchMainActivity;
import com.renvilia.reader.myspace.SettingCustomer;

import java.util.HashMap;

class ChannelMessageHandler extends Handler {
    
    final MainScreen screen;
    
    ChannelMessageHandler(MainScreen mainScreen) {
        screen = mainScreen;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        
        String channelTag = null;
        String topTabTag = null;
        String bottomTabTag = null;
        // A message with no data bundle leaves channelTag null, so the handler does nothing.
        if ( bundle != null ) {
            channelTag = bundle.getString("CHANNEL_TAG_KEY");
            bottomTabTag = bundle.getString("BOTTOM_TAB_TAG_KEY");
            topTabTag = bundle.getString("TOP_TAB_TAG_KEY");
        } 
        if ( channelTag != null ) {
            if ( "CHANNEL_TAG_SETTING".equals(channelTag) ) {
                Intent intent = new Intent(MainScreen.instance, SettingCustomer.class);
                screen.startActivity(intent);
            } else if ( "CHANNEL_TAG_SEARCH".equals(channelTag) ) {
                Intent intent = new Intent(MainScreen.instance, SearchMainActivity.class);
                intent.putExtra("CHANNEL_NAVIGATION_VIEW", "");
                screen.startActivity(intent);
            } else if ( "CHANNEL_TAG_RECENTREAD".equals(channelTag) ) {
                Intent intent = new Intent(MainScreen.instance, RecentlyReadMoreActivity.class);
                screen.startActivity(intent);
            } else {
                // The broadcast carries the tag under CHANNEL_TAG_KEY and goes out before any
                // local view is changed.
                Intent intent = new Intent("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE");
                intent.putExtra("CHANNEL_TAG_KEY", channelTag);
                screen.sendBroadcast(intent);
                
                screen.channelNavigationView.setSelectedTag(channelTag);
                // The map is fetched once and filled by the branch below; every recognised tag
                // overwrites both navigation keys, and any other entries getPageStates held pass
                // to switchPage untouched.
                HashMap<String, Object> pageStates = screen.getPageStates();
                // Channels 1 and 3 have no top tabs: the top navigation gets a null tab, and the
                // TOP_NAVIGATION_VIEW state comes from the bottom navigation's catalog id for the
                // tab rather than from the top view.
                if ( "1".equals(channelTag) ) {
                    screen.topTitleView.setTitle(channelTag, "TAB_TAG_RECOMMEND");
                    screen.topNavigationView.setChannel(channelTag, null);
                    screen.bottomNavigationView.setCatalog(channelTag, "TAB_TAG_RECOMMEND");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId("TAB_TAG_RECOMMEND"));
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "2".equals(channelTag) ) {
                    screen.topTitleView.setTitle(channelTag, "TAB_TAG_RECOMMEND");
                    screen.topNavigationView.setChannel(channelTag, "TAB_TAG_RECOMMEND");
                    screen.bottomNavigationView.setCatalog(channelTag, "TAB_TAG_RECOMMEND");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "3".equals(channelTag) ) {
                    screen.topTitleView.setTitle(channelTag, "TAB_TAG_MAGAZINE_FOCUS");
                    screen.topNavigationView.setChannel(channelTag, null);
                    screen.bottomNavigationView.setCatalog(channelTag, "TAB_TAG_MAGAZINE_FOCUS");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId("TAB_TAG_MAGAZINE_FOCUS"));
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "5".equals(channelTag) ) {
                    screen.topTitleView.setTitle(channelTag, "TAB_TAG_RECOMMEND");
                    screen.topNavigationView.setChannel(channelTag, "TAB_TAG_RECOMMEND");
                    screen.bottomNavigationView.setCatalog(channelTag, "TAB_TAG_RECOMMEND");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "6".equals(channelTag) ) {
                    // Channel 6 puts no tab in the title and selects the pub_foci_catalog_id
                    // catalog.
                    screen.topTitleView.setTitle(channelTag, null);
                    screen.topNavigationView.setChannel(channelTag, null);
                    screen.bottomNavigationView.setCatalog(channelTag, "pub_foci_catalog_id");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId("pub_foci_catalog_id"));
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                    // The flag is cleared before the welcome activity starts, so the welcome
                    // screen and the uncached request with 172 run at most once until something
                    // sets transitionEnabled again.
                    if (screen.transitionEnabled) {
                        screen.transitionEnabled = false;
                        Intent welcomeIntent = new Intent(MainScreen.instance, PaperWelcomeActivity.class);
                        screen.startActivity(welcomeIntent);
                        CM_Utility.sendRequestNoCache(172, null, ScreenType.MAIN_SCREEN);
                    }
                } else if ( "7".equals(channelTag) ) {
                    screen.topTitleView.setTitle(channelTag, "TAB_TAG_RECOMMEND");
                    screen.topNavigationView.setChannel(channelTag, "TAB_TAG_RECOMMEND");
                    screen.bottomNavigationView.setCatalog(channelTag, "TAB_TAG_RECOMMEND");
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "47".equals(channelTag) ) {
                    // Any bottom tab other than the shopping cart, including null, falls back to
                    // recommend, while the top tab tag passes unchanged to setChannelAndTab.
                    // Example: a message with bottom tab TAB_TAG_ORDER ends up on
                    // TAB_TAG_RECOMMEND.
                    if (!"TAB_TAG_SHOPPINGCART".equals(bottomTabTag)) {
                        bottomTabTag = "TAB_TAG_RECOMMEND";
                    }
                    screen.topTitleView.setTitle(channelTag, bottomTabTag);
                    screen.topNavigationView.setChannelAndTab(channelTag, bottomTabTag, topTabTag);
                    screen.bottomNavigationView.setCatalog(channelTag, bottomTabTag);
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.topNavigationView.updateNormalBackgrounds());
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                } else if ( "CHANNEL_TAG_MYSPACE".equals(channelTag) ) {
                    // Only TAB_TAG_RESERVE is kept; null or any other tab becomes TAB_TAG_INFO,
                    // and the top state is that tab's catalog id.
                    if (!"TAB_TAG_RESERVE".equals(bottomTabTag)) {
                        bottomTabTag = "TAB_TAG_INFO";
                    }
                    screen.topTitleView.setTitle(channelTag, bottomTabTag);
                    screen.topNavigationView.setChannel(channelTag, null);
                    screen.bottomNavigationView.setCatalog(channelTag, bottomTabTag);
                    pageStates.put("TOP_NAVIGATION_VIEW", screen.bottomNavigationView.getCatalogId(bottomTabTag));
                    pageStates.put("BOTTOM_NAVIGATION_VIEW", screen.bottomNavigationView.updateNormalBackgrounds());
                }
                // Reached for every tag outside the three activity tags, so an unlisted tag is
                // still broadcast and selected, and the page switches with the map as
                // getPageStates returned it.
                screen.switchPage(pageStates);
            }
        }
    }
}
