/*
 * Dialog button listener that opens the BSView screen to continue sharing. It passes the trimmed
 * comment text, the share type and the owner's content ID, with CONTINUE_SHARE_TAG as a marker
 * extra.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.myspace.BSView;

class ShareDialogClickListener implements
        DialogInterface.OnClickListener {
    final BookAbstract owner;

    ShareDialogClickListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String content = owner.commentBlock.commentText.trim();
        // Trimmed text of 100 characters or more is cut to its first 100, so 130 characters become
        // 100. commentText must be non-null for trim() to work.
        if(content.length() >= 100) {
            content = content.substring(0,  100);
        }
        
        String weiboListTag = owner.commentBlock.shareType;
        
        //启动转发页面       
        Intent intent = new Intent(owner.context, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", weiboListTag);
        intent.putExtra("CONTENT_TAG", content);
        intent.putExtra("CONTENT_ID_TAG", owner.contentId);
        owner.startActivity(intent);
    }
}
