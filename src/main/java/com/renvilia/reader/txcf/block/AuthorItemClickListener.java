/*
 * Opens the author introduction screen for a tapped cell in a GridBlockMoreView's author grid. The
 * adapter item at the tapped position is read as BlockItemInfo, its contentId is sent as
 * "authorID", and the view's pageId and subtitle go along as the page and block tags.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.Logger;

class AuthorItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GridBlockMoreView listBlock;

    AuthorItemClickListener(GridBlockMoreView gridBlock) {
        listBlock = gridBlock;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        String contentId = ((BlockItemInfo) listBlock.authorAdapter.getItem(position)).contentId;
        Intent intent = new Intent(listBlock.context, AuthorIntroduce.class);
        intent.putExtra("authorID", contentId);
        Logger.logError("AuthorBlockMore","author Id:" + contentId);
        intent.putExtra("PAGE_ID_TAG",listBlock.pageId);
        intent.putExtra("BLOCK_ID_TAG",listBlock.subtitle);
        listBlock.context.startActivity(intent);
    }
}
