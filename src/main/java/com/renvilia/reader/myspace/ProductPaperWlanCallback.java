/*
 * Receives the outcome of a WLAN state check for ProductPaperList. On success it re-requests the
 * papers when the pending request code is 160. On failure it closes the list if nothing has loaded
 * yet.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ProductPaperWlanCallback implements StateCallback {
    
    final ProductPaperList paperList;
    final int requestCode;
    
    ProductPaperWlanCallback(ProductPaperList paperList, int requestCode) {
        this.paperList = paperList;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean succeed) {
        if(succeed) {
            if(requestCode == 160){
                paperList.requestProductPapers(false);
            }                   
        } else {
            if (!paperList.loaded) {
                paperList.finish();
            } 
        }
    }
}
