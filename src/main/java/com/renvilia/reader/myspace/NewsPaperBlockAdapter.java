/*
 * List adapter that shows one BlockItemInfo per row, reusing convertView but looking up its child
 * views on each call. Each row gets the item's image URI, label, trimmed data text, month and a
 * rating, with empty text where a value is missing. MyNewsPaperView builds it from a SectionInfo's
 * items and measures its first row to size the list.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

class NewsPaperBlockAdapter
extends BaseAdapter
{

	final MyNewsPaperView owner;
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public NewsPaperBlockAdapter(MyNewsPaperView owner, Context context, ArrayList block)
	{
		super();
		this.owner = owner;
		this.context = context;
		this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
		this.items = block;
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
		BlockItemInfo item = (BlockItemInfo)items.get(position);
		// A single layout is used for all rows, so any convertView can be reused as is.
		if(convertView == null)
        {
          convertView = inflater.inflate(R.layout.paper_product_block_item, parent, false);
        }
		TextView itemLabel = (TextView)convertView.findViewById(R.id.paper_product_block_item_label);
		TextView itemMonth = (TextView)convertView.findViewById(R.id.paper_product_block_item_month);
		TextView itemData = (TextView)convertView.findViewById(R.id.paper_product_block_item_data);
		
		ImageView itemIcon = (ImageView)convertView.findViewById(R.id.paper_product_block_item_icon);
		ImageView itemShadow = (ImageView)convertView.findViewById(R.id.paper_product_block_item_icon_shadow);
		
		RatingBar ratingBar = (RatingBar)convertView.findViewById(R.id.paper_product_block_item_rightimage_ratingbar);
		if(item.imageUrl != null)
	          itemIcon.setImageURI(Uri.parse(item.imageUrl));
		itemLabel.setText(item.label);
		
		String data = item.data;
		// Null or empty data both set empty text, so a reused row never keeps a previous item's
		// text.
		if((data != null) && (data.length() > 0))
          itemData.setText(data.trim());
        else
          itemData.setText("");
		
		if(item.month != null)
	          itemMonth.setText(item.month);
	    else
          itemMonth.setText("");
		
		try
		{
		   // The rating string is parsed as a float, halved, then 0.5 is added: "7" gives 4.0 and
		   // "10" gives 5.5; a missing rating gives 0.
		   if(item.rating != null)
           {
             ratingBar.setRating(Float.valueOf(item.rating).floatValue() / 2F + 0.5F);
           } else {
		      ratingBar.setRating(0.0F);
		   }
        } catch (Exception e) {
           // A rating that can't be parsed as a float ends here; it is only logged and the bar
           // keeps its previous value.
           Logger.logError("MyNewsPaperView", "Something is wrong in RecommendInfoAdapter");
        }
		
        // Shadow and background are set on every call, reused rows included.
        itemShadow.setImageResource(R.drawable.icon_shadow);
        convertView.setBackgroundResource(R.drawable.list_item_bg);
		
		return convertView;
	}
}
