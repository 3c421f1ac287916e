/*
 * Binds a PaperMoreListBlock's BlockItemInfo entries to rows with an icon, title, summary, month
 * and rating, plus a "more" footer row while the list size is within the owner's minCount and
 * maxCount. getView picks a footer or an item row, creates or reuses a ProductItemHolder, adds it
 * to owner.holders and calls bindItem. Icons come from AsyncDrawableLoader, and ImageLoadCallback2
 * fills them in later by finding the icon through its URL tag.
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

final class ProductItemAdapter extends BaseAdapter {

	final PaperMoreListBlock owner;

	protected Context context;

	protected LayoutInflater inflater;

	protected ArrayList items;

	/**
	 * Searched by ImageLoadCallback2 for the icon tagged with a loaded URL.
	 */
	ListView listView;

	private AsyncDrawableLoader imageLoader;

	public ProductItemAdapter(PaperMoreListBlock owner, Context context, ArrayList items, ListView listView)
	{
		this.owner = owner;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
		this.listView = listView;
		this.imageLoader = new AsyncDrawableLoader();
	}

	@Override
	public int getCount()
	{
		// One extra position for the footer when minCount <= size < maxCount. E.g. minCount 1,
		// maxCount 10: 5 items give 6 rows, 10 items give 10 rows and no footer.
		return this.items.size() < owner.maxCount && this.items.size() >= owner.minCount ? this.items.size() + 1 : this.items.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	/**
	 * Expects the view's tag to be a ProductItemHolder whose views getView has already looked up.
	 */
	protected void bindItem(View view, BlockItemInfo item, int position)
	{
		ProductItemHolder holder = (ProductItemHolder) view.getTag();

		holder.iconShadowView.setImageResource(R.drawable.icon_shadow);

		float rating = 0;
		if (item == null) {
			return;
		}
		if (item.bigLogo != null) {
			String iconUrl = item.bigLogo;
			// The URL tag lets the async callback find this icon; a row rebound to another item
			// carries a different tag, so a late image does not land in it.
			holder.iconView.setTag(iconUrl);

			Drawable drawable = imageLoader.loadUrlDrawable(iconUrl, new ImageLoadCallback2(this, iconUrl));
			// When the loader returns no drawable at once, the URL goes to setImageURI while the
			// load runs.
			if (drawable == null) {
				holder.iconView.setImageURI(Uri.parse(iconUrl));
			} else
				holder.iconView.setImageDrawable(drawable);

		}

		holder.labelView.setText(item.title);
		String defaultTxt = item.summary;
		if (defaultTxt != null && defaultTxt.length() > 0) {
			// The summary is trimmed, and a null or empty one becomes "", so a recycled row does
			// not keep old text.
			defaultTxt = defaultTxt.trim();
			holder.dataView.setText(defaultTxt);
		} else {
			holder.dataView.setText("");
		}

		if (item.month != null) {
			holder.monthView.setText(item.month);
		} else {
			holder.monthView.setText("");
		}

		// praise must parse as a float; if it does not, the exception is printed and the bar keeps
		// the rating it had before.
		try {
			if (item.praise != null) {
				holder.ratingBar.setRating(Float.valueOf(item.praise));
			} else {
				holder.ratingBar.setRating(rating);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;

		if (this.items != null) {
			// Only the position just past the last item, and only when getCount added it, becomes
			// the footer.
			if ((position == this.items.size()) && (this.items.size() >= owner.minCount) && (this.items.size() < owner.maxCount)) {
				View view = (LinearLayout) this.inflater.inflate(R.layout.bookmark_item_more, parent, false);
				view.getLayoutParams().height = ((int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout));
				((TextView) view.findViewById(R.id.more)).setText(R.string.more_content);
				view.setOnClickListener(owner.clickListener);
				// The "more" tag marks this view so that when the list recycles it for an item
				// position, a fresh item layout is inflated instead.
				view.setTag("more");
				itemView = view;
			}
			else {
				BlockItemInfo item = (BlockItemInfo) this.items.get(position);
				ProductItemHolder holder;
				if (convertView == null) {
					itemView = this.inflater.inflate(R.layout.paper_product_block_item, parent, false);
					holder = new ProductItemHolder(owner);

				} else if ((convertView.getTag() instanceof String) && ((String) convertView.getTag()).equals("more")) {
					itemView = this.inflater.inflate(R.layout.paper_product_block_item, parent, false);
					holder = new ProductItemHolder(owner);
				} else {
					holder = (ProductItemHolder) itemView.getTag();
				}

				// Views are looked up again on every call, including when a holder is reused.
				holder.iconView = ((ImageView) itemView.findViewById(R.id.paper_product_block_item_icon));
				holder.labelView = ((TextView) itemView.findViewById(R.id.paper_product_block_item_label));
				holder.dataView = ((TextView) itemView.findViewById(R.id.paper_product_block_item_data));
				holder.monthView = ((TextView) itemView.findViewById(R.id.paper_product_block_item_month));
				holder.iconShadowView = ((ImageView) itemView.findViewById(R.id.paper_product_block_item_icon_shadow));

				holder.ratingBar = ((RatingBar) itemView.findViewById(R.id.paper_product_block_item_rightimage_ratingbar));

				itemView.setBackgroundResource(R.drawable.list_item_bg);
				itemView.setTag(holder);

				// The holder is added to owner.holders on every call, including when an existing
				// holder is reused.
				owner.holders.add(holder);
				bindItem(itemView, item, position);
			}

		}
		return itemView;
	}

}
