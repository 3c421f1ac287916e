/*
 * Click handler for one row of an AuthorIntroduceAdapter. It reads the BlockItemInfo at its fixed
 * position and opens the BookAbstract screen. The screen gets that item's content id plus the page
 * and block ids held by the adapter's authorIntroduce activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class BookAbstractClickListener implements View.OnClickListener {
    
    final AuthorIntroduceAdapter adapter;
    final int position;

    BookAbstractClickListener(final AuthorIntroduceAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is captured when the listener is built, so it must still index the
        // adapter's items list when the click arrives.
        String contentID = ((BlockItemInfo)adapter.items.get(position)).contentId;          
        Intent bookAbstract = new Intent(adapter.authorIntroduce, BookAbstract.class);
        bookAbstract.putExtra("CONTENT_ID_TAG", contentID);
        bookAbstract.putExtra("PAGE_ID_TAG", adapter.authorIntroduce.pageId);
        bookAbstract.putExtra("BLOCK_ID_TAG", adapter.authorIntroduce.blockId);
        adapter.authorIntroduce.startActivity(bookAbstract);
    }
}
