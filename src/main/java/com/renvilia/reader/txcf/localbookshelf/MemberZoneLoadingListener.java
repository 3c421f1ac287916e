package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

/**
 * Handles loading cancellation for MemberZoneHelper.
 * When loading is cancelled, sets needsLoad flag and shows cancel view
 * if the content wasn't already loaded.
 */
class MemberZoneLoadingListener implements LoadingCancelListener {
    private final MemberZoneHelper helper;

    MemberZoneLoadingListener(MemberZoneHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLoadingCancel() {
        this.helper.needsLoad = true;
        if (this.helper.loadState != 0) {
            this.helper.showCancelView();
        }
    }
}
