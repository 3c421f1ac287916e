/*
 * Dispatches taps on the message list's floating menu by the numeric tag of the tapped view. Tag 0
 * refreshes, 3 opens CommentIssue, 7 asks to delete all messages and 35 returns to the bookshelf.
 * Each handled tag dismisses the floating view first, and any other tag does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceToolbarClickListener implements View.OnClickListener 
{
	final MessageView activity;
	
	MySpaceToolbarClickListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View view) 
	{
		 // The tag must hold an integer string; any other tag makes parseInt throw
		 // NumberFormatException.
		 switch (Integer.parseInt(view.getTag().toString()))
         {
             case 0:
                 activity.floatView.dismiss();
                 if (activity.floatView != null)
                     activity.floatView = null;
                 if(!activity.checkNetwork())
                 {
                	 // Refresh sets loadingMore and reloadAll and saves pageNo in lastPage. If the
                	 // refresh is cancelled while pendingDelete is set, the cancel listeners
                	 // restore pageNo from lastPage.
                	 activity.loadingMore = true;
            	 	 activity.reloadAll = true;
                	 activity.lastPage = activity.pageNo;
                	 activity.refresh();     
                 }
            	 break;
             case 3:
                 activity.floatView.dismiss();
                 Intent newpost = new Intent(activity.mParent, CommentIssue.class);
                 activity.mParent.startActivity(newpost);
                 break;
             case 7:
                 activity.floatView.dismiss();
                 activity.confirmDeleteAll();
                 break;
             case 35:
                 activity.floatView.dismiss();
                 // The bookshelf is reached through Loading with FLAG_ACTIVITY_REORDER_TO_FRONT,
                 // which brings an existing instance forward, and the parent is then finished.
                 Intent bookshelf = new Intent(activity.mParent, Loading.class);
                 bookshelf.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 bookshelf.putExtra("return_local_bookshelf", true);
                 activity.mParent.startActivity(bookshelf);
                 activity.mParent.finish();
                 break;
             default:
                 break;
         }

	}
}
