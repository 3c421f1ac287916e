/*
 * Opens RankOtherPage for the category badge of one row. It passes the full, untruncated status as
 * catalogName, the getCategory() value as catalogID, and an mOtherID derived from RankMore.type.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.model.BookDetail;

class RankMoreCatalogClickListener implements View.OnClickListener {
    final RankMoreAdapter adapter;
    final int position;

    RankMoreCatalogClickListener(RankMoreAdapter rankMoreAdapter, int position) {
        this.adapter = rankMoreAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, RankOtherPage.class);
        intent.putExtra("catalogName", ((BookDetail) this.adapter.items.get(this.position)).getStatus());
        intent.putExtra("catalogID", ((BookDetail) this.adapter.items.get(this.position)).getCategory());
        // Only types "1" and "2" (in any case) pass through unchanged; every other type, such as
        // "5", becomes "3".
        if (this.adapter.rankMore.type.equalsIgnoreCase("1")) {
            intent.putExtra("mOtherID", "1");
        } else if (this.adapter.rankMore.type.equalsIgnoreCase("2")) {
            intent.putExtra("mOtherID", "2");
        } else {
            intent.putExtra("mOtherID", "3");
        }
        this.adapter.context.startActivity(intent);
    }
}
