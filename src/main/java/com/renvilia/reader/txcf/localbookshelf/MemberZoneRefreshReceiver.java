/*
 * Reloads the member zone page when the refresh broadcast registered by MemberZoneHelper arrives.
 * The action is checked again, so any other action delivered to this receiver does nothing.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles "memberzonepage.action.refresh" broadcast in MemberZoneHelper.
 * When received, triggers a data reload.
 */
class MemberZoneRefreshReceiver extends BroadcastReceiver {
    private final MemberZoneHelper helper;

    MemberZoneRefreshReceiver(MemberZoneHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("memberzonepage.action.refresh".equals(intent.getAction())) {
            this.helper.sendRequest();
        }
    }
}
