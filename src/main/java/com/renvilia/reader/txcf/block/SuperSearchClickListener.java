/*
 * Opens SearchMainActivity from the super-search button, which SearchBlock shows only for catalog
 * "47".
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.SearchMainActivity;

class SuperSearchClickListener implements android.view.View.OnClickListener {
    final SearchBlock block;

    SuperSearchClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        // Stores the search-type preference as "entitybook" before the activity starts, so a later
        // startSearch from catalog "0" goes to the physical result screen.
        ReaderPreferences2.loadPreferences(block.blockContext);
        ReaderPreferences2.setSearchType("entitybook");
        ReaderPreferences2.commitReader();
        Intent intent = new Intent(block.blockContext, SearchMainActivity.class);
        intent.putExtra("CHANNEL_NAVIGATION_VIEW", "47");
        block.blockContext.startActivity(intent);
    }
}
