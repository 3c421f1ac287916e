/*
 * Opens BoutiqueMonthDetail_New when a row of a BoutiqueMonthBlock list is tapped, sending the
 * tapped item's catalogId and name with the block's subtitle, pageId and catalogId. Any exception
 * while reading the item or starting the screen is printed and the tap has no effect.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;

/**
 * 精品月刊列表项目点击监听器
 */
class BoutiqueMonthItemClickListener implements AdapterView.OnItemClickListener
{
    final BoutiqueMonthBlock block;

    BoutiqueMonthItemClickListener(BoutiqueMonthBlock outerClass)
    {
        block = outerClass;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        try
        {
            // Reads through the list's adapter, which is monthAdapter.
            BlockItemInfo item = (BlockItemInfo) block.listView.getAdapter().getItem(position);
            // The item's own catalogId goes under the detail tag; the block's catalogId travels
            // separately as "CATALOGID".
            String itemCatalogId = item.catalogId;
            Intent it = new Intent(block.context, BoutiqueMonthDetail_New.class);
            it.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", itemCatalogId);
            it.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", item.name);
            it.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", block.subtitle);
            it.putExtra("CHANGE_TITLE", false);
            it.putExtra("PAGE_ID_TAG", block.pageId);
            it.putExtra("BLOCK_ID_TAG", block.subtitle);
            it.putExtra("CATALOGID", block.catalogId);
            block.context.startActivity(it);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
