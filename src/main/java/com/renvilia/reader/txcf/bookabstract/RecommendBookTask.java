/*
 * Login callback that opens the RecommendBook screen for the owner's book, passing the book name
 * and content ID.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RecommendBook;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookTask extends LoginCallback {
    final BookAbstract owner;

    RecommendBookTask(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Both branches build and start the same intent; the offline branch also shows the
        // request-error toast first. owner.book must be non-null on either path.
        if (!NetworkUtil.isNetworkAvailable(owner.context)) {
            Toast.makeText(
                    owner.context,
                    owner.context.getString(R.string.sendRequest_Error),
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(owner.context, RecommendBook.class);
            intent.putExtra("BOOKNAME_TAG", owner.book.getBookName());
            intent.putExtra("CONTENT_ID_TAG", owner.book.getContentId());
            // CLEAR_TOP closes the activities above an existing RecommendBook in the task instead
            // of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.startActivity(intent);
        } else {
            Intent intent = new Intent(owner.context, RecommendBook.class);
            intent.putExtra("BOOKNAME_TAG", owner.book.getBookName());
            intent.putExtra("CONTENT_ID_TAG", owner.book.getContentId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.startActivity(intent);
        }
    }
}
