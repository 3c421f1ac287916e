/*
 * Used as MySpaceConsume's retry callback: after a successful result during the first load, it
 * requests the data for the first entry in entries, using that entry's id and name.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ConsumeRetryListener implements StateCallback {
    final MySpaceConsume consume;

    ConsumeRetryListener(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (consume.firstLoad) {
                if (consume.entries != null && !consume.entries.isEmpty()) {
                    // Reloads only when at least one entry is present.
                    consume.requestConsume(((ConsumeEntry) consume.entries.get(0)).id,
                            ((ConsumeEntry) consume.entries.get(0)).name);
                }
            }
        }
    }
}
