/*
 * Lists content entries through AbstractListBlock and opens a book abstract screen for the tapped
 * entry. The superclass sets up the list; this class keeps the event list, whose ServiceInfo codes
 * become the content ids, plus optional page and block tags for the launched screen. The two
 * constructor pairs differ only in whether an item list is passed on to the superclass, and the
 * longer form of each also sets the tags.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.CatalogItem2;
import com.renvilia.reader.txcf.model.ServiceInfo;

import java.util.ArrayList;

public class ContentListBlock extends AbstractListBlock
{	
	private Context blockContext = null;
	private ArrayList contentItems = null;
	private ArrayList infoItems = null;
	
	private String pageIdTag;
	private String blockIdTag;
	
	public ContentListBlock(Context context, String title, ArrayList itemList, ArrayList contentList, boolean sendRequest, ArrayList eventList)
	{
		super(context, title, itemList, contentList, sendRequest);	
		blockContext = context;
		// eventList, not contentList, is the list that onListItemClick indexes into.
		this.contentItems = eventList;

		// listView belongs to the superclass, which must have created it before this line runs.
		listView.setVerticalScrollBarEnabled(false);
	}
	
	public ContentListBlock(Context context, String title, ArrayList itemList, ArrayList contentList, boolean sendRequest, ArrayList eventList, String actionHeader, String act)
	{
		this(context,title, itemList, contentList, sendRequest, eventList);
		
		pageIdTag = actionHeader;
		blockIdTag = act;
	}
	
	public ContentListBlock(Context context, String title, ArrayList contentList, boolean sendRequest, ArrayList eventList)
	{
		super(context, title, contentList, sendRequest);
		blockContext = context;
		this.contentItems = eventList;
		listView.setVerticalScrollBarEnabled(false);
	}
	
	public ContentListBlock(Context context, String title, ArrayList contentList, boolean sendRequest, ArrayList eventList, String actionHeader, String act)
	{
		this(context, title, contentList, sendRequest, eventList);
		
		pageIdTag = actionHeader;
		blockIdTag = act;
	}
	
	@Override
	protected void onListItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent(blockContext, BookAbstract.class);
		// The row id, not the position, picks the entry. contentItems takes precedence over
		// infoItems, and when neither is set the intent carries no content id.
		if(contentItems != null)
			intent.putExtra("CONTENT_ID_TAG", ((ServiceInfo)contentItems.get((int)id)).getCode());
		else if(infoItems != null)
			intent.putExtra("CONTENT_ID_TAG", ((CatalogItem2)infoItems.get((int)id)).getContentId());
		// Both tags stay null unless a constructor taking actionHeader and act was used.
		intent.putExtra("PAGE_ID_TAG", pageIdTag);
		intent.putExtra("BLOCK_ID_TAG", blockIdTag);
		blockContext.startActivity(intent);
	}

	@Override
	public void onMoreClicked() {

	}
}
