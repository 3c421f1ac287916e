/*
 * Login callback created by ShareClickHandler. When run, it pauses the pager's auto-cycle and
 * opens WebViewShareContent with the share URL and the default share text from resources.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.bplusc.WebViewShareContent;
import com.renvilia.reader.txcf.login.LoginCallback;

class LoginShareAction extends LoginCallback {
		final ShareClickHandler clickHandler;
		/**
		 * Taken from tag index 5, the detail URL, not the shareText entry.
		 */
		final String shareUrl;
		
		LoginShareAction(ShareClickHandler clickHandler, String shareUrl) {
			this.clickHandler = clickHandler;
			this.shareUrl = shareUrl;
		}
		
		@Override
		public void execute() {
			clickHandler.advertBlock.pager.pauseCycle();
            Intent i = new Intent(clickHandler.advertBlock.context, WebViewShareContent.class);
            i.putExtra("URL", shareUrl);
            i.putExtra("SHARE_CONTENT_SR", clickHandler.advertBlock.context.getString(R.string.newspaper_share_sr_default));
            clickHandler.advertBlock.context.startActivity(i);		
		}
	}
