/*
 * Opens the reader for one fixed row of SimpleChapterAdapter. It copies that chapter's getName()
 * and getUrl() into the block's chapterId and chapterName, then calls openReader with no login
 * check, leaving chargeType unchanged.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.model.FileInfo2;

class SimpleChapterClickListener implements View.OnClickListener {
    final SimpleChapterAdapter adapter;
    final int position;

    SimpleChapterClickListener(final SimpleChapterAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        this.adapter.block.chapterId = ((FileInfo2) this.adapter.chapters.get(this.position))
                .getName();
        this.adapter.block.chapterName = ((FileInfo2) this.adapter.chapters.get(this.position))
                .getUrl();
        this.adapter.block.openReader();
    }
}
