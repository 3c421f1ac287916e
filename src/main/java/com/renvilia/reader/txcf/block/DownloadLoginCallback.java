/*
 * Runs after LoginManager for a download. When the block's hasFewItems() is false it only shows
 * the download_warning toast; otherwise it queues the chapter already stored on the block.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

class DownloadLoginCallback extends LoginCallback {
    final ChapterListBlock block;

    DownloadLoginCallback(final ChapterListBlock block) {
        super();
        this.block = block;
    }

    @Override
    public void execute() {
        if (!this.block.hasFewItems()) {
            Toast.makeText(this.block.blockContext,
                    this.block.blockContext.getString(R.string.download_warning), Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.block.startDownload();
        }
    }
}
