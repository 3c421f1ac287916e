/*
 * Opens the book detail screen for one list row: a click clears a stored preference flag and
 * starts BookAbstract, passing the row's BookDetail getAuthor() value as CONTENT_ID_TAG.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.BookDetail;

class RankMoreBookClickListener implements View.OnClickListener {
    final RankMoreAdapter adapter;
    final int position;

    RankMoreBookClickListener(RankMoreAdapter rankMoreAdapter, int position) {
        this.adapter = rankMoreAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ReaderPreferences2.setBookBookmain(false);
        Intent i = new Intent(this.adapter.context, BookAbstract.class);
        // The value is read from RankMore.items, not from the adapter's list; a null list or a
        // null entry sends a null extra instead of failing.
        i.putExtra("CONTENT_ID_TAG", (this.adapter.rankMore.items == null || this.adapter.rankMore.items.get(this.position) == null) ? null : ((BookDetail) this.adapter.rankMore.items.get(this.position)).getAuthor());
        this.adapter.context.startActivity(i);
    }
}
