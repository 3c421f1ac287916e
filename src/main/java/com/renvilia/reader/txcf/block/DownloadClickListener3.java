package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.Button;

import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.FileInfo2;

/**
 * Download button handler; the button's tag holds the row position set by the adapter.
 */
class DownloadClickListener3 implements View.OnClickListener {
    final ChapterListBlock block;

    DownloadClickListener3(final ChapterListBlock block1) {
        super();
        this.block = block1;
    }

    @Override
    public void onClick(final View view) {
        final int intValue = ((Integer) ((Button) view).getTag()).intValue();
        // Selected chapter is stored on the block so the login callback can download it later.
        this.block.chapterId = ((FileInfo2) this.block.chapters.get(intValue)).getName();
        this.block.chapterName = ((FileInfo2) this.block.chapters.get(intValue)).getUrl();
        LoginManager.loginOrExecute(this.block.context10, this.block.downloadLoginCallback);
    }
}
