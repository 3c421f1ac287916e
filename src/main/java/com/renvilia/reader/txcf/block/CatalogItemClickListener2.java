/*
 * Handles a tap on a category row of SortedListBlock. It records the row's catalog id as the
 * owner's pendingKey and opens the ranking screen for that category, passing the block's ids as
 * extras. It then posts message 0 to the owner's handler 200 ms later, so CatalogHandler can
 * update the list and save the choice.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.RankOtherPage;

/**
 * <p>Description: 分类列表点击时打开排行页面，并延时刷新分类列表</p>
 */
class CatalogItemClickListener2 implements AdapterView.OnItemClickListener
{
	final SortedListBlock owner;
	CatalogItemClickListener2(SortedListBlock owner)
    {
        this.owner = owner;
    }

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{							
		try
		{									
			BlockItemInfo item = ((BlockItemInfo)owner.listView.getAdapter().getItem(position));
			
			String catalogName = item.name;
			
			// pendingKey must be set before the delayed message is posted, because CatalogHandler
			// reads it when the message arrives.
			owner.pendingKey = item.catalogId;
			
			Intent intent = new Intent(owner.context, RankOtherPage.class);
			intent.putExtra("SpecialArea_ID", owner.specialAreaId);
			intent.putExtra("catalogName", catalogName);
			intent.putExtra("catalogID", item.catalogId);
			intent.putExtra("mOtherID", owner.catalogId);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
			owner.context.startActivity(intent);
			
			Message message = owner.handler.obtainMessage(0);
    		owner.handler.sendMessageDelayed(message, 200);
		}catch(Exception e)
		{
			e.printStackTrace();
		}						
	}

}
