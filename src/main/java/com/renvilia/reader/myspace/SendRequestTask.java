/*
 * Login callback that, when a network is available, shows progress and sends request 35 joining
 * parts for the current content, with the magazine view's current page as the count. Offline, it
 * only shows a long error toast.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class SendRequestTask extends LoginCallback {

    final MagzineReader reader;

    SendRequestTask(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      if (NetworkUtil.isNetworkAvailable(this.reader.context)) {
        // Progress is shown through the static MagzineReader instance rather than the held reader,
        // and contentId is passed twice to joinParts.
        MagzineReader.getInstance().showProgressDialog();
        int tmpSampleCount = this.reader.magazineView.getCurrentPage();
        CM_Utility.sendRequest(35, ApiRequestBuilder.getInstance()
            .joinParts(this.reader.contentId, this.reader.contentId,
                tmpSampleCount), ScreenType.MAGZINEREADER);
      } else {
        Toast.makeText(this.reader.context,
            this.reader.getString(R.string.sendRequest_Error),
            Toast.LENGTH_LONG).show();
      }
    }
  }
