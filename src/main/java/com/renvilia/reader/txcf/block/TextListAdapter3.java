/*
 * Adapts a list of BlockItemInfo entries to one-line text rows, one row per item, with the
 * position used as the item id. getView inflates text_list_item only when no recycled view is
 * given. The row's TextView is kept in a TextViewHolder tag, which bindView reads to set the
 * item's name.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class TextListAdapter3 extends BaseAdapter
{		
	protected Context context;
	protected LayoutInflater inflater;	
	protected ArrayList items;
	
	public TextListAdapter3(Context context, ArrayList items)
	{
		this.context = context;		
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		this.items = items;
	}
		
	protected void bindView(View view, BlockItemInfo itemInfo)
	{
		TextViewHolder holder = (TextViewHolder) view.getTag();			
		holder.title.setText(itemInfo.name);
	}

	public int getCount()
	{
		return items.size();
	}	

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{		
		// Items must be BlockItemInfo; any other element fails this cast.
		BlockItemInfo itemInfo = (BlockItemInfo) items.get(position);	
		TextViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.text_list_item, parent, false);
			holder = new TextViewHolder();
		} else {
			holder = (TextViewHolder) convertView.getTag();
		}
		// The lookup repeats for recycled views too, and the holder must be tagged before bindView
		// reads it back from the tag.
		holder.title = (TextView)convertView.findViewById(R.id.text_list_item);
		convertView.setTag(holder);
		bindView(convertView, itemInfo);		
					
		return convertView;
	}
}
