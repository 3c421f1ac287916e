/*
 * Routes channel taps to screens: each message's data may carry a CHANNEL_TAG_KEY string, and that
 * string selects the activity to open. The settings screen starts directly, while search, recent
 * reading and every other tag go through the shelf manager's restartLoginWithIntent.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.mainscreen.MainScreen;

class LoadingChannelHandler extends Handler{
	
	final Loading loading;
	
	LoadingChannelHandler(final Loading loading)
	{
		this.loading = loading;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);    
        Bundle data = msg.getData();
        String channelTagKey = null;
        if (data != null){
        	
        	channelTagKey = data.getString("CHANNEL_TAG_KEY");
        }
        // A message with no data, or with data that lacks the key, opens nothing.
        if (channelTagKey != null){
        	if ("CHANNEL_TAG_SETTING".equals(channelTagKey)){
        		Intent intent = new Intent(loading.context , SettingCustomer.class);
            	loading.startActivity(intent);
        	}
        	else if ("CHANNEL_TAG_SEARCH".equals(channelTagKey)){
        		Intent intent = new Intent(loading.context, SearchMainActivity.class);
        		intent.putExtra("CHANNEL_NAVIGATION_VIEW", "");
    			loading.getShelfManager().restartLoginWithIntent(intent);
        	}
        	else if ("CHANNEL_TAG_RECENTREAD".equals(channelTagKey)){
        		Intent intent = new Intent(loading.context, RecentlyReadMoreActivity.class);
        		intent.putExtra("needUserPermission", true);
        		loading.getShelfManager().restartLoginWithIntent(intent);
	        }
        	else{
	        	// Any unrecognised tag opens MainScreen with the tag attached, and
	        	// REORDER_TO_FRONT brings an existing MainScreen instance forward instead of
	        	// stacking a new one.
	        	Intent intent = new Intent(loading.context, MainScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CHANNEL_TAG_KEY", channelTagKey);
				// Of the tags that reach MainScreen, only the my-space tag also asks for
				// needUserPermission, as the recent-read screen does above.
				if ("CHANNEL_TAG_MYSPACE".equals(channelTagKey)){
					intent.putExtra("needUserPermission", true);
				}
				loading.getShelfManager().restartLoginWithIntent(intent);
        	}
        }
	}
}
