/*
 * Handles a row's download button. It reads the row position from the button's tag and stores that
 * chapter's id and name on the block. It then starts the download through LoginManager with the
 * block's download callback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.Button;

import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.FileInfo2;

class DownloadClickListener3 implements View.OnClickListener {
    final ChapterListBlock block;

    DownloadClickListener3(final ChapterListBlock block) {
        super();
        this.block = block;
    }

    @Override
    public void onClick(final View view) {
        // Both adapters tag each download button with its Integer row position before showing it.
        final int position = ((Integer) ((Button) view).getTag()).intValue();
        this.block.chapterId = ((FileInfo2) this.block.chapters.get(position)).getName();
        this.block.chapterName = ((FileInfo2) this.block.chapters.get(position)).getUrl();
        LoginManager.loginOrExecute(this.block.blockContext, this.block.downloadLoginCallback);
    }
}
