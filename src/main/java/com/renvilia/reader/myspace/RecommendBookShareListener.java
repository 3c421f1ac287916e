/*
 * A dialog button handler that passes the recommendation to BSView with its share extras, then
 * finishes RecommendBook. The weibo list comes from shareSuffix, and the content id is always
 * sent.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class RecommendBookShareListener implements DialogInterface.OnClickListener {
	final RecommendBook owner;
	RecommendBookShareListener(RecommendBook book){
		owner = book;
	}
        @Override
		public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(owner, BSView.class);
            intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
            intent.putExtra("WEIBO_LIST_TAG", owner.shareSuffix);
            // A blank or whitespace-only message falls back to defaults: style 0 sends the book
            // name, and any other style sends the two hint strings joined together, plus the
            // style. Otherwise the typed message is sent. sendExtra must not be null.
            if ("".equals(owner.sendExtra.trim())) {
            	if (owner.recommendStyle == 0) {
            		intent.putExtra("BOOKNAME_TAG", owner.bookName);
            	}else {
            		intent.putExtra("CONTENT_TAG", owner.getString(R.string.share_service_hint) + owner.getString(R.string.share_wibo_hint));
            		intent.putExtra("style", owner.recommendStyle);
            	}
				
            } else {
                intent.putExtra("CONTENT_TAG", owner.sendExtra);
            }
            intent.putExtra("CONTENT_ID_TAG", owner.contentId);
            owner.startActivity(intent);
            owner.finish();
            
		}

}
