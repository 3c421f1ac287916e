/*
 * Lists newsletter entries by name and opens the detail screen for a tapped entry. refresh reads
 * each content's param named "name" (compared without regard to case), appends every name not
 * already in the given row list, and records the first content seen for each name in nameContents
 * before handing the list to the base class. onListItemClick maps the row id back through rowNames
 * and nameContents. When no mapping exists, it falls back to the entry at the same index in items.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BoutiqueNewsletterDetail;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Description: 新书速递文本样式列表</p>
 */
public class NewsletterListBlock extends AbstractListBlock
{
	private Context blockContext;
	private String catalogId;
	private ArrayList items = null;
	private ArrayList rowNames = null;
	/**
	 * Maps each name to the first BlockContent2 seen with it; later duplicates never replace an
	 * entry, and entries persist across refresh calls until release clears them.
	 */
	private HashMap nameContents = new HashMap();
	
	public NewsletterListBlock(Context pContext, ArrayList pItems,
			String catalogId, ArrayList pList,
			AbsListView.OnScrollListener pListener,
			View.OnClickListener clickListener, int minCount)
	{
		super(pContext, null, pItems, false, false, pListener, clickListener, minCount);

		blockContext = pContext;

		this.catalogId = catalogId;
		this.items = pList;
	}
	
	protected void onListItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(blockContext,
	    		BoutiqueNewsletterDetail.class);			
	    intent.putExtra("NEWS_CATALOGID_TAG", catalogId);
	    intent.putExtra("BOUTIQUE_NEWS_TAG", this.context
				.getString(R.string.newsletter));
	    // The row's name selects the content that first supplied it.
	    Object content = rowNames != null && (int)id < rowNames.size() ? nameContents.get(rowNames.get((int)id)) : null;
	    if (content == null)
	    {
	    	// Fallback: without a name mapping, the row id is used directly as an index into
	    	// items.
	    	content = items.get((int)id);
	    }
	    intent.putExtra("NEWS_CONTENTID_TAG", ((com.renvilia.reader.txcf.model.BlockContent2) content).getId());		    
	    context.startActivity(intent);	
	}
	
	@SuppressWarnings("unchecked")
	public void refresh(ArrayList mList, ArrayList pItemList)
	{
		this.items = mList;
		// The caller's list is kept as rowNames and grows in place below; it must be non-null
		// whenever any content carries a name param.
		this.rowNames = pItemList;
		if (this.items != null)
		{
			int listSize = items.size();
			String name = null;
			for (int i = 0; i < listSize; i++)
			{				
				ArrayList params = ((com.renvilia.reader.txcf.model.BlockContent2) items.get(i)).getParams();
				if (params != null)
				{
					int paramSize = params.size();					
					for (int j = 0; j < paramSize; j++)
					{
						if (((com.renvilia.reader.txcf.model.ContentParam)params.get(j)).getName() != null
								&& ((com.renvilia.reader.txcf.model.ContentParam)params.get(j)).getName().equalsIgnoreCase("name"))
						{
							name = ((com.renvilia.reader.txcf.model.ContentParam)params.get(j)).getValue();
							if (!nameContents.containsKey(name))
							{
								nameContents.put(name, items.get(i));
							}
							
							boolean isExit = false;

							// Linear scan that skips duplicates: for contents named A, B and A
							// with an empty start list, the rows become A and B, and A maps to the
							// first content.
							for (int index = 0; index < pItemList.size(); index++)
							{
								if (name.equals((String) pItemList.get(index)))
								{
									isExit = true;
									break;
								}
							}
							if (!isExit)
							{
								pItemList.add(name);
							}
						}
					}
				}
			}
		}

		// A null mList skips the scan, and pItemList is passed on unchanged.
		super.updateList(pItemList);
	}
	
	@Override
	public void onMoreClicked()
	{
			
	}

	@Override
	public void release()
	{
		super.release();

		blockContext = null;
		catalogId = null;

		if (items != null)
		{
			items.clear();
		}
		items = null;
		rowNames = null;
		nameContents.clear();
	}
}
