/*
 * Toggles Kaixin as the share target of RecommendBook. keyHandled records its state, shareSuffix
 * becomes "4" or "", and the message hint follows. The Sina, Tencent and Renren logos and flags
 * are switched off on every click, so choosing Kaixin deselects them. ConfirmRecommendListener
 * sends whatever suffix is left.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ShareKaixinClickListener implements View.OnClickListener {
    
    final RecommendBook recommendBook;
    
    ShareKaixinClickListener(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onClick(View v) {

        // Example: with Tencent on (suffix "3"), tapping Kaixin sets keyHandled true and the
        // suffix to "4", and clears dialogShown; tapping Kaixin again leaves the suffix "".
        this.recommendBook.keyHandled = !this.recommendBook.keyHandled;
        if (this.recommendBook.keyHandled) {
            this.recommendBook.shareSuffix = "4";
            this.recommendBook.kaixinLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_kaixin));
            this.recommendBook.sendInfoInput.setHint(this.recommendBook.getResources().getString(R.string.rcm_sharewibo_kaixin_hint));
        } else {
            this.recommendBook.shareSuffix = "";
            this.recommendBook.kaixinLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
            
            // When deselected, the hint reverts: recommendStyle 0 gets the book hint, and any
            // other value gets the app hint.
            if (this.recommendBook.recommendStyle == 0)
                this.recommendBook.sendInfoInput.setHint(this.recommendBook.getString(R.string.rcm_book_info1));
            else
                this.recommendBook.sendInfoInput.setHint(this.recommendBook.getResources().getString(R.string.rcm_app_hint));
        }
        // sharePending pairs with the Sina logo, dialogShown with Tencent, and inputChanged with
        // Renren.
        this.recommendBook.sinaLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
        this.recommendBook.sharePending = false;
        this.recommendBook.tencentLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
        this.recommendBook.dialogShown = false;
        this.recommendBook.renrenLogo.setBackgroundDrawable(this.recommendBook.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
        this.recommendBook.inputChanged = false;

    }

}
