/*
 * Retry button for the reader. It warns with a long toast when the network is down and the content
 * is local, then reloads the magazine view with argument 1 whether or not the toast showed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;

class OfflineRetryClickListener implements DialogInterface.OnClickListener {
    final MagzineReader reader;

    OfflineRetryClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      if (!NetworkUtil.isNetworkAvailable(this.reader) && this.reader.localContent) {
        Toast.makeText(this.reader.context,
            this.reader.getString(R.string.sendRequest_Error),
            Toast.LENGTH_LONG).show();
      }
      if (this.reader.magazineView != null) {
        this.reader.magazineView.reload(1);
      }
    }
  }
