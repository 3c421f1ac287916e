/*
 * Continue button that reopens BSView with the share state as extras. These carry the trimmed
 * editor text (or the book name plus the share hint when blank), the weibo list and the content
 * id.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class ShareContinueListener implements
        android.content.DialogInterface.OnClickListener {
    final ShareWeiboActivity activity;

    ShareContinueListener(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String content = activity.contentEdit.getText().toString().trim();
        // Unlike the send button, this path has no style check and no 100-character cap.
        if (content.equals("")) {
            content = activity.bookName
                    + activity.getString(R.string.share_wibo_hint);
        }
        Intent intent = new Intent(activity, (BSView.class));
        // The extra's value equals its key, so only its presence carries meaning.
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", activity.weiboList);
        intent.putExtra("CONTENT_TAG", content);
        intent.putExtra("CONTENT_ID_TAG", activity.contentId);
        activity.startActivity(intent);
    }
}
