/*
 * Opens the BookAbstract screen for the list row at a fixed position. It passes the item's content
 * id plus the introduce screen's page and block ids as intent extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class BreedIntroduceBookOpenListener implements View.OnClickListener
{
    final BreedIntroduceAdapter adapter;

    final int position;

    BreedIntroduceBookOpenListener(BreedIntroduceAdapter activity, int index)
    {
        adapter = activity;
        position = index;
    }

    @Override
    public void onClick(View v)
    {
        // The item is looked up at click time, so the list must still hold this index when the row
        // is tapped.
        String contentId = adapter.mItems.get(position).contentId;
        Intent intent = new Intent(adapter.introduce, BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("PAGE_ID_TAG", adapter.introduce.pageId);
        intent.putExtra("BLOCK_ID_TAG", adapter.introduce.blockId);
        adapter.introduce.startActivity(intent);
    }
}
