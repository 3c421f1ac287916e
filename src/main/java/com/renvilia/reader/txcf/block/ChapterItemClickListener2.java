/*
 * Handles a tap on a chapter row. It copies that chapter's identifiers and charge value into the
 * owning ChapterListBlock. It then opens the reader directly or, when the charge value is 1, goes
 * through LoginManager with the block's read callback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.FileInfo2;

class ChapterItemClickListener2 implements AdapterView.OnItemClickListener {
    final ChapterListBlock block;

    ChapterItemClickListener2(final ChapterListBlock block) {
        super();
        this.block = block;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position,
            final long id) {
        // The row id is used as a list index; ChapterListAdapter returns the position as the id,
        // so the two agree. These fields must be set before openReader or the callback runs,
        // because both read them from the block.
        this.block.chapterId = ((FileInfo2) this.block.chapters.get((int) id)).getName();
        this.block.chapterName = ((FileInfo2) this.block.chapters.get((int) id)).getUrl();
        this.block.chargeType = ((FileInfo2) this.block.chapters.get((int) id)).getSize();
        if (this.block.chargeType == 1) {
            LoginManager.loginOrExecute(this.block.blockContext, this.block.chapterLoginCallback);
        } else {
            this.block.openReader();
        }
    }
}
