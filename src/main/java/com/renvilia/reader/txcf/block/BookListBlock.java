/*
 * Shows catalog entries as a list of their content names and opens a book detail screen for a
 * tapped entry. The constructor hands the display list and catalog id to AbstractListBlock and
 * keeps the raw items. setItems later replaces those items and passes their names, in the same
 * order, to the base list through updateList, so row id N maps back to items.get(N). The click
 * handlers build intents from the stored items and tags, and release drops every reference after
 * the base class has released its own.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BoutiqueNewsletterMore;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import java.util.ArrayList;

/**
 * <p>Description: 图书列表样式</p>
 */
public class BookListBlock extends AbstractListBlock
{
	private Context blockContext;
	private String catalogId;
	/**
	 * Raw CatalogItem2 entries in the same order as the displayed names; both onListItemClick and
	 * setItems cast elements to CatalogItem2, so any other element type fails there.
	 */
	private ArrayList items = null;
	private com.renvilia.reader.txcf.model.BlockData content;

	private String pageIdTag;

	private String blockIdTag;

	public BookListBlock(Context pContext,
			ArrayList pList,
			String catalogId, ArrayList pItems)
	{
		super(pContext, null, pList, false, catalogId);

		blockContext = pContext;

		this.catalogId = catalogId;
		this.items = pItems;
	}

	@Override
	protected void onListItemClick(AdapterView parent, View view,
			int position, long id)
	{
		// The row id is used directly as an index into items, which holds only while the displayed
		// names were built from items in the same order, as setItems does.
		Intent intent = new Intent(blockContext, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG",
				((com.renvilia.reader.txcf.model.CatalogItem2) items.get((int) id)).getContentId());
		intent.putExtra("SpecialArea_ID",
				specialAreaId);
		intent.putExtra("PAGE_ID_TAG", pageIdTag);

		intent.putExtra("BLOCK_ID_TAG", blockIdTag);
		blockContext.startActivity(intent);
	}

	@Override
	public void onMoreClicked()
	{
		Intent intent = new Intent(blockContext,
				BoutiqueNewsletterMore.class);
		intent.putExtra("CATALOG_ID_TAG", catalogId);
		// content is never assigned in this class, so its extras are added only when it is set.
		if (content != null)
		{
			intent.putExtra("CONTENT_ID_TAG", content.getId());
			intent.putExtra("TITLE_TAG", content.getName());
		}
		intent.putExtra("PAGE_ID_TAG", pageIdTag);
		intent.putExtra("BLOCK_ID_TAG", blockIdTag);

		blockContext.startActivity(intent);
	}

	public void setItems(ArrayList pItems)
	{
		this.items = pItems;
		// A null item list leaves pItemList null, and that null is passed on to updateList.
		ArrayList pItemList = null;
		if (this.items != null)
		{
			int listSize = items.size();
			pItemList = new ArrayList();
			for (int i = 0; i < listSize; i++)
			{
				pItemList.add(((com.renvilia.reader.txcf.model.CatalogItem2) items.get(i)).getContentName());
			}
		}
		super.updateList(pItemList);
	}
	
	@Override
	public void release()
	{
		super.release();

		blockContext = null;
		content = null;
		catalogId = null;

		// The list is cleared before the reference is dropped, so any caller that still holds the
		// same list object also sees it empty.
		if (items != null)
		{
			items.clear();
		}
		items = null;

		pageIdTag = null;
		blockIdTag = null;
	}

}
