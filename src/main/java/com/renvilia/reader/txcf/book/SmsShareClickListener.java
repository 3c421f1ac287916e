/*
 * Click handler that builds a message from the share prefix, the dialog's content and the share
 * suffix, opens the SMS composer with it, then closes the dialog.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvilia.reader.myspace.R;

class SmsShareClickListener implements android.view.View.OnClickListener {

    SmsShareClickListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        String s = (new StringBuilder(String.valueOf(dialog.context.getString(R.string.share_prefix)))).append(dialog.content).append(dialog.context.getString(R.string.share_suffix)).toString();
        Uri uri = Uri.parse("tel:");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("sms_body", s);
        // setType clears the tel: data set in the constructor, so the intent carries only this
        // MIME type and the sms_body extra.
        intent.setType("vnd.android-dir/mms-sms");
        dialog.context.startActivity(intent);
        dialog.dismiss();
        ((BookReader)dialog.context).setTouchMode(false);
    }

    final ShareDialog dialog;
}
