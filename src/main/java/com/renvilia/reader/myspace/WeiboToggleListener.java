/*
 * Flips the owner's sharePending flag and updates sinaLogo and the message hint to match. It also
 * resets the tencent, renren and kaixin logos to their unclicked images and clears dialogShown,
 * inputChanged and keyHandled.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class WeiboToggleListener implements View.OnClickListener{
	final RecommendBook owner;
	WeiboToggleListener(RecommendBook book){
		owner = book;
	}
        @Override
		public void onClick(View v) {
            owner.sharePending = !owner.sharePending;
            if (owner.sharePending) {
                // shareSuffix becomes the WEIBO_LIST_TAG extra that RecommendBookShareListener
                // sends: "2" while sharing is on, empty while it is off.
                owner.shareSuffix = "2";
                owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina));
                owner.sendInfoInput.setHint(owner.getResources().getString(R.string.rcm_sharewibo_sina_hint));
            } else {
                owner.shareSuffix = "";
                owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
                // With sharing off, the hint goes back to the book text for recommendStyle 0 and
                // to the app text for any other style.
                if (owner.recommendStyle == 0) {
                	owner.sendInfoInput.setHint(owner.getString(R.string.rcm_book_info1));
				}else {
					owner.sendInfoInput.setHint(owner.getResources().getString(R.string.rcm_app_hint));
				}
                
            }

            owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
            owner.dialogShown = false;
            owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
            owner.inputChanged = false;
            owner.kaixinLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
            owner.keyHandled = false;
		}
      

}
