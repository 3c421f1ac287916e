/*
 * Handles taps on OrderMore's popup buttons, choosing the action by the integer in the tapped
 * view's tag. Tag 0 closes the popup, clears popupView and reloads orders. Tag 3 opens
 * CommentIssue. Tag 35 brings Loading to the front with return_local_bookshelf set, then finishes
 * OrderMore. Other tags do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class OrderMoreButtonClickListener implements View.OnClickListener {
    final OrderMore mSelf;

    OrderMoreButtonClickListener(OrderMore self) {
        mSelf = self;
    }

    @Override
    public void onClick(View v) {
        // The tag's string form must parse as an int, or parseInt throws.
        int source = Integer.parseInt(v.getTag().toString());
        switch (source) {
        case 0:
            mSelf.popupView.dismiss();
            if (mSelf.popupView != null) {
                mSelf.popupView = null;
            }
            mSelf.reloadOrders();
            break;

        case 3:
            mSelf.popupView.dismiss();
            Intent it_bbs = new Intent(mSelf.mContext, CommentIssue.class);
            mSelf.startActivity(it_bbs);
            break;
        case 35:
            mSelf.popupView.dismiss();
            Intent bookshelfIntent = new Intent(mSelf.mContext, Loading.class);
            bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            bookshelfIntent.putExtra("return_local_bookshelf", true);
            mSelf.startActivity(bookshelfIntent);
            mSelf.finish();
            break;
        default:
            break;
        }
    }
}
