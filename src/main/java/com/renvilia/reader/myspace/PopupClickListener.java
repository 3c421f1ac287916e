/*
 * Handles ChargeRecordsView popup menu items by their numeric view tag. Item 0 drops the popup and
 * calls refresh, which always resends the request. Item 3 opens CommentIssue, and item 35 clears
 * the activity stack down to one entry and starts Loading with the return_local_bookshelf extra. A
 * tag that is not a number makes parseInt throw NumberFormatException.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final ChargeRecordsView chargeView;

    PopupClickListener(ChargeRecordsView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void onClick(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 0:
                chargeView.popupView.dismiss();
                // After popupView is nulled, the next menu key press makes createPopup build and
                // attach a new popup.
                if (chargeView.popupView != null) {
                    chargeView.popupView = null;
                }
                chargeView.refresh();
                break;
            case 3:
                chargeView.popupView.dismiss();
                Intent issueIntent = new Intent(chargeView.mParent, CommentIssue.class);
                chargeView.mParent.startActivity(issueIntent);
                break;
            case 35:
                chargeView.popupView.dismiss();
                ScreenManager.popAllActivityExceptOne();
                Intent intent = new Intent(chargeView.mParent, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("return_local_bookshelf", true);
                chargeView.mParent.startActivity(intent);
                break;
            default:
        }
    }
}
