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

/**
 * Adapter for the favorites list. While fewer items are loaded than owner.totalCount, it appends
 * one extra "more" row.
 */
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
		// For example, 20 items loaded of 35 total gives 21 rows; once all 35 are loaded, there is
		// no extra row.
		return items.size() < owner.totalCount ? items.size() + 1 : items.size();
	}

	public Object getItem(int paramInt) {
		return items.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView;
		// The "more" row sits at index items.size() and is shown only while loading is incomplete.
		if ((paramInt == items.size()) && (items.size() < owner.totalCount)) {
			localView = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, paramViewGroup, false);
			((TextView) localView.findViewById(R.id.more)).setText(R.string.more_content);
			// The String tag lets later recycling recognise this view as a "more" row instead of a
			// view holder.
			localView.setTag("more");
			// With fewer than 20 items in total, the row is hidden but still counted
			// in getCount.
			if (owner.totalCount < 20) {
				localView.setVisibility(View.GONE);
			}
		} else {
			FavoriteViewHolder localFavoriteViewHolder;
			if (paramView == null) {
				localFavoriteViewHolder = new FavoriteViewHolder(this);
				paramView = inflater.inflate(R.layout.bookstore_data, paramViewGroup, false);
			} else if (((paramView.getTag() instanceof String)) && (((String) paramView.getTag()).equals("more"))) {
				localFavoriteViewHolder = new FavoriteViewHolder(this);
				paramView = inflater.inflate(R.layout.bookstore_data, paramViewGroup, false);
			} else {
				localFavoriteViewHolder = (FavoriteViewHolder) paramView.getTag();
			}
			// The lookups are repeated even for reused holders, so every field is refreshed on
			// each bind.
			localFavoriteViewHolder.container = paramView.findViewById(R.id.vg1);
			localFavoriteViewHolder.icon = ((ImageView) localFavoriteViewHolder.container.findViewById(R.id.ImageView01));
			localFavoriteViewHolder.titleView = ((TextView) paramView.findViewById(R.id.TextView01));
			localFavoriteViewHolder.subtitleView = ((TextView) paramView.findViewById(R.id.TextView02));
			localFavoriteViewHolder.badgeIcon = ((ImageView) paramView.findViewById(R.id.ImageView02));
			String imageUrl = ((FavoriteItem)items.get(paramInt)).logoUrl;

			// When imageUrl is null, the icon keeps whatever image the recycled view last showed.
			if(imageUrl != null) {
				// The icon is tagged with its URL so that the async callback can find the matching
				// view later.
				localFavoriteViewHolder.icon.setTag(imageUrl);
				Drawable localDrawable = imageLoader.loadUrlDrawable(imageUrl, new TagImageLoadCallback(FavoriteAdapter.this, imageUrl));
				if(localDrawable == null) {
					// On a cache miss, the URL is set directly as a URI until the loader's
					// callback replaces it.
					localFavoriteViewHolder.icon.setImageURI(Uri.parse(((FavoriteItem)items.get(paramInt)).logoUrl));
				} else {
					localFavoriteViewHolder.icon.setImageDrawable(localDrawable);
				}
			}
			localFavoriteViewHolder.titleView.setText(((FavoriteItem)items.get(paramInt)).name);
			// A latest chapter shows the new badge. The author is appended only when present.
			if (((FavoriteItem)items.get(paramInt)).latestChapterName != null) {
				localFavoriteViewHolder.badgeIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
				localFavoriteViewHolder.badgeIcon.setVisibility(View.VISIBLE);
				localFavoriteViewHolder.subtitleView.setVisibility(View.VISIBLE);
				if (((FavoriteItem)items.get(paramInt)).authorName != null)
					localFavoriteViewHolder.subtitleView.setText(owner.mParent.getString(R.string.newest_favorite) + ":" + ((FavoriteItem)items.get(paramInt)).latestChapterName + "  " + ((FavoriteItem)items.get(paramInt)).authorName);
				else
					localFavoriteViewHolder.subtitleView.setText(owner.mParent.getString(R.string.newest_favorite) + ":" + ((FavoriteItem)items.get(paramInt)).latestChapterName);
			} else if (((FavoriteItem)items.get(paramInt)).authorName != null) {
				localFavoriteViewHolder.badgeIcon.setVisibility(View.GONE);
				localFavoriteViewHolder.subtitleView.setVisibility(View.VISIBLE);
				localFavoriteViewHolder.subtitleView.setText(owner.mParent.getString(R.string.author_favorite) + ":" + ((FavoriteItem)items.get(paramInt)).authorName);
			} else {
				localFavoriteViewHolder.badgeIcon.setVisibility(View.GONE);
				localFavoriteViewHolder.subtitleView.setVisibility(View.GONE);
			}
			// The holder is stored as the tag, overwriting any "more" marker left on a reused
			// view.
			paramView.setTag(localFavoriteViewHolder);
			localView = paramView;
		}
		return localView;
	}
}
