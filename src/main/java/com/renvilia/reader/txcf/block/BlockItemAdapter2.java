/*
 * Builds the rows of a SingleListBlock2's list from its BlockItemInfo list, sometimes with one
 * trailing "more" row. An item row shows either a plain title or an icon with title and subtitle.
 * Icons come through AsyncDrawableLoader, with BlockImageCallback2 finding the row later by the
 * URL set as the icon's tag. The block's minCount and maxCount decide whether the "more" row
 * exists. Every holder getView binds is added to the block's holders list, which release uses to
 * recycle bitmaps.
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

/**
 * Adapter for block item
 * 
 */
final class BlockItemAdapter2 extends BaseAdapter {
	
	
	/**
	 * The owning block supplies the count limits, the "more" click listener, the context for
	 * dimensions and the holders list.
	 */
	final SingleListBlock2 block;

	public BlockItemAdapter2(SingleListBlock2 block,Context context, ArrayList list, ListView listView) {
		super();
		this.block = block;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = list;
		// One loader serves every icon this adapter binds.
		imageLoader = new AsyncDrawableLoader();
		this.listView = listView;
	}

	/**
	 * current context
	 */
	protected Context context;

	/**
	 * inflater
	 */
	protected LayoutInflater inflater;

	/**
	 * blocItem list
	 */
	protected ArrayList items;
	
	/**
	 * BlockImageCallback2 searches this list by tag when an image arrives.
	 */
	ListView listView;
	// loads the item images lazily
	private AsyncDrawableLoader imageLoader;

	/**
	 * Bind view with it's item
	 * 
	 * @param view
	 *            View
	 * @param item
	 *            BlockItemInfo
	 * @param position
	 *            int
	 */
	protected void bindView(View view, BlockItemInfo item, int position) {
		// Precondition: the view's tag is already a BlockItemHolder2 with its views found, which
		// getView sets up before calling.
		BlockItemHolder2 holder = (BlockItemHolder2) view.getTag();
		// set the label
		if(item.bigLogo == null && item.subtitle == null)
		{
			// An item with neither bigLogo nor subtitle is shown as text only;
			// SingleListBlock2.updateHeight uses the same test to count text rows.
			holder.layout.setVisibility(View.GONE);
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.titleLabel.setText(item.title);
		}
		else
		{
			holder.layout.setVisibility(View.VISIBLE);
			holder.textLayout.setVisibility(View.GONE);
			// Bind iconShadow view
			holder.iconShadow.setImageResource(R.drawable.magazine_cover);

			// Bind Icon view
			if (item.bigLogo != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.iconShadow.setVisibility(View.VISIBLE);
				String img = item.bigLogo;
				// Tagging the icon with its URL lets BlockImageCallback2 find it; when a recycled
				// row is given a new URL, a late callback for the old one no longer matches it.
				holder.icon.setTag(img);
				// BlockImageCallback2 is passed so the loader can deliver the image later; a
				// non-null result is shown at once.
				Drawable drawable = imageLoader.loadUrlDrawable(img,new BlockImageCallback2(this,img));
				if (drawable == null) {
					holder.icon.setImageURI(Uri.parse(img));
				} else {
					holder.icon.setImageDrawable(drawable);
				}
				((RelativeLayout.LayoutParams)holder.label.getLayoutParams()).leftMargin = (int)block.context.getResources()
				.getDimension(R.dimen.magazine_reading_lable_marginLeft);
				((RelativeLayout.LayoutParams)holder.content.getLayoutParams()).leftMargin = (int)block.context.getResources()
				.getDimension(R.dimen.magazine_reading_lable_marginLeft);
			} else {
				// Margins are set on every bind in both branches because a recycled row may still
				// carry the other case's layout.
				holder.icon.setVisibility(View.GONE);
				holder.iconShadow.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams)holder.label.getLayoutParams()).leftMargin = (int)block.context.getResources()
				.getDimension(R.dimen.magazine_reading_block_shaow_marginLeft);	
				((RelativeLayout.LayoutParams)holder.content.getLayoutParams()).leftMargin = (int)block.context.getResources()
				.getDimension(R.dimen.magazine_reading_block_shaow_marginLeft);	
			}

			// Bind title label
			if (item.title != null) {
				holder.label.setText(item.title);
			} else {
				// Cleared rather than left alone, since a recycled row may still hold the previous
				// item's text.
				holder.label.setText("");
			}	

			// Bind content
			if (item.subtitle != null) {
				holder.content.setText(item.subtitle);
			} else {
				holder.content.setText("");
			}	
		}
	}

	@Override
	public int getCount() {
		// One extra row is counted when minCount <= size < maxCount. Example with minCount 2 and
		// maxCount 5: 3 items give 4 rows, 5 items give 5 and 1 item gives 1.
		return items.size() < block.maxCount && items.size() >= block.minCount ? items.size() + 1 : items.size();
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
		// Same condition as getCount, so only the extra last position becomes the "more" row.
		if (position == items.size() && items.size() >= block.minCount && items.size() < block.maxCount) {
			LinearLayout moreLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
			moreLayout.getLayoutParams().height = (int) block.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			((TextView) moreLayout.findViewById(R.id.more)).setText(R.string.more_content);
			moreLayout.setOnClickListener(block.clickListener);
			// The String tag marks this view as the "more" row, so a later getView will not reuse
			// it as an item row.
			moreLayout.setTag("more");
			return moreLayout;
		} else {
			View v = convertView;
			BlockItemHolder2 holder = null;
			// acquire the current block item
			BlockItemInfo entry = (BlockItemInfo) items.get(position);

			if (v == null) {
				holder = new BlockItemHolder2(block);
				// need to create it
				v = inflater.inflate(R.layout.magazine_reading_block_item, parent, false);
			} else {
				// A recycled "more" row has a String tag instead of a holder, so a fresh item view
				// is inflated.
				if (v.getTag() instanceof String && ((String) v.getTag()).equals("more")) {
					holder = new BlockItemHolder2(block);
					v = inflater.inflate(R.layout.magazine_reading_block_item, parent, false);
				} else {
					// get item holder
					holder = (BlockItemHolder2) v.getTag();
				}
			}
			// Every call adds its holder, reused ones too, so one holder can appear many times in
			// the block's list.
			block.holders.add(holder);

			// Child views are looked up on every call, not only when the view is created.
			holder.icon = (ImageView) v.findViewById(R.id.magazine_reading_block_item_icon);
			holder.iconShadow = (ImageView) v.findViewById(R.id.magazine_reading_block_item_icon_shadow);
			holder.label = (TextView) v.findViewById(R.id.magazine_reading_block_item_label);
			holder.content = (TextView) v.findViewById(R.id.magazine_block_item_content);
			holder.titleLabel = (TextView) v.findViewById(R.id.magazine_reading_block_textview_label);
			holder.layout = (RelativeLayout) v.findViewById(R.id.magazine_reading_block_layout);
			holder.textLayout = (LinearLayout) v.findViewById(R.id.magazine_reading_block_textview_layout);


			// The block item
			v.setBackgroundResource(R.drawable.list_item_bg);
			// The tag must be set before bindView, which reads the holder back from it.
			v.setTag(holder);

			// Bind data view
			bindView(v, entry, position);
			return v;
		}
	}
}
