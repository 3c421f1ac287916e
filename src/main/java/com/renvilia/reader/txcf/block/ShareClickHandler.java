/*
 * Handles a tap on a page's share button by passing a LoginShareAction for that page's URL to
 * LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

/**********************************分享点击事件处理**********************************/
class ShareClickHandler implements View.OnClickListener {
	final AdBlock advertBlock;
		
	ShareClickHandler(AdBlock advertBlock) {
		this.advertBlock = advertBlock;
	}

	@Override
        public void onClick(View view) {
        String[] adInfo = (String[]) view.getTag();
        // Index 5 is detailUrl in the tag layout; the shareText at index 2 is not read here.
        String shareUrl = adInfo[5];
		com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(advertBlock.context, new LoginShareAction(this, shareUrl));		
    }
}
