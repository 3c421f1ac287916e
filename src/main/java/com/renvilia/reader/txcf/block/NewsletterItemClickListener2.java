/*
 * Opens the newsletter detail screen for a tapped row of a ListBlock2, passing the row's content
 * id and the block's news catalog id, page id and block id. The row is fetched from the list's
 * adapter by position and must be a BlockItemInfo. If any step throws, the error is printed and
 * the tap does nothing.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BoutiqueNewsletterDetail;
import com.renvilia.reader.myspace.R;

/**
 * <p>Description: 打开新书速递明细时的动作，带上pageId和blockId</p>
 */
class NewsletterItemClickListener2 implements AdapterView.OnItemClickListener
{
	final ListBlock2 owner;
	NewsletterItemClickListener2(ListBlock2 owner)
    {
        this.owner = owner;
    }

	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{				
		
		try
		{						
			Intent intent = new Intent(owner.context,
					BoutiqueNewsletterDetail.class);			
			intent.putExtra("BOUTIQUE_NEWS_TAG", owner.context
					.getString(R.string.newsletter));
			BlockItemInfo item = (BlockItemInfo) owner.listView.getAdapter().getItem(position);
			
			intent.putExtra("NEWS_CATALOGID_TAG", owner.newsCatalogId);
			intent.putExtra("NEWS_CONTENTID_TAG",
					item.contentId);
			
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
			owner.context.startActivity(intent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
