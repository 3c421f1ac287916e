/*
 * Dialog handler that passes the comment block's trimmed text, capped at 100 characters, along
 * with its share tag and the activity's content id, to BSView so sharing continues there.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.myspace.BSView;

class ShareListener implements DialogInterface.OnClickListener {

    final PhysicalBookAbstract activity;

    ShareListener(PhysicalBookAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ctx = activity.commentBlock.commentText.trim();
        // Uses the same 100-character cap as SendCommentListener, but the input is not cleared
        // here.
        if (ctx.length() >= 100) {
            ctx = ctx.substring(0, 100);
        }
        String weiboTag = activity.commentBlock.shareType;
        Intent intent = new Intent(activity.context, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG",
                "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", weiboTag);
        intent.putExtra("CONTENT_TAG", ctx);
        intent.putExtra("CONTENT_ID_TAG", activity.contentId);
        activity.startActivity(intent);
    }
}
