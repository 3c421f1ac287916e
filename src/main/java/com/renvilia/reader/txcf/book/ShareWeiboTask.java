/*
 * Login callback that opens ShareWeiboActivity with the dialog's title, content and share type.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.txcf.login.LoginCallback;

class ShareWeiboTask extends LoginCallback {

    ShareWeiboTask(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(dialog.context, ShareWeiboActivity.class);
        intent.putExtra("CONTENT_ID_TAG", dialog.title);
        intent.putExtra("CONTENT_TAG", dialog.content);
        // Sends the share type held on the dialog at run time, e.g. "3" after
        // PayMethodThreeClickListener has set it.
        intent.putExtra("WEIBO_LIST_TAG", dialog.shareType);
        dialog.context.startActivity(intent);
    }

    final ShareDialog dialog;
}
