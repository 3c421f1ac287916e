/*
 * List adapter for the owner's book entries that adds one trailing "more" row while fewer than
 * totalCount entries are loaded. Book rows are recycled through a RecentReadViewHolder kept in the
 * view tag. The "more" row carries the string tag "more" and is never reused for a book. Cover
 * images load through AsyncDrawableLoader, and each icon is tagged with its url so
 * CoverImageCallback can find the row later.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

class RecentReadAdapter extends BaseAdapter {
	final BookOrderMoreView owner;
	public RecentReadAdapter(BookOrderMoreView owner,Context context, ArrayList entries) {
		super();
		this.owner=owner;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = entries;
		imageLoader = new AsyncDrawableLoader();
		// Dimensions are read once here; bindView uses them to reserve room for the listening-book
		// icon.
		listenBookWidth = (int) owner.getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
		listenBookIconMarginLeft = (int)owner.getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
		padding = (int)owner.getResources().getDimension(R.dimen.Common_Padding2);
	}

	protected void bindView(View view, BlockItemInfo entry) {
		RecentReadViewHolder holder = (RecentReadViewHolder) view.getTag();
		String titleText = "", detailText = "";
		if(entry.title != null){
			titleText = entry.title;
		}
		// A row counts as new only when it is flagged new and has a type; its subtitle must also
		// be non-empty for the new icon to show.
		boolean isNewEntry = entry.isNew && entry.type != null;
		if (entry.author != null) {
			detailText += context.getString(R.string.util_author_text) + entry.author;
		} 
		
		if("5".equalsIgnoreCase(entry.type)){
			// Recomputed on every bind because this one field is shared by all rows.
			listenBookExtraWidth = listenBookWidth + listenBookIconMarginLeft + padding;
			holder.listenBookIcon.setVisibility(View.VISIBLE);
		} else{
			listenBookExtraWidth = 0;
			holder.listenBookIcon.setVisibility(View.GONE);
		}
				
		DisplayMetrics dm = new DisplayMetrics();
		owner.mParent.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		if(isNewEntry && entry.subtitle != null && entry.subtitle.length() > 0) {
			detailText = entry.subtitle + " " + detailText;
			holder.newIcon.setVisibility(View.VISIBLE);
			// The label's maximum width subtracts the left icon area twice when the new icon shows
			// and once otherwise. With a 720 px screen, an icon area of 60 and no listening icon,
			// that gives 600 or 660.
			int maxViewWidth = screenWidth - (owner.networkIconWidth + owner.frontIconX + owner.text1X) * 2 - listenBookExtraWidth;
			holder.label.setMaxWidth(maxViewWidth);
		}else {
			holder.newIcon.setVisibility(View.GONE);
			int maxViewWidth = screenWidth - (owner.networkIconWidth + owner.frontIconX + owner.text1X) - listenBookExtraWidth;
			holder.label.setMaxWidth(maxViewWidth);
		}
			
		holder.label.setText(titleText + "   ");//add space for ...   
		holder.data.setText(detailText);
		if (entry.imageUrl != null){
			String url = entry.imageUrl;
			// The tag is set before loading so a drawable arriving later lands only if this row
			// still shows the same url.
			holder.icon.setTag(url);
			android.graphics.drawable.Drawable fileDrawable = imageLoader.loadUrlDrawable(url,
			    new CoverImageCallback(this,url));
			// When the loader returns null, the default cover shows until the callback replaces
			// it.
			if(fileDrawable == null){
				holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
			}else{
				holder.icon.setImageDrawable(fileDrawable);
			}
		}else{
			// Clearing the tag keeps a late callback for this row's previous url from overwriting
			// the default cover.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
		}
	}

	@Override
    public int getCount() {
        // One extra row while fewer than totalCount are loaded: 20 of 35 gives a count of 21, and
        // 35 of 35 gives 35.
        return items.size() < owner.totalCount ? items.size() + 1 : items.size();
	}

	@Override
    public Object getItem(int position) {
		return items.get(position);
	}

	// The item ID is its position in the items array
	@Override
    public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is null when no view can be recycled; a recycled "more"
	 * view is not reused for a book item.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if(items.size() < owner.totalCount && position == items.size()) {
			LinearLayout moreView = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
			// set text and image
			TextView textView = (TextView)moreView.findViewById(R.id.more);
			textView.setText(R.string.more_content);
			moreView.setTag("more");
			// The "more" row is hidden when the total is 20 or fewer, though it still takes up a
			// position.
			if(owner.totalCount <= 20)
				moreView.setVisibility(View.GONE);
			return moreView;
		} else {
		return getBasicItemView(
				position == items.size() ? 0 : position, convertView, parent);
		}
	}
	
	private int listenBookExtraWidth ;
	private int listenBookWidth ;
	private int listenBookIconMarginLeft;
	private int padding;
	
	protected View getBasicItemView(int position, View convertView,
			ViewGroup parent) {
		BlockItemInfo entry = (BlockItemInfo) items.get(position);
		RecentReadViewHolder holder = null;
		if (convertView == null || (convertView != null && convertView.getTag() instanceof String && 
				((String)convertView.getTag()).equals("more"))) {
			holder = new RecentReadViewHolder(this);
			convertView = inflater.inflate(R.layout.recently_read_block_item, parent, false);
			holder.container = convertView.findViewById(R.id.vg1);
			holder.label = (TextView) convertView.findViewById(R.id.recently_read_block_item_label);
			holder.data = (TextView) convertView.findViewById(R.id.recently_read_block_item_data);
			holder.icon = (ImageView) holder.container.findViewById(R.id.recently_read_block_item_icon);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.recently_read_block_item_iconnew);
			holder.listenBookIcon = (ImageView) convertView.findViewById(R.id.recently_read_block_item_listenbook_icon);
			convertView.findViewById(R.id.divder).setVisibility(View.GONE);
		} else {
			holder = (RecentReadViewHolder) convertView.getTag();
		}
		// The holder is stored on every path so bindView can read it back from the tag.
		convertView.setTag(holder);
		if (holder != null)
			bindView(convertView, entry);
		// Clears any pressed state the recycled view carried.
		convertView.setPressed(false);
		return convertView;
	}

	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList items;
	private AsyncDrawableLoader imageLoader;

}
