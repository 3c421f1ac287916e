/*
 * Supplies the rows of the boutique monthly list. Each BlockItemInfo becomes a row with a cover,
 * name, trimmed subtitle, fee text and star rating, and an extra "more" row is added when the item
 * count lies in the owner block's [minItems, maxItems) range. getView inflates or reuses a row,
 * refreshes its BoutiqueViewHolder and hands it to bindView. Each cover is requested through
 * AsyncDrawableLoader, and its icon is tagged with the URL so ImageLoadCallback can later find it
 * in listView.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 精品月刊列表数据适配器
 */
final class BoutiqueMonthAdapter extends BaseAdapter
{
	/** 上下文 */
    protected Context context;
	/** 列表数据项 */
    protected ArrayList items;
	/** 界面行布局构建器 */
    protected LayoutInflater inflater;

	/** 图片异步加载器 */
	private AsyncDrawableLoader imageLoader;

	/** 列表视图 */
	ListView listView;
	/**
	 * Owning block. Its minItems, maxItems, context and moreClickListener are read on every
	 * getCount and getView call rather than copied, so a change to them shows on the next refresh.
	 */
	final BoutiqueMonthBlock owner;

	public BoutiqueMonthAdapter(BoutiqueMonthBlock ownerBlock, Context pContext, ArrayList pItems, ListView pView)
    {
        owner = ownerBlock;
        context = pContext;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = pItems;
        listView = pView;
        // One loader per adapter; results that arrive later reach rows only through listView
        // lookups by tag.
        imageLoader = new AsyncDrawableLoader();
    }

    /**
	 * 填充列表项内容
	 * 
	 * @param view 当前列表项视图
	 * @param item 当前数据项
	 */
	protected void bindView(View view, BlockItemInfo item, int position)
    {
		// The tag is the holder that getView stored just before this call, so this method only
		// works on item rows, never on the "more" row.
		BoutiqueViewHolder holder = (BoutiqueViewHolder) view.getTag();
		holder.iconShadow.setImageResource(R.drawable.icon_shadow);
		if (item.bigLogo != null)
		{
		    String iconUrl = item.bigLogo;
		    // The URL tag marks which image this icon waits for; if the row is recycled for
		    // another item the tag changes and a late callback for the old URL no longer finds it.
		    holder.icon.setTag(iconUrl);
		    // A non-null result is shown at once; on null the URL is set as an image URI meanwhile
		    // and ImageLoadCallback is left to deliver the loaded drawable.
		    Drawable d = imageLoader.loadUrlDrawable(iconUrl, new ImageLoadCallback(this, iconUrl));
		    if (d == null) {
		    	holder.icon.setImageURI(Uri.parse(iconUrl));
		    }else{
		    	holder.icon.setImageDrawable(d);
		    }
		}
		else
		{
		    // Clearing the tag keeps callbacks from this recycled row's earlier item from matching
		    // it.
		    holder.icon.setTag(null);
		    holder.icon.setImageDrawable(null);
		}
		
		holder.label.setText(item.name);
		String dataTextStr = item.subtitle;
		// A null or empty subtitle gives empty text; otherwise surrounding whitespace is trimmed
		// before display.
		if(dataTextStr != null && dataTextStr.length() > 0)
		{
		    dataTextStr = dataTextStr.trim();
		    holder.dataText.setText(dataTextStr);
		} else
		{
		    holder.dataText.setText("");
		}
		
		if (item.feeDesc != null) {
			holder.statusText.setText(item.feeDesc);
			// Fee text equal to the localized subscribe string is shown green and any other text
			// red; a null fee clears the text but keeps the previous colour.
			if(item.feeDesc.equals(owner.context.getResources().getString(R.string.subscribe))){
				holder.statusText.setTextColor(owner.context.getResources().getColor(R.color.Unite_Green_Text));
			}else{
				holder.statusText.setTextColor(owner.context.getResources().getColor(R.color.Unite_Red_Text));
			}
		}else{
			holder.statusText.setText("");
		}
		if(item.score != null){
			// Halves the score and adds 0.5: "7" gives 3.5 + 0.5 = 4.0 stars, "10" gives 5.5. A
			// score Float.valueOf cannot parse throws NumberFormatException out of bindView.
			float rating = Float.valueOf(item.score) / 2.0F + 0.5F;
			holder.ratingBar.setRating(rating);
		}else{
			holder.ratingBar.setRating(0);
		}
	}

	@Override
	public int getCount()
    {
        // Counts one extra row for "more" only when minItems <= size < maxItems: with limits 3 and
        // 10, 5 items give 6 rows, 10 items give 10.
        if(items.size() < owner.maxItems && items.size() >= owner.minItems) {
        	return items.size() + 1;
        }else{
        	return items.size();
        }
	}

	@Override
	public Object getItem(int position)
    {
        // The "more" position equals items.size() and has no backing item.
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
		// Same range test as getCount, so the last position of the enlarged count becomes this
		// freshly built row, tagged "more" instead of with a holder.
		if ((position == items.size()) && (items.size() >= owner.minItems) &&  (items.size() < owner.maxItems)) {
			LinearLayout more = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
			more.getLayoutParams().height = (int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			TextView text = (TextView) more.findViewById(R.id.more);
			text.setText(R.string.more_content);
			more.setOnClickListener(owner.moreClickListener);
			more.setTag("more");
			return more;
		}
		
	    BlockItemInfo currentItem = (BlockItemInfo)items.get(position);
	    BoutiqueViewHolder holder = null;
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.breed_month_boutique_block_item, parent, false);
		    holder = new BoutiqueViewHolder(this);
		} else if(((convertView.getTag() instanceof String) && ((String)convertView.getTag()).equals("more"))){
			convertView = inflater.inflate(R.layout.breed_month_boutique_block_item, parent, false);
		    holder = new BoutiqueViewHolder(this);
		} else {
		    holder = (BoutiqueViewHolder) convertView.getTag();
		}
		
		// The six views are looked up again on each call, even for a reused holder, and then
		// stored back as the tag for bindView.
		holder.icon = (ImageView) convertView.findViewById(R.id.breed_month_boutique_block_item_icon);
		holder.label = (TextView) convertView.findViewById(R.id.breed_month_boutique_block_item_label);
		holder.dataText = (TextView) convertView.findViewById(R.id.breed_month_boutique_block_item_data);
		holder.statusText = (TextView) convertView.findViewById(R.id.breed_month_boutique_block_item_month);
		holder.iconShadow = (ImageView) convertView.findViewById(R.id.breed_month_boutique_block_item_icon_shadow);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.breed_month_boutique_block_item_rightimage_ratingbar);
		
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		convertView.setTag(holder);
		bindView(convertView, currentItem, position);
		return convertView;
	}
}
