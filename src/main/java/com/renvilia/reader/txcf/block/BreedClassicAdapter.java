/*
 * Supplies the rows of a BreedListBlock's inner list from a shared list of BlockItemInfo entries.
 * getView inflates a row or reuses one, keeps its button and name view in a BreedClassicHolder
 * stored as the row's tag, and bindItem fills them from the item. The row's button opens the
 * item's catalog through CatalogClickListener; taps on the row itself go to the item click
 * listener the block sets on the list.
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

final class BreedClassicAdapter extends BaseAdapter
{
	/**
	 * Back-reference to the block that created this adapter.
	 */
	final BreedListBlock owner;
	
	protected Context context = null;
	protected LayoutInflater inflater = null;
	
	/**
	 * The block hands this same list object to its BreedTextAdapter. Every element is cast to
	 * BlockItemInfo, and the list must be non-null because getCount calls size on it.
	 */
	protected ArrayList items = null; 
	
	public BreedClassicAdapter(BreedListBlock block, Context context,ArrayList items)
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
		// The position doubles as the id, so an id matches an item only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BlockItemInfo item = (BlockItemInfo)this.items.get(position);
		
		BreedClassicHolder holder;
		
		// A null convertView means there is no recycled row; otherwise the holder already set on
		// the recycled row is reused.
		if (convertView == null) {
			holder = new BreedClassicHolder(this);
			convertView = inflater.inflate(R.layout.breed_classic_block_item, parent, false);
			
		} else {
			holder = (BreedClassicHolder)convertView.getTag();
		}
		
		holder.button = (Button)convertView.findViewById(R.id.breed_classic_button);
		// A focusable button inside a list row would take focus and keep the list's item click
		// listener from firing on row taps.
		holder.button.setFocusable(false);

		holder.nameText = (TextView)convertView.findViewById(R.id.breed_classic_text);
		
		// The tag must be set before bindItem, which reads the holder back from it.
		convertView.setTag(holder);

		bindItem(convertView,item);
		
		return convertView;		
	}
	
	protected void bindItem(View convertView,BlockItemInfo item) 
	{
		BreedClassicHolder holder = (BreedClassicHolder)convertView.getTag();
		String label = item.title;
		// Titles longer than four characters are cut to their first four, so "ABCDEFG" becomes
		// "ABCD"; a null title is passed to setText unchanged.
		if(label != null && label.length()>4)
		{
			label=label.substring(0,4);
		}
		holder.button.setText(label);
		// A new listener is attached on every bind, so the button of a recycled row refers to the
		// item it now shows.
		holder.button.setOnClickListener(new CatalogClickListener(this,item));
		String name = item.name;
		holder.nameText.setText(name);
	}
}
