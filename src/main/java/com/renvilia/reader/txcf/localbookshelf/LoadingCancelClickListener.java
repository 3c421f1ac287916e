/*
 * Click handler for a view that resets the host's login state through resetLoginState.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class LoadingCancelClickListener implements View.OnClickListener {
    final LocalLoginUtil host;

    LoadingCancelClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(View view) {
        host.resetLoginState();
    }
}
