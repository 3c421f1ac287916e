/*
 * On click, starts BookAbstract with the system message screen's bookId, pageId and blockId as
 * extras. Unlike the paper screen, it does not check the message type first.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class MySpaceSystemMessageClickListener implements View.OnClickListener 
{
	final MySpaceMessageSystem activity;
	
	MySpaceSystemMessageClickListener(MySpaceMessageSystem a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View view) 
	{
		Intent bookAbstract = new Intent(activity, BookAbstract.class);
        bookAbstract.putExtra("CONTENT_ID_TAG", activity.bookId);
        bookAbstract.putExtra("PAGE_ID_TAG", activity.pageId);
        bookAbstract.putExtra("BLOCK_ID_TAG", activity.blockId);
    	activity.startActivity(bookAbstract);
	}
}
