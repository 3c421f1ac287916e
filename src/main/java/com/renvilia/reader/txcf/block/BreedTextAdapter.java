/*
 * Supplies breed rows for the text variant, over the same items and with the same row layout as
 * the classic adapter. Unlike the classic adapter, it builds a fresh row and holder on every
 * getView call, shortens long names in bindItem, and attaches a BreedTextClickListener to the
 * whole row. The row's button opens the item's catalog through TextCatalogClickListener.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class BreedTextAdapter extends BaseAdapter
{
	final BreedListBlock owner;
	
	protected Context context = null;
	protected LayoutInflater inflater = null;
	
	protected ArrayList items = null; 
	
	public BreedTextAdapter(BreedListBlock block, Context context,ArrayList items)
	{
		this.owner = block;
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;

	}
	
	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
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
		BlockItemInfo item = (BlockItemInfo)this.items.get(position);
		
		BreedTextHolder holder;
		// convertView is not reused, so every call builds a new view and holder, and the
		// position-bound row listener set below always matches its row.
		holder = new BreedTextHolder(this);
		convertView = inflater.inflate(R.layout.breed_classic_block_item, parent, false);
		
		
		holder.button = (Button)convertView.findViewById(R.id.breed_classic_button);
		holder.button.setFocusable(false);

		holder.nameText = (TextView)convertView.findViewById(R.id.breed_classic_text);
		
		convertView.setTag(holder);

		bindItem(convertView,item);
		
		// The row listener looks the item up by position when the click happens, not by the item
		// bound here.
		convertView.setOnClickListener(new BreedTextClickListener(this,position));
		
		return convertView;		
	}
	
	protected void bindItem(View convertView,BlockItemInfo item) 
	{
		BreedTextHolder holder = (BreedTextHolder)convertView.getTag();
		String label = item.title;
		// Titles are cut to four characters as in the classic adapter, so "ABCDEFG" shows as
		// "ABCD".
		if(label != null && label.length()>4)
		{
			label=label.substring(0,4);
		}
		holder.button.setText(label);
		holder.button.setOnClickListener(new TextCatalogClickListener(this,item));
		String name = item.name;
		// Names over twelve characters keep their first nine and gain "...", giving twelve in
		// total: a 13-character name shows its first 9 characters followed by "...". A name of
		// exactly twelve is left whole.
		if( name != null && name.length() > 12)
		{
			name = name.substring(0,9) + "...";
		}
		holder.nameText.setText(name);
	}
	
}
