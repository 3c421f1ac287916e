/*
 * Dialog confirm handler that sends the comment typed in the activity's comment block as request
 * 98, together with the content id and the chosen share tag, and clears the input before sending.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class SendCommentListener implements DialogInterface.OnClickListener {

    final PhysicalBookAbstract activity;

    SendCommentListener(PhysicalBookAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ctx = activity.commentBlock.commentText.trim();
        // The trimmed text is capped at 100 characters: a 150-character comment is cut to its
        // first 100 characters, while a comment of 100 or fewer stays as it is.
        if (ctx.length() >= 100) {
            ctx = ctx.substring(0, 100);
        }
        String weiboTag = activity.commentBlock.shareType;
        // The text and tag are read before clearInput() so they are not lost.
        activity.commentBlock.clearInput();
        CM_Utility.sendRequest(98,
                ApiRequestBuilder.getInstance()
                        .buildShareXml(activity.contentId, ctx, weiboTag),
                ScreenType.PHYSICAL_BOOK_ABSTRACT);
    }
}
