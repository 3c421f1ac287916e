/*
 * Dialog button listener that submits the owner's trimmed comment, capped at 100 characters, as a
 * share request. The request uses code 98 for the book abstract screen and is built from the
 * owner's content ID and share type.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class ShareSubmitDialogListener implements
        DialogInterface.OnClickListener {
    final BookAbstract owner;

    ShareSubmitDialogListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String content = owner.commentBlock.commentText.trim();
        if(content.length() >= 100) {
            content = content.substring(0,  100);
        }
        
        String weiboListTag = owner.commentBlock.shareType;
        
        // Text and share type are read before clearInput, so clearing the input box does not
        // change what is sent.
        owner.commentBlock.clearInput();
        
        CM_Utility.sendRequest(
                98,
                ApiRequestBuilder.getInstance().buildShareXml(owner.contentId, content, weiboListTag),
                ScreenType.BOOK_ABSTRACT);
    }

}
