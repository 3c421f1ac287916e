/*
 * Refreshes RankOtherPage after a login attempt, whether it succeeded or failed; a cancelled login
 * leaves the page as it is.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RankOtherPageLoginCallback extends LoginCallback {
    final RankOtherPage rankOtherPage;

    RankOtherPageLoginCallback(RankOtherPage rankOtherPage) {
        this.rankOtherPage = rankOtherPage;
    }

    @Override // com.renvilia.reader.txcf.login.LoginCallback
    public void onCancel() {
    }

    @Override // com.renvilia.reader.txcf.login.LoginCallback
    public void execute() {
        this.rankOtherPage.refresh();
    }

    @Override // com.renvilia.reader.txcf.login.LoginCallback
    public void onLoginFail(String msg) {
        // The failure message is ignored, and the page simply refreshes.
        this.rankOtherPage.refresh();
    }
}
