/*
 * Grid adapter over MyNewsPaperView's paper list, one LinkInfo2 per cell, showing its image URI
 * and its url field as the name. Each call asks the owner's dividerVisibility whether to hide the
 * cell's divider. Positions outside the list and null items return a null view.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.txcf.model.LinkInfo2;

import java.util.List;

class NewsPaperGridAdapter
extends BaseAdapter
{

	final MyNewsPaperView owner;
	private Context context;
	private List papers;

	public NewsPaperGridAdapter(MyNewsPaperView owner, Context context, List paper)
	{
		super();
		this.owner = owner;
		this.context = context;
		this.papers = paper;
	}

	public int getCount()
	{
		return papers.size();
	}

	public Object getItem(int position)
	{
		return papers.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int index, View convertView, ViewGroup parent)
	{
		if((index < 0) || (index >= getCount()))
			convertView = null;
		else{
			LinkInfo2 item = (LinkInfo2)papers.get(index); 
			if(item == null)
				convertView = null;
			else{
				if(convertView == null)
					convertView = LayoutInflater.from(context).inflate(R.layout.mynewspaper_gridview_item, null);
				convertView.findViewById(R.id.divider).setVisibility(owner.dividerVisibility(index, papers.size()));
				ImageView icon = (ImageView)convertView.findViewById(R.id.newspaper_icon);
				TextView name = (TextView)convertView.findViewById(R.id.newspaper_name);
				if(item.imageUrl != null)
					icon.setImageURI(Uri.parse(item.imageUrl));
				else
					icon.setImageURI(null);
				if(item.url != null)
					name.setText(item.url);
				else
					name.setText("");
			}
		}
		
	    return convertView;
	}	
}
