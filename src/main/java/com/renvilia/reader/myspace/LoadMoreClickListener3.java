/*
 * A load-more click advances to the next page, marks the load as paging, and requests it with the
 * current id and name; ConsumeCancelListener reverses the page step if the load is cancelled.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoadMoreClickListener3 implements View.OnClickListener {
    final MySpaceConsume consume;

    LoadMoreClickListener3(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public void onClick(View view) {
        consume.loadingMore = true;
        consume.pageIndex = consume.pageIndex + 1;
        consume.isPaging = true;
        consume.requestConsume(consume.currentId, consume.currentName);
    }
}
