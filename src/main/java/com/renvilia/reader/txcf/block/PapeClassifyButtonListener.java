/*
 * Handles taps on the classify view's menu buttons, choosing the action by an integer read from
 * each button's tag. Every handled case first dismisses the menu. The refresh case resets the
 * view's paging fields to page one and requests the first records again. The other cases return to
 * the bookshelf, open comments through LoginManager, or start a login.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class PapeClassifyButtonListener implements View.OnClickListener {
	final PapeClassifyView classifyView;

	
	PapeClassifyButtonListener(PapeClassifyView v) {
		classifyView = v;
	}
	
	@Override
	public void onClick(View v) {
		// A null or non-integer tag throws here, and nothing in this method catches it.
		int tag = Integer.parseInt(v.getTag().toString());
		
        switch (tag) {
            case 35:
            	// back to the local bookshelf
            	classifyView.menuView.dismiss();
				// All activities but one are popped, then Loading is brought forward with a flag
				// asking it to show the local bookshelf.
				ScreenManager.popAllActivityExceptOne();
				Intent intent = new Intent(classifyView.hostContext, Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("return_local_bookshelf", true);
				classifyView.startActivity(intent);
                break;
                
            case 0:
            	// refresh
            	classifyView.menuView.dismiss();
                // Without a network the refresh does nothing beyond closing the menu.
                if (!classifyView.hasNetworkError()) {
                	classifyView.progressDialog.show();
                    classifyView.requesting = false;
                    classifyView.refreshing = true;
                    classifyView.flag = classifyView.pageNo;                                                               //保存请求前页数
                    classifyView.pageNo = 1;
                    classifyView.pageTurning = true;
                    classifyView.loadedPages = 1;
                    classifyView.startRecord = 1;
                    // The refresh asks for the first 20 records; the page counters above are reset
                    // to the first page first.
                    CM_Utility.sendRequest(
                    		156,
                            ApiRequestBuilder.getInstance().buildBlockXml(
                            		classifyView.blockId, 
                            		classifyView.blockType, 
                            		classifyView.startRecord, 
                            		20),
                            ScreenType.PAPER_CLASSIFY_VIEW);
                } 
                break;

            case 3:
            	// comment
            	classifyView.menuView.dismiss();
                LoginManager.loginOrExecute(classifyView.hostContext, classifyView.loginListener);
                break;

            // Tags 32 and 33 share this branch and launch login with the option LoginManager
            // currently reports.
            case 32:
            case 33:
            	// login
            	classifyView.menuView.dismiss();
				LoginManager.launchLogin(classifyView.hostContext, LoginManager.getLoginOption());
				break;

            // Any other tag is ignored and leaves the menu open.
            default:
                break;
        }
		
	}
}
