package com.renvilia.reader.txcf.localbookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver that listens for "action_localbookshelf_refresh".
 * On receipt, reloads data and updates empty state.
 */
class ShelfRefreshReceiver extends BroadcastReceiver {
    private final LocalBookShelf shelf;

    ShelfRefreshReceiver(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_localbookshelf_refresh".equals(intent.getAction())) {
            // Data is reloaded first so the empty state reflects the new items.
            shelf.loadData();
            shelf.updateEmptyState();
        }
    }
}
