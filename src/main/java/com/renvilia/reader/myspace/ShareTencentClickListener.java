/*
 * Toggles Tencent as the share target of RecommendBook. dialogShown records its state, shareSuffix
 * becomes "3" or "", and the message hint follows. The Sina, Renren and Kaixin logos and flags are
 * switched off on every click, so choosing Tencent deselects them. ConfirmRecommendListener sends
 * whatever suffix is left.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ShareTencentClickListener implements View.OnClickListener {
    
    final RecommendBook recommendBook;
    
    ShareTencentClickListener(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onClick(View v) {

        // Example: with Renren on (suffix "5"), tapping Tencent sets dialogShown true and the
        // suffix to "3", and clears inputChanged; tapping Tencent again leaves the suffix "".
        this.recommendBook.dialogShown = !this.recommendBook.dialogShown;
        if (this.recommendBook.dialogShown) {
            this.recommendBook.shareSuffix = "3";
            this.recommendBook.tencentLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_tencent));
            this.recommendBook.sendInfoInput.setHint(this.recommendBook.getResources().getString(R.string.rcm_sharewibo_tencent_hint));
        } else {
            this.recommendBook.shareSuffix = "";
            this.recommendBook.tencentLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
            
            // When deselected, the hint reverts: recommendStyle 0 gets the book hint, and any
            // other value gets the app hint.
            if (this.recommendBook.recommendStyle == 0)
                this.recommendBook.sendInfoInput.setHint(this.recommendBook.getString(R.string.rcm_book_info1));
            else
                this.recommendBook.sendInfoInput.setHint(this.recommendBook.getResources().getString(R.string.rcm_app_hint));
        }
        
        // sharePending pairs with the Sina logo, inputChanged with Renren, and keyHandled with
        // Kaixin.
        this.recommendBook.sinaLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
        this.recommendBook.sharePending = false;
        this.recommendBook.renrenLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
        this.recommendBook.inputChanged = false;
        this.recommendBook.kaixinLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
        this.recommendBook.keyHandled = false;

    }

}
