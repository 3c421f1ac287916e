/*
 * On click, opens the book abstract screen for the paper message's book, passing the bookId,
 * pageId and blockId as extras. Only message type 26 does this. Any other type logs an error and
 * opens nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class MySpacePaperClickListener implements View.OnClickListener 
{
	final MySpaceMessagePaper activity;
	
	MySpacePaperClickListener(MySpaceMessagePaper a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View view)
	{
        if (26 == activity.messageType)
		{
        	Intent bookAbstract = new Intent(activity, BookAbstract.class);
            bookAbstract.putExtra("CONTENT_ID_TAG", activity.bookId);
            bookAbstract.putExtra("PAGE_ID_TAG", activity.pageId);
            bookAbstract.putExtra("BLOCK_ID_TAG", activity.blockId);
        	activity.startActivity(bookAbstract);
		}
		else
		{
			Logger.logError("MySpaceMessagePaper", "message type error!");
		}
	}
}
