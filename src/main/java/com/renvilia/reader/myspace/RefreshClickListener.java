/*
 * Passes a click to MySpaceConsume.refreshData; it keeps no state of its own.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MySpaceConsume consume;

    RefreshClickListener(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public void onClick(View view) {
        consume.refreshData();
    }
}
