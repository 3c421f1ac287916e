/*
 * Opens the BookAbstract screen for one list item when its row is clicked. It passes the item's
 * content id along with the owning block's special area id, page id and subtitle as extras. Any
 * exception from building or starting the intent is printed and swallowed, so a failed launch
 * leaves the list as it was.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

/**
 * 分类列表点击监听
 */
class ContentClickListener implements android.view.View.OnClickListener {
	/** 每个分类项相同的数据源 */
    final CorrelationAdapter adapter;
    /** 每个分类项的具体内容 */
    final BlockItemInfo item;

    /**
     * 构造分类条目的监听
     */
    ContentClickListener(CorrelationAdapter correlationadapter, BlockItemInfo blockitem)
    {
        adapter = correlationadapter;
        item = blockitem;
    }
    /**
     * 点击后打开内容简介页
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            Intent intent = new Intent(adapter.block.context, BookAbstract.class);
            intent.putExtra("SpecialArea_ID", adapter.block.specialAreaId);
            intent.putExtra("CONTENT_ID_TAG", item.contentId);
            intent.putExtra("PAGE_ID_TAG", adapter.block.pageId);
            // The block's subtitle travels under the BLOCK_ID_TAG key.
            intent.putExtra("BLOCK_ID_TAG", adapter.block.subtitle);
            adapter.block.context.startActivity(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
