/*
 * On a message whose what is 0, and only for a channel id in a fixed set, moves the searchName
 * item to the top of the classification list and redraws the list. It also saves searchName as the
 * chosen catalog id for that channel. Other messages and other channels change nothing.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.data.ReaderPreferences2;

class ClassificationHandler extends Handler {

    final ClassificationListBlock owner;

    ClassificationHandler(ClassificationListBlock outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                if (owner.channelId.equals("1") || owner.channelId.equals("2") || owner.channelId.equals("3")
                        || owner.channelId.equals("5") || owner.channelId.equals("47")) {

                    // findPosition returns 0 when there is no match, which leaves the order
                    // unchanged.
                    owner.selectedIndex = owner.findPosition(owner.items, owner.searchName);

                    owner.classifyAdapter.reorder(0, owner.items, owner.selectedIndex);
                    owner.classifyAdapter.notifyDataSetChanged();

                    // 保存选择的栏目id
                    ReaderPreferences2.setCatalogId(owner.searchName, owner.channelId);
                    ReaderPreferences2.commitReader();
                }
            default:
                break;

        }
    }
}
