/*
 * Login callback whose execute() opens the CommentIssue screen, started from the static
 * ProductPaperList.instance activity, which must be set by then.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueAction extends LoginCallback {
    
    final ProductPaperList paperList;
    
    CommentIssueAction(ProductPaperList paperList) {
        this.paperList = paperList;
    }

    @Override
    public void execute(){    
        Intent i=new Intent(ProductPaperList.instance,CommentIssue.class);
        ProductPaperList.instance.startActivity(i);
    }
}
