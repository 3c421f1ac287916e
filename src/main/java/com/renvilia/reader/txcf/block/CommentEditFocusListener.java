/*
 * Reacts only to focus loss on the comment edit field. The first loss after editFocused was set
 * just clears that flag; a later loss makes the field unfocusable by both key and touch.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class CommentEditFocusListener implements View.OnFocusChangeListener {
	final BookAbstractCommentEntry entry;
	
	CommentEditFocusListener(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		 if(v.getId() == R.id.abstract_comment_enter_edit) {
		    if (!hasFocus)
		    {
		        if (entry.editFocused)
		        {
		          entry.editFocused = false;
		        }
		        else
		        {
		        	entry.commentEdit.setFocusable(false);
			        entry.commentEdit.setFocusableInTouchMode(false);
		        }
		    }
		} 
	}
}
