/*
 * Download button handler that calls downloadChapter directly when hosted in BookChapterList, and
 * otherwise hands the block's download callback to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.txcf.login.LoginManager;

class DownloadClickListener implements View.OnClickListener {
	final BookAbstractBlock block;
	
	DownloadClickListener(BookAbstractBlock bz) {
		block = bz;
	}
	
	@Override
	public void onClick(View v)
	{
	    //if it is open from BookChapterList,not need login 
	    if ( block.activityContext instanceof BookChapterList)
	    {
	    	block.downloadChapter();
	    }
	    else
	    {
	    	LoginManager.loginOrExecute(block.activityContext, block.loginDownloadCallback);
	    }
	}
}
