/*
 * Feeds a list of SerialItem rows to an Android list and appends one "more" footer row while fewer
 * items are loaded than SerialMain.totalRecordCount. getCount counts the footer slot. getView
 * builds the footer at position items.size() and binds every other row through a ViewHolder2
 * stored as the view's tag. A recycled view tagged "more" is never reused as an item row.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class SerialAdapter extends BaseAdapter {
	final SerialMain main;
	protected Context context;
	private ArrayList items;
	protected LayoutInflater inflater;

	public SerialAdapter(SerialMain main, Context context,
			ArrayList items) {
		this.main = main;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");
		this.items = items;
	}

	@Override
	public int getCount() {
		// For example, 20 items loaded of 35 in total gives 21 rows, the last being the footer; at
		// 35 of 35 no footer is added.
		if (this.items.size() < this.main.totalRecordCount)
			return this.items.size() + 1;
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// This must not be called for the footer position, because items holds no element there.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
	    if ((position == this.items.size())
	      && (this.items.size() < this.main.totalRecordCount))
	    {
	      row = (LinearLayout)this.inflater.inflate(R.layout.bookmark_item_more, parent, false);
	      ((TextView)row.findViewById(R.id.more)).setText(R.string.more_content);
	      row.setTag("more");
	    }
	    else
	    {
	      ViewHolder2 holder;
	      if (convertView == null)
	      {
	    	holder = new ViewHolder2(this);
	        convertView = this.inflater.inflate(R.layout.serial_main, parent, false);
	      }
	      else if (((convertView.getTag() instanceof String)) && ((((String)convertView.getTag()).equals("more"))))
	      {
	    	holder = new ViewHolder2(this);
	        convertView = this.inflater.inflate(R.layout.serial_main, parent, false);
	      }
	      else
	      {
	        holder = (ViewHolder2)convertView.getTag();
	      }
	      
	      // The views are looked up again on every bind, even when the holder is reused.
	      holder.titleView = ((TextView)convertView.findViewById(R.id.TextView01));
	      holder.iconView = ((ImageView)convertView.findViewById(R.id.ImageView02));
	      
	      if (((SerialItem)items.get(position)).isNew)
	      {
	        holder.iconView.setVisibility(View.VISIBLE);
	        holder.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
	      }
	      else
	      {
	        holder.iconView.setVisibility(View.GONE);
	      }
	      holder.titleView.setText(((SerialItem)items.get(position)).title);
	     
	      convertView.setBackgroundResource(R.drawable.list_item_bg);
	      convertView.setTag(holder);
	      row = convertView;
	    }
	    return row;
	}
}
