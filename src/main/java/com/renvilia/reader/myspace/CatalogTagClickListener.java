/*
 * Opens RankOtherPage for the catalog tag on a rank row, passing the row's status as the catalog
 * name, its category as the catalog id, and the owner's rankTag.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.model.BookDetail;

class CatalogTagClickListener implements android.view.View.OnClickListener {
    CatalogTagClickListener(RankBookAdapter rankBookAdapter, int position) {
        super();
        adapter = rankBookAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.owner.activity, RankOtherPage.class);
        // Reads the adapter's items at the captured position, so the adapter must still hold that
        // entry when the tag is clicked.
        intent.putExtra("catalogName", ((BookDetail) adapter.items.get(position)).getStatus());
        intent.putExtra("catalogID", ((BookDetail) adapter.items.get(position)).getCategory());
        intent.putExtra("mOtherID", adapter.owner.rankTag);
        adapter.owner.activity.startActivity(intent);
    }

    final RankBookAdapter adapter;
    final int position;
}
