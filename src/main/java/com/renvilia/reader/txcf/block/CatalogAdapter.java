/*
 * Supplies the rows of a CatalogListBlock: numbered item rows, plus a trailing "more" row when the
 * item count falls within the block's range. getCount and getView apply the same test against
 * CatalogListBlock's static minCount and maxCount, so they agree on where the extra row sits. Item
 * rows open the breed detail screen through CatalogRowClickListener. The more row sends its clicks
 * to the block's moreClickListener.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class CatalogAdapter extends BaseAdapter
{
	final CatalogListBlock owner;
	
	protected Context context = null;
	protected LayoutInflater inflater = null;
	
	protected ArrayList items = null;
	
	public CatalogAdapter(CatalogListBlock block, Context context, ArrayList items, ListView listView){
		this.owner = block;
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	@Override
	public int getCount() 
	{
		// one extra row for the "more" entry while the list is within the count range
		if((items.size() < CatalogListBlock.maxCount) && (items.size() >= CatalogListBlock.minCount)){
			// With minCount 5 and maxCount 20, 8 items give a count of 9, while 20 items give 20
			// and no more row.
			return (items.size()+1);
		}
		else return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Covers only real items; the more row's position, equal to items.size(), lies outside the
		// list.
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The more row is the position just past the last item, shown under the same range test as
		// getCount.
		if((position == items.size()) && (items.size() >= CatalogListBlock.minCount) && (items.size() < CatalogListBlock.maxCount))
		{
			convertView = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
			ViewGroup.LayoutParams params =  convertView.getLayoutParams();
			// Fixed height taken from the shared list item dimension, in pixels.
			int height = (int)owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			params.height = height;
			TextView tv = ((TextView)((LinearLayout)convertView).findViewById(R.id.more));
			tv.setText(R.string.more_content);
			convertView.setOnClickListener(owner.moreClickListener);
			// The tag here is the string "more", not a CatalogHolder, so bindItem never runs on
			// this row.
			convertView.setTag("more");
		}
		else
		{
			BlockItemInfo item = (BlockItemInfo)this.items.get(position);
			
			CatalogHolder holder = new CatalogHolder(this);

			// Item rows are always inflated anew, so the position-bound click listener set below
			// matches its row.
			convertView = inflater.inflate(R.layout.breed_logo_text_block_item, parent, false);
			holder.nameText = (TextView)convertView.findViewById(R.id.breed_logo_text_block_item_name);
			convertView.setTag(holder);

			bindItem(convertView,item,position);
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			convertView.setOnClickListener(new CatalogRowClickListener(this,position));
		}
		
		return convertView;		
	}
	
	protected void bindItem(View convertView,BlockItemInfo item, int position) 
	{
		CatalogHolder holder = (CatalogHolder)convertView.getTag();
		// Numbers are one-based, so position 2 shows as "3.  " followed by the name.
		int i = position + 1;
		holder.nameText.setText(i+".  "+item.name);
	}
}
