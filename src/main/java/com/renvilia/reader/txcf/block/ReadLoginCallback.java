/*
 * Runs after LoginManager when a charged chapter is read. Without a network it shows the
 * sendRequest_Error toast but still calls openReader, so the reader opens either way with the
 * chapter fields set by the item click.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReadLoginCallback extends LoginCallback {
    final ChapterListBlock block;

    ReadLoginCallback(final ChapterListBlock block) {
        super();
        this.block = block;
    }

    @Override
    public void execute() {
        if (!NetworkUtil.isNetworkAvailable(this.block.blockContext)) {
            Toast.makeText(this.block.blockContext,
                    this.block.blockContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG)
                    .show();
        }
        this.block.openReader();
    }
}
