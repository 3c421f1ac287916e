/*
 * Handles a tap on the block's chapter row. Inside BookChapterList the chapter opens at once;
 * anywhere else the open goes through LoginManager.loginOrExecute with the block's read callback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.txcf.login.LoginManager;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	
	final BookAbstractBlock block;
	
	ChapterItemClickListener(BookAbstractBlock bz) {
		block = bz;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	    // Position and id are ignored, since the block's list has just one row.
	    if (block.activityContext instanceof BookChapterList)
	    {
	    	block.openChapter();
	    }
	    else
	    {
	    	LoginManager.loginOrExecute(block.activityContext, block.loginReadCallback);
	    }
	}
}
