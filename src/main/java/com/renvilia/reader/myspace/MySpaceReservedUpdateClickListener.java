/*
 * On click, opens the book abstract screen for the reserved-update message's book. It passes the
 * activity's bookId, pageId and blockId under the CONTENT_ID_TAG, PAGE_ID_TAG and BLOCK_ID_TAG
 * keys.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class MySpaceReservedUpdateClickListener implements View.OnClickListener 
{
	final MySpaceMessageReservedUpdate activity;
	
	MySpaceReservedUpdateClickListener(MySpaceMessageReservedUpdate a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent bookAbstract = new Intent(activity, BookAbstract.class);
        bookAbstract.putExtra("CONTENT_ID_TAG", activity.bookId);
        bookAbstract.putExtra("PAGE_ID_TAG", activity.pageId);
        bookAbstract.putExtra("BLOCK_ID_TAG", activity.blockId);
    	activity.startActivity(bookAbstract);
	}
}
