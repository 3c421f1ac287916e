/*
 * List adapter for the favorites page that shows one row per FavoriteItem, plus one trailing
 * "more" row while fewer items are loaded than the page's totalCount. Item rows keep a
 * FavoriteViewHolder in the view's tag, and the "more" row is tagged with the string "more" so it
 * is never reused as an item row. Each row's logo is requested from an AsyncDrawableLoader. When
 * no drawable comes back at once, a TagImageLoadCallback later finds the icon in the page's
 * favoriteList by its URL tag.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class FavoriteAdapter
extends BaseAdapter {

	final FavoritePage owner;
	protected Context context;
	protected LayoutInflater inflater;
	private ArrayList items;

	private AsyncDrawableLoader imageLoader;

	public FavoriteAdapter(FavoritePage owner, Context context, ArrayList items) {
		super();
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
		this.items = items;
		this.imageLoader = new AsyncDrawableLoader();
	}

	// 未加载完时多出一行“更多”
	public int getCount() {
		// Example: 15 items with totalCount 40 give 16 rows; 40 items of 40 give 40 rows.
		return items.size() < owner.totalCount ? items.size() + 1 : items.size();
	}

	public Object getItem(int position) {
		// Position must be below items.size(); the trailing "more" row has no item behind it.
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The last position is the "more" row only while the list is incomplete; it is inflated
		// fresh every time and convertView is not used.
		if ((position == items.size()) && (items.size() < owner.totalCount)) {
			view = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
			((TextView) view.findViewById(R.id.more)).setText(R.string.more_content);
			view.setTag("more");
			// With fewer than 20 items in total, the row is hidden but still counted
			// in getCount.
			if (owner.totalCount < 20) {
				view.setVisibility(View.GONE);
			}
		} else {
			FavoriteViewHolder holder;
			if (convertView == null) {
				holder = new FavoriteViewHolder(this);
				convertView = inflater.inflate(R.layout.bookstore_data, parent, false);
			} else if (((convertView.getTag() instanceof String)) && (((String) convertView.getTag()).equals("more"))) {
				holder = new FavoriteViewHolder(this);
				convertView = inflater.inflate(R.layout.bookstore_data, parent, false);
			} else {
				holder = (FavoriteViewHolder) convertView.getTag();
			}
			// Child views are looked up again on every call, reused holders included, so the
			// holder caches nothing between calls.
			holder.container = convertView.findViewById(R.id.vg1);
			holder.icon = ((ImageView) holder.container.findViewById(R.id.ImageView01));
			holder.titleView = ((TextView) convertView.findViewById(R.id.TextView01));
			holder.subtitleView = ((TextView) convertView.findViewById(R.id.TextView02));
			holder.badgeIcon = ((ImageView) convertView.findViewById(R.id.ImageView02));
			String imageUrl = ((FavoriteItem)items.get(position)).logoUrl;

			if(imageUrl != null) {
				// Tagging the icon with its URL lets TagImageLoadCallback find this ImageView
				// through findViewWithTag once the image arrives.
				holder.icon.setTag(imageUrl);
				Drawable drawable = imageLoader.loadUrlDrawable(imageUrl, new TagImageLoadCallback(FavoriteAdapter.this, imageUrl));
				// A null result means the loader has nothing ready yet, so meanwhile the URL is
				// set straight onto the icon as its image URI.
				if(drawable == null) {
					holder.icon.setImageURI(Uri.parse(((FavoriteItem)items.get(position)).logoUrl));
				} else {
					holder.icon.setImageDrawable(drawable);
				}
			}
			holder.titleView.setText(((FavoriteItem)items.get(position)).name);
			// Three subtitle cases: a latest chapter shows the new badge and "label:chapter", with
			// two spaces and the author appended when an author exists; an author alone shows
			// "label:author" with no badge; neither hides the badge and the subtitle.
			if (((FavoriteItem)items.get(position)).latestChapterName != null) {
				holder.badgeIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
				holder.badgeIcon.setVisibility(View.VISIBLE);
				holder.subtitleView.setVisibility(View.VISIBLE);
				if (((FavoriteItem)items.get(position)).authorName != null)
					holder.subtitleView.setText(owner.mParent.getString(R.string.newest_favorite) + ":" + ((FavoriteItem)items.get(position)).latestChapterName + "  " + ((FavoriteItem)items.get(position)).authorName);
				else
					holder.subtitleView.setText(owner.mParent.getString(R.string.newest_favorite) + ":" + ((FavoriteItem)items.get(position)).latestChapterName);
			} else if (((FavoriteItem)items.get(position)).authorName != null) {
				holder.badgeIcon.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(owner.mParent.getString(R.string.author_favorite) + ":" + ((FavoriteItem)items.get(position)).authorName);
			} else {
				holder.badgeIcon.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.GONE);
			}
			// Storing the holder on the view lets the next call with this convertView take the
			// reuse branch.
			convertView.setTag(holder);
			view = convertView;
		}
		return view;
	}
}
