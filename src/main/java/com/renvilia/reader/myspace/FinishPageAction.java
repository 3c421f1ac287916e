/*
 * Login callback whose execute() closes the ProductPaperList activity it was created with.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class FinishPageAction extends LoginCallback {
    
    final ProductPaperList paperList;
    
    FinishPageAction(ProductPaperList paperList) {
        this.paperList = paperList;
    }

    @Override
    public void execute() {
        paperList.finish();
    }
}
