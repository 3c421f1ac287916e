/*
 * Login callback that either opens the scoring screen or shows the user's existing mark for the
 * current book. It first deletes the book's cached file for the BOOK_ABSTRACT screen. It then
 * reads the owner's "myMark" cache entry, falling back to the book's own user mark when the cache
 * holds the literal "value".
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.BookScoring;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

class MarkLoadTask extends LoginCallback {
    final BookAbstractView owner;

    MarkLoadTask(BookAbstractView owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // 删除缓存
        CM_Utility.deleteCacheFile(owner.book.getContentId(),
                ScreenType.BOOK_ABSTRACT);

        // 最新评分
        String markValue = owner.getCacheInfo("myMark");

        // When the book has a user mark, getCacheInfo must not return null here, because
        // equalsIgnoreCase is called on its result.
        if (owner.book.getUserMark() != null
                && markValue.equalsIgnoreCase("value")) {
            markValue = owner.book.getUserMark();
        }
        // A mark of "0" opens BookScoring for result with request code 5 on the BookAbstract
        // instance. Any other mark, for example "4", is written into markSelfView followed by the
        // users suffix; the marked label is shown and the welcome and self views are hidden.
        if ("0".equals(markValue)) {
            Intent intent = new Intent(owner.activityContext, BookScoring.class);
            intent.putExtra("CONTENT_ID_TAG", owner.book.getContentId());
            BookAbstract.getInstance3().startActivityForResult(
                    intent, 5);
        } else {
            owner.markSelfView.setText(markValue
                    + owner.activityContext.getResources().getString(
                            R.string.bookabstract_mark_users));
            owner.markedOkView.setText(owner.activityContext.getResources().getString(
                    R.string.bookabstract_marked_fen));
            owner.markedOkView.setVisibility(View.VISIBLE);
            owner.markWelcomeView.setVisibility(View.GONE);
            owner.markSelfView.setVisibility(View.GONE);
        }
    }
}
