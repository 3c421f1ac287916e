/*
 * Login callback whose execute() opens the RecommendBook screen from the shared
 * ProductPaperList.instance activity, passing recommend_style set to 1.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookAction extends LoginCallback {
    
    final ProductPaperList paperList;
    
    RecommendBookAction(ProductPaperList paperList) {
        this.paperList = paperList;
    }

    @Override
    public void execute(){       
        Intent recommend = new Intent(ProductPaperList.instance,RecommendBook.class);
        recommend.putExtra("recommend_style", 1);
        ProductPaperList.instance.startActivity(recommend);
    }
}
