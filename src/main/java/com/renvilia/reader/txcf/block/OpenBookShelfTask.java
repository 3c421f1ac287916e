/*
 * Login callback that opens BSView for the entry's bookId when a network is available, passing
 * LINK_TYPE 1; without a network it shows a long error toast instead.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenBookShelfTask extends LoginCallback {
	final BookAbstractCommentEntry entry;
	
	OpenBookShelfTask(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void execute()
    {
      Intent intent;
      // The network check comes first, so no activity is started while offline.
      if(!NetworkUtil.isNetworkAvailable(entry.hostContext))
      {
        Toast.makeText(entry.hostContext, entry.hostContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
      }
      else
      {
        intent = new Intent(entry.hostContext, BSView.class);
        intent.putExtra("LINK_TYPE", 1);
        intent.putExtra("blockID", entry.bookId);
        entry.hostContext.startActivity(intent);
      }
    }
}
