/*
 * Supplies a SingleListBlock's ListView with rows built from BlockItemInfo items, plus an optional
 * trailing "more" row. getView inflates or reuses a row, fills a CorrelationViewHolder with its
 * child views, attaches content and catalog click listeners, then calls bindView to set texts and
 * start the cover load. Covers arrive through CorrelationImageCallback, which finds the ImageView
 * by the url tag bindView sets. The block's minItems and maxItems decide whether the "more" row
 * exists.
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

/**
 * 分类列表的adapter.
 */
final class CorrelationAdapter extends BaseAdapter {
	/**
	 * Owning block: it supplies the item limits, the more-row listener, the context and the ids
	 * used by the click listeners.
	 */
	final SingleListBlock block;
	/** 应用的上下文对象 */
	protected Context context;
	/** 列表所展示的内容项 */
	protected ArrayList items;
	/** 分类列表最终展示的容器 */
	ListView listView;
	/** 异步下载图片Drawable工具 */
	private AsyncDrawableLoader imageLoader;
	/** 布局加载器 */
	protected LayoutInflater inflater;

	public CorrelationAdapter(SingleListBlock block, Context context, ArrayList arraylist,ListView listView) {
		super();
		this.block = block;
		this.context = context;
		// The inflater comes from the context passed in, not from the block's context.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = arraylist;
		imageLoader = new AsyncDrawableLoader();
		this.listView = listView;
	}

	protected void bindView(View view, BlockItemInfo blockitem, int i) {
		CorrelationViewHolder viewholder = (CorrelationViewHolder) view.getTag();
		viewholder.iconShadow.setImageResource(R.drawable.icon_shadow);
		if (blockitem.bigLogo != null) {
			String covUrl = blockitem.bigLogo;
			// The icon is tagged with its cover url so the async callback can find this ImageView
			// with findViewWithTag; when a row is reused, its new url replaces the tag, so a late
			// callback for the old url no longer finds it.
			viewholder.icon.setTag(covUrl);
			Drawable drawable = imageLoader.loadUrlDrawable(covUrl, new CorrelationImageCallback(this, covUrl));
			// If the loader returns no drawable at once, the view is set from the url parsed as a
			// URI, and the callback can later set the loaded drawable.
			if (drawable == null)
				viewholder.icon.setImageURI(Uri.parse(covUrl));
			else
				viewholder.icon.setImageDrawable(drawable);
		} else {
			// Clearing both tag and drawable keeps a reused row from showing or receiving the
			// previous item's cover.
			viewholder.icon.setTag(null);
			viewholder.icon.setImageDrawable(null);
		}
		viewholder.title.setText(blockitem.title);
		String introduce = blockitem.description;
		if (introduce != null && introduce.length() > 0) {
			String info = introduce.trim();
			// Non-empty descriptions are trimmed and prefixed with a localized label; null or
			// empty ones clear the summary.
			viewholder.summary.setText((new StringBuilder()).append(this.block.context.getString(R.string.listening_introduce)).append(info).toString());
		} else {
			viewholder.summary.setText("");
		}
		if (blockitem.name != null) {
			viewholder.author.setText((new StringBuilder()).append(block.context.getString(R.string.author_name_msg)).append(blockitem.name).toString());
		} else {
			viewholder.author.setText("");
		}
		// The tag is cut to at most two characters, e.g. "Fantasy" becomes "Fa"; shorter or null
		// tags are passed as they are.
		String owner = blockitem.tag;
		if (owner != null&& owner.length() > 2) {
			owner = owner.substring(0, 2);
		}
		viewholder.catalogLabel.setText(owner);
	}

	@Override
	public int getCount() {
		// One extra slot for the "more" row exists only while minItems <= size < maxItems, e.g.
		// min 1, max 5 with 3 items gives 4, with 5 items gives 5. With both limits 0, size < 0
		// never holds, so there is no extra row.
		if (items.size() < block.maxItems && items.size() >= block.minItems)
			return items.size() + 1;
		else
			return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Only positions below items.size() have an item; the more row's position has none.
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
			// The "more" tag marks this row so a later reuse as convertView is detected and
			// replaced.
			linearlayout.setTag("more");
			return linearlayout;
		}
		BlockItemInfo blockitem = (BlockItemInfo) items.get(i);
		CorrelationViewHolder correlationviewholder;
		if (view == null) {
			view = inflater.inflate(R.layout.correlation_classify_block_item,viewgroup, false);
			correlationviewholder = new CorrelationViewHolder(this);
		} else if ((view.getTag() instanceof String)&& ((String) view.getTag()).equals("more")) {
			correlationviewholder = new CorrelationViewHolder(this);
			view = inflater.inflate(R.layout.correlation_classify_block_item,viewgroup, false);
		} else {
			correlationviewholder = (CorrelationViewHolder) view.getTag();
		}
		// Listeners are recreated on every call so they point at the current item and position,
		// not at those from the row's earlier use.
		view.setOnClickListener(new ContentClickListener(this, blockitem));
		correlationviewholder.iconShadow = (ImageView) view.findViewById(R.id.correlation_classify_block_item_icon_shadow);
		correlationviewholder.icon = (ImageView) view.findViewById(R.id.correlation_classify_block_item_icon);
		correlationviewholder.title = (TextView) view.findViewById(R.id.correlation_classify_block_item_label);
		correlationviewholder.summary = (TextView) view.findViewById(R.id.correlation_classify_block_item_data);
		correlationviewholder.author = (TextView) view.findViewById(R.id.correlation_classify_block_item_author);
		correlationviewholder.catalogLabel = (TextView) view.findViewById(R.id.correlation_classify_block_item_rightimage_catalog);
		// RankClickListener keeps only the position and resolves the item through the list's
		// adapter at click time.
		correlationviewholder.catalogLabel.setOnClickListener(new RankClickListener(this, i));
		view.setBackgroundResource(R.drawable.list_item_bg);
		view.setTag(correlationviewholder);
		bindView(view, blockitem, i);
		return view;
	}
}
