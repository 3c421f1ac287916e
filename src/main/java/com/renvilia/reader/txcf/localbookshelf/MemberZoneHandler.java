/*
 * Lets MemberZoneHelper rebuild or tear down its page through Handler messages. It works directly
 * on the helper's package-visible blocks, contentLayout and scrollView.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;

/**
 * Handles messages for MemberZoneHelper.
 * Message 0: reloads config, builds blocks, adds views.
 * Message 1: releases blocks and removes views.
 */
class MemberZoneHandler extends Handler {
    private final MemberZoneHelper helper;

    MemberZoneHandler(MemberZoneHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // When the response is null, loadBlocks is skipped, and the views of the blocks
            // already in the list are added again.
            ServerResponse response = CM_Utility.loadConfig(17, this.helper.zoneId);
            if (response != null) {
                this.helper.loadBlocks(response, true);
            }
            if (this.helper.blocks != null) {
                for (int i = 0; i < this.helper.blocks.size(); i++) {
                    if (this.helper.blocks.get(i) != null) {
                        this.helper.contentLayout.addView(
                                ((BaseBlock) this.helper.blocks.get(i)).getContentView());
                    }
                }
            }
            // Re-attaches the scroll view that message 1 removed with removeAllViews.
            this.helper.addView(this.helper.scrollView);
            this.helper.hideLoadingHint();
        } else if (msg.what == 1) {
            // Each block is released before the views are detached.
            this.helper.clearBlocks();
            this.helper.contentLayout.removeAllViews();
            this.helper.removeAllViews();
        }
    }
}
