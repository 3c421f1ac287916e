/*
 * Login callback that opens the PresentBook screen for the owner's current book. It passes the
 * book's name, content ID and charge description.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.PresentBook;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class PresentBookTask extends LoginCallback {
    final BookAbstract owner;

    PresentBookTask(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // With no network, it only shows the request-error toast and opens nothing.
        if (!NetworkUtil.isNetworkAvailable(owner.context)) {
            Toast.makeText(
                    owner.context,
                    owner.context.getString(R.string.sendRequest_Error),
                    Toast.LENGTH_LONG).show();
        } else {
            // When the network is available but owner.book is null, nothing happens and no message
            // is shown.
            if (owner.book != null) {
                Intent intentGift = new Intent(owner.context, PresentBook.class);
                intentGift.putExtra("book_name", owner.book.getBookName());
                intentGift.putExtra("book_id", owner.book.getContentId());
                intentGift.putExtra("charge_desc", owner.book.getChargeDesc());
                owner.startActivity(intentGift);
            }
        }
    }
}
