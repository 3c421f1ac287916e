package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.BookDetail;

/**
 * Opens the book abstract for its row. The content id comes from owner.contentList, not from the
 * adapter's items.
 */
class BookClickListener implements android.view.View.OnClickListener {
    final RankBookAdapter adapter;
    final int position;

    BookClickListener(RankBookAdapter rankbookadapter, int i) {
        super();
        adapter = rankbookadapter;
        position = i;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.owner.activity, BookAbstract.class);
        String s = null;
        // If the row has no entry, a null content id is passed.
        if (adapter.owner.contentList != null && adapter.owner.contentList.get(position) != null) {
            s = ((BookDetail) adapter.owner.contentList.get(position)).getContentId();
        }
        intent.putExtra("CONTENT_ID_TAG", s);
        adapter.owner.activity.startActivity(intent);
    }
}
