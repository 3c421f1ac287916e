/*
 * Routes a tap on a rank list row to one of three screens chosen by the item's catalogType parsed
 * as an integer. Each intent carries the item's catalogId and title plus the block's subtitle and
 * pageId. A null or non-numeric catalogType, or a row without a BlockItemInfo, throws inside the
 * try and is only printed, so nothing opens.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;
import com.renvilia.reader.myspace.BoutiqueNewsletterMore;
import com.renvilia.reader.myspace.BoutiqueSalesDetail;

/**
 * 排行榜列表项点击监听器
 */
class RankItemClickListener implements AdapterView.OnItemClickListener
{
    final RankListBlock block;

    RankItemClickListener(RankListBlock outerClass)
    {
        block = outerClass;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        try
        {
            BlockItemInfo item = (BlockItemInfo) block.listView.getAdapter().getItem(position);
        	String catalogId = item.catalogId;
        	String categoryId = item.catalogType;
        	String title = item.title;
        	// For example "6" opens BoutiqueSalesDetail, "1" or "2" opens BoutiqueNewsletterMore,
        	// and "3" falls to the default BoutiqueMonthDetail_New.
        	switch (Integer.parseInt(categoryId))
            {
                case 6:
                    Intent it = new Intent(block.context, BoutiqueSalesDetail.class);
        			it.putExtra("CATALOGID_TAG", catalogId);
        			it.putExtra("BLOCKID_TAG", block.subtitle);
        			it.putExtra("TITLE_TAG", title);
        			it.putExtra("PAGE_ID_TAG", block.pageId);
                    it.putExtra("BLOCK_ID_TAG", block.subtitle);
        			block.context.startActivity(it);
        			break;

                case 1:
                case 2:
                	Intent newsIt = new Intent(block.context, BoutiqueNewsletterMore.class);
        			newsIt.putExtra("CATALOG_ID_TAG", catalogId);
        			newsIt.putExtra("CONTENT_ID_TAG", block.subtitle);
        			newsIt.putExtra("TITLE_TAG", title);
        			newsIt.putExtra("PAGE_ID_TAG", block.pageId);
        			newsIt.putExtra("BLOCK_ID_TAG", block.subtitle);
        			block.context.startActivity(newsIt);
        			break;

                default:
                	Intent intent = new Intent(block.context, BoutiqueMonthDetail_New.class);
        			intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", title);
        			intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
        			intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", block.subtitle);
        			// The default branch sends the block's otherId as "CATALOGID", not the item's
        			// catalogId.
        			intent.putExtra("CATALOGID", block.otherId);
        			intent.putExtra("PAGE_ID_TAG", block.pageId);
        			intent.putExtra("BLOCK_ID_TAG", block.subtitle);
        			block.context.startActivity(intent);
        			break;
            }
        	
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
