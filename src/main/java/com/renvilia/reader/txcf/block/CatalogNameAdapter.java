/*
 * Turns BlockItemInfo entries into one-line rows showing each item's title, one row per item,
 * reusing rows through a CatalogNameViewHolder kept in the view tag.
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

/**
 * 排行Block列表数据适配器, 数据项为BlockItem实例
 */
final class CatalogNameAdapter extends BaseAdapter
{
	/** 上下文 */
	protected Context context;
	/** 界面行布局构建器 */
	protected LayoutInflater inflater;
	/** 列表数据项 */
	protected ArrayList items;

	public CatalogNameAdapter(Context pContext, ArrayList pItems)
    {
        context = pContext;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = pItems;
    }

    /**
	 * 填充列表项内容
	 * 
	 * @param view 当前列表项视图
	 * @param item 当前数据项
	 */
	protected void bindView(View view, BlockItemInfo item,int position)
    {
		CatalogNameViewHolder holder = (CatalogNameViewHolder) view.getTag();
		// A null item or missing text view leaves the previous text, which on a recycled row is
		// another item's title.
		if (item != null) {
			if (null != holder.nameView)
            {
				holder.nameView.setText(item.title);
			}
		}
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
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
	    // Cast without a check, so every entry must be a BlockItemInfo or null.
	    BlockItemInfo currentItem = (BlockItemInfo)items.get(position);
	    CatalogNameViewHolder holder = null;
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.month_catalog_block_item, parent, false);
		    holder = new CatalogNameViewHolder();
		} else {
		    holder = (CatalogNameViewHolder) convertView.getTag();
		}
		
		// Looked up on each call so even a reused holder points at this row's text view.
		holder.nameView = (TextView) convertView.findViewById(R.id.month_catalog_block_item_text);
		
		convertView.setTag(holder);
		bindView(convertView, currentItem, position);
		return convertView;
	}
}
