/*
 * A login callback that opens the CommentIssue screen from the order page's parent activity. The
 * order page menu passes it to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueCallback
extends LoginCallback{

	final OrderPageView page;
	
	CommentIssueCallback(OrderPageView orderPageView){
		
		page = orderPageView;
	}

    public void execute() {
            Intent intent = new Intent(page.mParent, CommentIssue.class);
            page.mParent.startActivity(intent);
            return;
    }

}
