/*
 * Fills catalog newsletter rows with two tappable texts: the item title opens its newsletter list
 * through NewsletterItemClickListener, and the shortened item name uses NewsletterClickListener.
 * New listeners are built on each bind, so a recycled row always acts on the item it now shows.
 * The owner block is kept so those listeners can reach its context and subtitle.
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
 * 栏目精品列表数据适配器
 */
final class CatalogNewsletterAdapter extends BaseAdapter
{
	final CatalogNewsletterBlock owner;
	/** 上下文 */
    protected Context context;
	/** 界面行布局构建器 */
    protected LayoutInflater inflater;
	/** 列表数据项 */
    protected ArrayList items;

	public CatalogNewsletterAdapter(CatalogNewsletterBlock ownerblock, Context pContext, ArrayList pItems)
    {
        owner = ownerblock;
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
	protected void bindView(View view, BlockItemInfo item)
    {
		// Holder placed in the tag by getView right before this call.
		ChapterTextHolder holder = (ChapterTextHolder) view.getTag();
		holder.subtitleText.setText(item.title);
		NewsletterItemClickListener subTitleClick = new NewsletterItemClickListener(this, item);
		holder.subtitleText.setOnClickListener(subTitleClick);
		String title = item.name;
		String temp = "";
		if (title == null) {
			title = temp;
		} else if((title.length() > 12)) {
			title = title.substring(0, 8) + "...";
		}
		holder.titleText.setText(title);
		holder.titleText.setOnClickListener(new NewsletterClickListener(this, item));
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
	    BlockItemInfo currentItem = (BlockItemInfo)items.get(position);
		ChapterTextHolder holder = null;
		if (convertView == null) {
		    // Both holder fields are filled below whether the row is new or reused.
		    holder = new ChapterTextHolder(this);
		    convertView = inflater.inflate(R.layout.catalog_newsletter_block_item, parent, false);
		}else{
			holder = (ChapterTextHolder) convertView.getTag();
		}

		holder.titleText = (TextView) convertView.findViewById(R.id.catalog_newletter_list_block_item_name);
		holder.subtitleText = (TextView) convertView.findViewById(R.id.catalog_newletter_list_block_item_catalogname);

		convertView.setTag(holder);
		bindView(convertView, currentItem);
		return convertView;
	}
}
