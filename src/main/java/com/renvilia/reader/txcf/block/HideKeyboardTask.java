/*
 * Login callback for sending a comment. Without a network it only shows a long error toast. With a
 * network it focuses the edit field, hides the soft keyboard, and then submits the comment.
 */
package com.renvilia.reader.txcf.block;

import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class HideKeyboardTask extends LoginCallback {
	final BookAbstractCommentEntry entry;
	
	HideKeyboardTask(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void execute() {
		if(!NetworkUtil.isNetworkAvailable(entry.hostContext))
      	{
	        Toast.makeText(entry.hostContext, entry.hostContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
	    }
      	else
      	{
      		entry.commentEdit.requestFocus();
	        // Both hide calls use the edit field's window token, and the keyboard is hidden before
	        // submitComment runs.
	        entry.inputMethodManager.hideSoftInputFromWindow(entry.commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        	entry.inputMethodManager.hideSoftInputFromInputMethod(entry.commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	        
	        entry.submitComment();
	    }
    }
}
