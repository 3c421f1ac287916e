/*
 * Login callback that makes the comment field focusable again, focuses it, and shows the soft
 * keyboard. The offline toast is only a warning, because the steps after it still run.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ShowKeyboardTask extends LoginCallback {
	final BookAbstractCommentEntry entry;
	
	ShowKeyboardTask(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void execute()
    {
      if(!NetworkUtil.isNetworkAvailable(entry.hostContext))
      {
        Toast.makeText(entry.hostContext, entry.hostContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
      }
      // Focus is restored here because CommentEditFocusListener can turn both kinds of
      // focusability off.
      entry.commentEdit.setFocusable(true);
      entry.commentEdit.setFocusableInTouchMode(true);
      entry.commentEdit.requestFocus();
      // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard's action key shows Done.
      entry.commentEdit.setImeOptions(6);
      entry.inputMethodManager.showSoftInput(entry.commentEdit, 0);
    }
}
