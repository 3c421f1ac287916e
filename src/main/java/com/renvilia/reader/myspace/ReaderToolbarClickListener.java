/*
 * Dispatches quick menu taps by the integer in each tapped view's tag, and every known action
 * dismisses the menu first. Six actions hand a reader callback to LoginManager.loginOrExecute.
 * Action 4 opens settings, 18 retries loading directly, and 16 finishes the reader and opens the
 * book's abstract page. Unknown tags do nothing.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class ReaderToolbarClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderToolbarClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		// The tag must be non-null and its text a decimal integer, such as "16"; otherwise this
		// line throws.
		int action = Integer.parseInt(v.getTag().toString());
		switch (action){
	    	case 3:{
				reader.quickMenu.dismiss();	
				LoginManager.loginOrExecute(reader.context, reader.onSubscribeCallback);
	    		break;
	    	}
	    	case 4:{
	    		reader.quickMenu.dismiss();
	    		Intent intentSetting = new Intent(reader.context, SettingCustomer.class);
	    		boolean isOline = NetworkUtil.isOnline(reader.context);
		    	// The settings screen is told about offline mode only when the device is offline
		    	// at the moment of the tap.
		    	if(!isOline){
		    		intentSetting.putExtra("COME_FROM_OFFLINE", true);
		    	}
		    	reader.context.startActivity(intentSetting);
		    	
	    		break;
	    	}
	    	case 10:{
	
	    		reader.quickMenu.dismiss();
	    		LoginManager.loginOrExecute(reader.context, reader.onBuyCallback);
				break;
	    	}
	    	case 11:{
	    		reader.quickMenu.dismiss();
				LoginManager.loginOrExecute(reader.context, reader.onFavoriteCallback);
	    		break;
	    	}
	    	case 12:{
	    		reader.quickMenu.dismiss();
	    		LoginManager.loginOrExecute(reader.context, reader.onRetryCallback);
	    		break;
	    	}
	    	case 13:{
	    		reader.quickMenu.dismiss();
				LoginManager.loginOrExecute(reader.context, reader.onCancelCallback);
	    		break;
	    	}
	    	case 18:{
	    		reader.quickMenu.dismiss();
	    		reader.retryLoad();
	    		break;
	    	}
	    	case 16:{
	    		//返回书城详情页
	    		reader.quickMenu.dismiss();
	    		((Activity) reader.context).finish();
	    		// finish() only schedules the close, so the context can still start BookAbstract
	    		// with the content, page and block ids.
	    		Intent i = new Intent(reader.context, BookAbstract.class);
	    		i.putExtra("CONTENT_ID_TAG", reader.contentId);
	    		i.putExtra("PAGE_ID_TAG", reader.pageId);
	    		i.putExtra("BLOCK_ID_TAG", reader.blockId);
	    		reader.context.startActivity(i);
	    		break;
	    	}
	    	case 31:{
	    		reader.quickMenu.dismiss();
				// Offline with the reader in offline mode, only a toast is shown and login is
				// skipped, but the menu stays dismissed.
				if(!NetworkUtil.isOnline(reader)) {
					if(!ComicReader.isOnLine) {
						Toast.makeText(reader.context, reader.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG)
						.show();
						break;
					}
				}
				LoginManager.loginOrExecute(reader.context, reader.onNavCallback);
	    		break;
	    	}
	    	default:
	    		break;
    	}
	}

}
