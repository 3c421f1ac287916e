/*
 * On a long press, registers the inner list for a context menu and returns false, so the event is
 * not consumed.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class SerialItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SerialMain _this;

    SerialItemLongClickListener(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        _this.registerForContextMenu(_this.blockInnerList);
        return false;
    }

}
