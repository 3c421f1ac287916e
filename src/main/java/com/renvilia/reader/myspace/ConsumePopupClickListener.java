/*
 * Handles MySpaceConsume popup menu items by their numeric view tag. Item 0 drops the popup and
 * reloads the data, item 3 opens CommentIssue, and item 35 clears the activity stack down to one
 * entry and starts Loading with the return_local_bookshelf extra. A tag that is not a number makes
 * parseInt throw NumberFormatException, and other numbers do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ConsumePopupClickListener implements View.OnClickListener {
    final MySpaceConsume consume;

    ConsumePopupClickListener(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public void onClick(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 0:
                consume.popupView.dismiss();
                // Setting popupView to null makes the consume screen build a fresh popup the next
                // time it is needed.
                if (consume.popupView != null) {
                    consume.popupView = null;
                }
                consume.refreshData();
                break;
            case 3:
                consume.popupView.dismiss();
                Intent issueIntent = new Intent(consume, CommentIssue.class);
                consume.startActivity(issueIntent);
                break;
            case 35:
                consume.popupView.dismiss();
                ScreenManager.popAllActivityExceptOne();
                Intent intent = new Intent(consume.mContext, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("return_local_bookshelf", true);
                consume.startActivity(intent);
                break;
        default:
        }
    }
}
