/*
 * Long-press handler on the subscription list that asks the owning view for its next page of 20,
 * using the view's shared paging fields.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按列表末尾项时加载下一页
 */
class LoadMoreLongClickListener implements AdapterView.OnItemLongClickListener {

    final BookOrderMoreView owner;

    LoadMoreLongClickListener(BookOrderMoreView bookOrderMoreView) {
        
        owner = bookOrderMoreView;
    }
    
    /**
     * 长按点击加载更多
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
        
        boolean result = true;
        // Fires only for the position just past the last loaded book, for example 20 when 20 are
        // loaded, and only while more remain.
        if(pos == owner.books.size() && owner.books.size()<owner.totalCount) {
            owner.requesting = false;
            owner.loadingMore = true;
            owner.pageIndex++;
            owner.sendRequest();

        }
        else {
            result = false;
        }
        return result;
    }
}
