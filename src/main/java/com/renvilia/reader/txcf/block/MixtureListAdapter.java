/*
 * Binds a MixtureListBlock's items into list rows and can add one trailing "more" row. getView
 * builds either the more row or an item row. For an item row it fills a MixtureViewHolder with the
 * row's views, records the holder in the block's holders list and passes it to bindItem. bindItem
 * switches between the text-only and the picture layout and asks AsyncDrawableLoader for the
 * cover. TagImageCallback2 later puts a loaded drawable into the icon that it finds by its URL
 * tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class MixtureListAdapter extends BaseAdapter {

	final MixtureListBlock block;

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	private AsyncDrawableLoader imageLoader;
	/**
	 * TagImageCallback2 searches this list for the icon whose tag matches a loaded image URL.
	 */
	ListView listView;

	public MixtureListAdapter(MixtureListBlock mixturelistblock,
			Context context, ArrayList items, ListView listView) {
		super();
		block = mixturelistblock;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listView = listView;
		this.imageLoader = new AsyncDrawableLoader();
	}

	/**
	 * A row with no image, data or publish time uses the text-only layout. Every other row uses
	 * the picture layout.
	 */
	protected void bindItem(View view, BlockItemInfo blockitem, int position) {
		final MixtureViewHolder holder = (MixtureViewHolder) view.getTag();
		if (blockitem.bigLogo == null && blockitem.summary == null
				&& blockitem.extra == null) {
			holder.layout.setVisibility(View.GONE);
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.titleLabel.setText(blockitem.title);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.textLayout.setVisibility(View.GONE);
			holder.iconShadow
					.setImageResource(R.drawable.item_bookmask_square);
			if (blockitem.bigLogo != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.iconShadow.setVisibility(View.VISIBLE);
				String filepath = blockitem.bigLogo;
				// The URL becomes the icon's tag so a later asynchronous load can find this exact
				// view; if the row is rebound to another URL first, the late image finds no match
				// and is dropped.
				holder.icon.setTag(filepath);

				Drawable cachedImage = imageLoader.loadUrlDrawable(filepath,
						new TagImageCallback2(this, filepath));
				// A null result means the image is not ready yet, so the raw path is shown through
				// a URI and the loader's callback may replace it later.
				if (cachedImage == null) {

					final Uri uri = Uri.parse(filepath);
					holder.icon.setImageURI(uri);

				} else {

					holder.icon.setImageDrawable(cachedImage);
				}
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.iconShadow.setVisibility(View.GONE);
			}
			holder.label.setText(blockitem.title);
			// Null and empty summaries both clear the view, so a recycled row does not keep the
			// previous item's text.
			if (blockitem.summary == null || blockitem.summary.length() <= 0) {
				holder.data.setText("");
			} else {
				String content = blockitem.summary.trim();
				holder.data.setText(content);
			}
			if(blockitem.extra!=null){
				
				holder.publishTime.setText(blockitem.extra);
			}else{
				holder.publishTime.setText("");
			}
		}
	}

	@Override
	public int getCount() {

		// The extra row exists only while the item count is within [minCount, maxCount). With
		// minCount 1 and maxCount 5, three items give four rows, five items give five rows and
		// zero items give zero rows.
		return items.size() < block.maxCount
				&& items.size() >= block.minCount ? items.size() + 1
				: items.size();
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
		final BlockItemInfo blockitem;
		final LinearLayout layout;
		MixtureViewHolder holder;

		// This is the same condition as getCount, so the extra row is always the last position,
		// index items.size().
		if (i == items.size() && items.size() >= block.minCount
				&& items.size() < block.maxCount) {
			layout = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, viewgroup, false);
			layout.getLayoutParams().height = (int) block.context
					.getResources().getDimension(
							R.dimen.ListItem_height_layout);

			((TextView) layout.findViewById(R.id.more))
					.setText(R.string.more_content);
			layout.setOnClickListener(block.clickListener);
			layout.setTag("more");
			return layout;
		}

		blockitem = ((BlockItemInfo) items.get(i));
		holder = null;
		// A recycled view tagged "more" has no holder and a different layout, so it is replaced by
		// a freshly inflated item row, the same as a missing view.
		if (view == null) {
			view = inflater.inflate(R.layout.photo_writing_mixture_block_item,
					viewgroup, false);
			holder = new MixtureViewHolder(block);
		} else if (view.getTag() instanceof String
				&& ((String) view.getTag()).equals("more")) {
			view = inflater.inflate(R.layout.photo_writing_mixture_block_item,
					viewgroup, false);
			holder = new MixtureViewHolder(block);
		} else {
			holder = (MixtureViewHolder) view.getTag();
		}

		// Every bind adds the holder, so a recycled holder is added again; release() walks this
		// list to recycle the icon bitmaps.
		block.holders.add(holder);
		holder.icon = ((ImageView) view
				.findViewById(R.id.photo_writing_mixture_block_item_icon));
		holder.iconShadow = (ImageView) view
				.findViewById(R.id.photo_writing_mixture_block_item_icon_shadow);
		holder.label = ((TextView) view
				.findViewById(R.id.photo_writing_mixture_block_item_label));
		holder.data = ((TextView) view
				.findViewById(R.id.photo_writing_mixture_block_item_data));
		holder.publishTime = ((TextView) view
				.findViewById(R.id.photo_writing_mixture_block_item_publishTime));
		holder.titleLabel = ((TextView) view
				.findViewById(R.id.photo_writing_mixture_block_textview_label));
		holder.layout = ((RelativeLayout) view
				.findViewById(R.id.photo_writing_mixture_block_layout));
		holder.textLayout = ((LinearLayout) view
				.findViewById(R.id.photo_writing_mixture_block_textview_layout));
		view.setBackgroundResource(R.drawable.list_item_bg);
		view.setTag(holder);
		bindItem(view, blockitem, i);
		return view;

	}

}
