/*
 * Swallows long presses on rows of a SerialListBlock's list; returning true marks the event
 * handled, so the list does no default long-press handling.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final SerialListBlock block;

    ListItemLongClickListener(SerialListBlock serialListBlock) {
        block = serialListBlock;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        return true;
    }
}
