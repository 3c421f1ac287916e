/*
 * Opens MagzineReader for the chapter row that was tapped, passing the book's fields and that
 * chapter's total page count as extras.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.txcf.model.PagingState;

class ChapterItemClickListener3 implements AdapterView.OnItemClickListener {

    final ChapterListBlock2 owner;

    ChapterItemClickListener3(ChapterListBlock2 outer) {
        owner = outer;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {

        // id is the position returned by ChapterAdapter.getItemId, so it indexes chapters
        // directly.
        PagingState bookState = (PagingState) owner.chapters.get((int) id);
        // Kept on the owning block, so the value of the latest tap stays there after the activity
        // starts.
        owner.chapterNum = bookState.getTotalPages();
        Intent intent = new Intent(owner.blockContext, MagzineReader.class);
        intent.putExtra("CONTENT_ID_TAG", owner.book.getMsisdn());
        intent.putExtra("BOOKNAME_TAG", owner.book.getChannelId());
        intent.putExtra("CONTENTTYPE", owner.contentType);
        intent.putExtra("BIG_LOGO_TAG", owner.book.getLastTime());
        intent.putExtra("CHAPTER_NUM_TAG", owner.chapterNum);
        owner.blockContext.startActivity(intent);
    }
}
