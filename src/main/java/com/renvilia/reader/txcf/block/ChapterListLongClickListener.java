/*
 * Consumes every long press on a chapter row, so nothing else reacts to it.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class ChapterListLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChapterListBlock2 owner;

    // 禁用长按事件
    ChapterListLongClickListener(ChapterListBlock2 outer) {
        owner = outer;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        // Returning true marks the long click as handled.
        return true;
    }

}
