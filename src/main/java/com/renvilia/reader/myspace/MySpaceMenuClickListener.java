/*
 * Handles taps on the note adapter's popup menu, picking the action from the tapped view's tag
 * read as an integer. Tags 0, 3, 7 and 35 each dismiss the popup first; any other tag does
 * nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceMenuClickListener implements View.OnClickListener{
	final NoteAdapter owner;
	
	MySpaceMenuClickListener(NoteAdapter noteadapter)
    {
        super();
        owner = noteadapter;
    }
	
    public void onClick(View view)
    {
        // The tag must be non-null and hold a decimal integer, or toString or parseInt throws.
        switch(Integer.parseInt(view.getTag().toString()))
        {
        default:
        	break;
		case 0:
			owner.menuPopup.dismiss();
			if(owner.menuPopup != null){
				owner.menuPopup = null;
			}
			owner.refresh();
			break;
			
		//删除
		case 7:
    	    owner.menuPopup.dismiss();
    	    // deleteType is set and the dialog shown only when the adapter reports the network as
    	    // available.
    	    if(!owner.isNetworkUnavailable()){
    	    	owner.deleteType = 1;
    	    	owner.showDeleteDialog(1, null, null);
    	    }
            break;
            
        //添加评论发布	    
		case 3:
			owner.menuPopup.dismiss();
			Intent intent = new Intent(owner.mParent, CommentIssue.class);
			owner.mParent.startActivity(intent);
			break;
		case 35:
			owner.menuPopup.dismiss();
			Intent loginActivity=new Intent(owner.mParent, Loading.class);
			loginActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			loginActivity.putExtra("firstLogin", false);
			loginActivity.putExtra("return_local_bookshelf", true);

			owner.mParent.startActivity(loginActivity);
			// The parent is finished right after Loading starts, so it does not stay behind the
			// loading screen.
			owner.mParent.finish();
        
        	break;
        }
    }
}
