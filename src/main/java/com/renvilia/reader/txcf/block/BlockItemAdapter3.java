/*
 * Feeds a PapeClassifyListBlock's ListView from a list of BlockItemInfo entries and can append one
 * trailing 'more' row. getCount decides whether that extra row exists. getView inflates either
 * that row or an item row, and bindView fills an item row's image and three texts. Every bound
 * holder is added to the block's holders list, which the block's release() walks to free bitmaps.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class BlockItemAdapter3 extends BaseAdapter {
	final PapeClassifyListBlock block;

	
	protected Context context;
	
	/**
	 * Holds BlockItemInfo entries and is the caller's list itself, not a copy, so calling
	 * notifyDataSetChanged after the list changes is what refreshes the rows.
	 */
	protected ArrayList items;
	
	protected LayoutInflater inflater;
	
	ListView listView;
		 
	private AsyncDrawableLoader imageCache;
	
	public BlockItemAdapter3(PapeClassifyListBlock block, Context context, ArrayList items,ListView listView) {
		super();
		
		this.block = block;
		
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listView = listView;
		imageCache = new AsyncDrawableLoader();
	}
	
	protected void bindView(View view, BlockItemInfo item, int position) {
		BlockItemHolder3 holder = (BlockItemHolder3)view.getTag();
		//图像
		if (item.bigLogo != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			String url = item.bigLogo;
			// The tag lets BlockImageCallback3 find this view later and skip it if the row has
			// since been bound to another URL.
			holder.imageView.setTag(url);
			Drawable drawable = imageCache.loadUrlDrawable(url, new BlockImageCallback3(this, url));										
	        // A null result leaves the image to the callback, and meanwhile the URL is passed to
	        // setImageURI.
	        if (drawable == null) {
	        	holder.imageView.setImageURI(Uri.parse(url));
	        }  
	        else {
	        	holder.imageView.setImageDrawable(drawable);
	        }
		}		
		else if(item.bigLogo == null){
			// INVISIBLE keeps the image's space, so rows with and without a logo share the same
			// layout.
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		
		//书籍明
		if (item.title != null) {
			holder.labelView.setText(item.title);
		} else {
			holder.labelView.setText("");
		}	
		
		if (item.summary != null && item.summary.length() > 0) {
			String data = item.summary.trim();
			holder.dataView.setText(data);
		}		
		else {
			holder.dataView.setText("");
		}
		
		//交易数
		if (item.extra != null) {
			// Shows the extra value as left bracket, then e.g. 12, then the deal string, then
			// right bracket, built from three string resources.
			holder.countView.setText(block.context.getString(R.string.brackets_left) 
					+ item.extra + block.context.getResources().getString(R.string.deal) 
					+ block.context.getString(R.string.brackets_right));
		}
		else {
			holder.countView.setText("");
		}	
	}
	
	@Override
	public int getCount() {
		// The 'more' row appears only while minCount <= size < maxCount; with minCount 1 and
		// maxCount 10, 5 items give 6 rows and 10 items give 10.
		if (items.size() < block.maxCount && items.size() >= block.minCount) {
			return items.size() + 1;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is the same range test as getCount, so the last position is the 'more' row only
		// when getCount added it.
		if (position == items.size() && items.size() >= block.minCount && items.size() < block.maxCount) {
			LinearLayout item = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
			item.getLayoutParams().height = (int)block.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			TextView moreLabel = (TextView)item.findViewById(R.id.more);
			moreLabel.setText(R.string.more_content);
			item.setOnClickListener(block.clickListener);
			item.setTag("more");
			return item;
		}			
		else {
			BlockItemInfo itemInfo = (BlockItemInfo)items.get(position);
			BlockItemHolder3 itemHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.paper_classic_block_item, parent, false);
				itemHolder = new BlockItemHolder3(block);
			}
			else if (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more")) {
				convertView = inflater.inflate(R.layout.paper_classic_block_item, parent, false);
				itemHolder = new BlockItemHolder3(block);
			}
			else {
				itemHolder = (BlockItemHolder3)convertView.getTag();
			}
			
			// Holders are appended on every bind, so a reused holder can appear several times in
			// block.holders.
			block.holders.add(itemHolder);
			
			itemHolder.imageView = (ImageView)convertView.findViewById(R.id.paper_classic_block_item_image);
			itemHolder.labelView = (TextView)convertView.findViewById(R.id.paper_classic_block_item_label);
			itemHolder.dataView = (TextView)convertView.findViewById(R.id.paper_classic_block_item_book_data);
			itemHolder.countView = (TextView)convertView.findViewById(R.id.paper_classic_block_item_book_count);

			convertView.setBackgroundResource(R.drawable.list_item_bg);
			convertView.setTag(itemHolder);

			bindView(convertView, itemInfo, position);
			return convertView;
		}		
	}
}
