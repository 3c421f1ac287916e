/*
 * Opens the RankOtherPage screen for the catalog of the item at a fixed list position when a row's
 * catalog label is clicked. The extras carry the item's tag as catalogName and its catalogId, plus
 * the block's special area id, catalog id, page id and subtitle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.RankOtherPage;

/**
 * 分类列表内容监听 
 */
class RankClickListener implements android.view.View.OnClickListener
{
	/** 每个分类项相同的数据源 */
    final CorrelationAdapter adapter;
    /** 从分类列表回调上来的位置 */
    final int position;

    RankClickListener(CorrelationAdapter correlationadapter, int i)
    {
        adapter = correlationadapter;
        position = i;
    }

    /**
     * 点击后打开所属分类页
     */
    @Override
    public void onClick(View v)
    {
        // The item is resolved through listView's adapter at click time, not captured at bind
        // time, so it is whatever the list holds at that position when the click happens.
        BlockItemInfo blockitem = (BlockItemInfo)adapter.block.listView.getAdapter().getItem(position);
        String mOtherName = blockitem.tag;
        Intent intent = new Intent(adapter.block.context, RankOtherPage.class);
        intent.putExtra("SpecialArea_ID", adapter.block.specialAreaId);
        intent.putExtra("catalogName", mOtherName);
        intent.putExtra("catalogID", blockitem.catalogId);
        // The block's own catalog id is sent as mOtherID, apart from the item's catalogID.
        intent.putExtra("mOtherID", adapter.block.catalogId);
        intent.putExtra("PAGE_ID_TAG", adapter.block.pageId);
        intent.putExtra("BLOCK_ID_TAG", adapter.block.subtitle);
        adapter.block.context.startActivity(intent);
    }
}
