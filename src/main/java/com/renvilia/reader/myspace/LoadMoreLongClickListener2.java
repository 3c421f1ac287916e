/*
 * Consumes a long press on the list position just past the loaded messages while fewer than
 * totalCount are loaded. Any other position returns false, so normal long-press handling such as
 * the context menu goes on.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class LoadMoreLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final MessageView owner;

    LoadMoreLongClickListener2(MessageView view) {
        owner = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position == owner.messages.size() && owner.messages.size() < owner.totalCount)
        {
            return true;
        }
        return false;
    }
}
