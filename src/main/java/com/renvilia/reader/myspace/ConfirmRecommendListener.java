/*
 * On confirm, cuts the message to at most 100 characters, shows progress, and sends request 98
 * with share XML built from the content id, the message, and the share suffix set by the share
 * buttons.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class ConfirmRecommendListener implements DialogInterface.OnClickListener {
    
    final RecommendBook recommendBook;
    
    ConfirmRecommendListener(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Example: a 150-character message keeps its first 100 characters, and one of exactly 100
        // is unchanged.
        if (this.recommendBook.sendExtra.length() >= 100) {
            this.recommendBook.sendExtra = this.recommendBook.sendExtra.substring(
                0, 100);
        }
        this.recommendBook.showProgress();
        CM_Utility.sendRequest(98, ApiRequestBuilder.getInstance()
                .buildShareXml(this.recommendBook.contentId, this.recommendBook.sendExtra,
                        this.recommendBook.shareSuffix), ScreenType.RECOMMEND_BOOK);

    }

}
