/*
 * Builds rows for a CoverNameSynopsisBlock's ListView, showing cover, title, summary, author and a
 * rating bar for each BlockItemInfo, plus an optional trailing "more" row. getView creates or
 * reuses a CoverViewHolder, records it in block.holders so the block's release can recycle its
 * cover bitmap, and calls bindView to fill it. Covers load through AsyncDrawableLoader with a
 * CoverImageCallback that finds the icon by its url tag.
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
 * 定义名、简介等的适配器.
 */
final class CoverNameSynopsisAdapter extends BaseAdapter {
	/**
	 * Owning block: it supplies the item limits, the more-row listener, the context and the
	 * holders list.
	 */
	final CoverNameSynopsisBlock block;
	/** 应用的上下文对象 */
	protected Context context;
	/** 列表的数据源 */
	protected ArrayList items;
	/** 异步下载图片Drawable工具 */
	private AsyncDrawableLoader imageLoader;
	/** 布局加载器 */
	protected LayoutInflater inflater;
	/** 列表最终展示的容器*/
	ListView listView;

	public CoverNameSynopsisAdapter(CoverNameSynopsisBlock coverNameSynopsisBlock,
			Context context,
			ArrayList arraylist,
			ListView listView) {
		super();
		this.block = coverNameSynopsisBlock;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = arraylist;
		this.listView = listView;
		imageLoader = new AsyncDrawableLoader();
	}

	protected void bindView(View view, BlockItemInfo bt, int i) {
		CoverViewHolder holder = (CoverViewHolder) view.getTag();
		holder.iconShadow.setImageResource(R.drawable.icon_shadow);
		if (bt.bigLogo != null) {
			String iconUrl = bt.bigLogo;
			// The url tag lets CoverImageCallback find this icon later with findViewWithTag.
			holder.icon.setTag(iconUrl);
			Drawable drawable = imageLoader.loadUrlDrawable(iconUrl, new CoverImageCallback(this, iconUrl));
			// If the loader returns no drawable at once, the view is set from the url parsed as a
			// URI, and the callback can later set the loaded drawable.
			if (drawable == null)
				holder.icon.setImageURI(Uri.parse(iconUrl));
			else
				holder.icon.setImageDrawable(drawable);
		}
		holder.title.setText(bt.title);
		String introduce = bt.description;
		if (introduce != null && introduce.length() > 0) {
			String info = introduce.trim();
			holder.summary.setText(info);
		} else {
			holder.summary.setText("");
		}
		if (bt.name != null) {
			holder.author.setText(bt.name);
		} else {
			holder.author.setText("");
		}
		if (bt.score != null) {
			// The score string is parsed as a float, and a non-numeric value throws
			// NumberFormatException. The rating is score / 2 + 0.5, e.g. "7" gives 4.0 and "9"
			// gives 5.0.
			float f = Float.valueOf(bt.score).floatValue();
			holder.rating.setRating(f / 2.0F + 0.5F);
		}
	}

	@Override
	public int getCount() {
		// One extra slot for the "more" row exists only while minItems <= size < maxItems, e.g.
		// min 1, max 5 with 4 items gives 5. With both limits 0 there is never an extra row.
		if (items.size() < block.maxItems && items.size() >= block.minItems)
			return items.size() + 1;
		else
			return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// The same test as getCount, so the extra last position becomes the "more" row.
		if (i == items.size() && items.size() >= block.minItems
				&& items.size() < block.maxItems) {
			LinearLayout linearlayout = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, viewgroup, false);
			linearlayout.getLayoutParams().height = (int) block.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			((TextView) linearlayout.findViewById(R.id.more)).setText(R.string.more_content);
			linearlayout.setOnClickListener(block.clickListener);
			// The "more" tag lets a later call detect this row as convertView and inflate an item
			// layout instead.
			linearlayout.setTag("more");
			return linearlayout;
		}
		BlockItemInfo blockitem = (BlockItemInfo) items.get(i);
		CoverViewHolder coverviewholder;
		if (view == null) {
			view = inflater.inflate(R.layout.cover_name_synopsis_block_item,viewgroup, false);
			coverviewholder = new CoverViewHolder(block);
		} else if ((view.getTag() instanceof String) && ((String) view.getTag()).equals("more")) {
			view = inflater.inflate(R.layout.cover_name_synopsis_block_item,viewgroup, false);
			coverviewholder = new CoverViewHolder(block);
		} else {
			coverviewholder = (CoverViewHolder) view.getTag();
		}
		// A holder is added on every call, reused ones included, so the same holder can appear
		// several times in block.holders; release checks isRecycled before recycling.
		block.holders.add(coverviewholder);
		coverviewholder.icon = (ImageView) view.findViewById(R.id.cover_name_synopsis_block_item_icon);
		coverviewholder.title = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_label);
		coverviewholder.summary = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_data);
		coverviewholder.author = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_author);
		coverviewholder.iconShadow = (ImageView) view.findViewById(R.id.cover_name_synopsis_block_item_icon_shadow);
		coverviewholder.rating = (RatingBar) view.findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar);
		// The background is reset on every bind, whether the row is new or reused.
		view.setBackgroundResource(R.drawable.list_item_bg);
		view.setTag(coverviewholder);
		bindView(view, blockitem, i);
		return view;
	}
}
