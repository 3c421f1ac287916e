/*
 * Opens the book abstract screen when a rank row is clicked, passing the content id found in the
 * owning view's content list at that row's position.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.BookDetail;

class BookClickListener implements android.view.View.OnClickListener {
    final RankBookAdapter adapter;
    final int position;

    BookClickListener(RankBookAdapter rankBookAdapter, int position) {
        super();
        adapter = rankBookAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.owner.activity, BookAbstract.class);
        String contentId = null;
        // The id comes from owner.contentList, not from the adapter's items. If the list or its
        // entry is null, the extra is sent as null.
        if (adapter.owner.contentList != null && adapter.owner.contentList.get(position) != null) {
            contentId = ((BookDetail) adapter.owner.contentList.get(position)).getContentId();
        }
        intent.putExtra("CONTENT_ID_TAG", contentId);
        adapter.owner.activity.startActivity(intent);
    }
}
