/*
 * Backs the subscription list. Each data row shows a BlockItemInfo's title, subtitle, new icon and
 * cover, plus either an unsubscribe button or a prepay description, and a trailing "more" footer
 * appears while fewer items are loaded than totalCount. getView builds or reuses rows through
 * ViewHolder3 tags, binds them, and attaches per-position listeners for the cover, the row and the
 * unsubscribe button. Covers load through AsyncDrawableLoader, and ImageLoadCallbackImpl fills the
 * tagged view later.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class SubscriptionAdapter extends BaseAdapter {
	final MySubscriptionView subscriptionView;
	protected LayoutInflater inflater;

	/**
	 * The list passed in is stored as is and read by index, and its elements are cast to
	 * BlockItemInfo.
	 */
	protected ArrayList items;

	protected Context context;

	private AsyncDrawableLoader imageLoader;

	private int itemWidth;

	private int itemPadding;

	private int moreThreshold;

	public SubscriptionAdapter(MySubscriptionView a, Context context, ArrayList items) {
		super();
		this.subscriptionView = a;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.imageLoader = new AsyncDrawableLoader();
		this.itemWidth = (int) a.getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
		this.moreThreshold = (int) a.getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
		this.itemPadding = (int) a.getResources().getDimension(R.dimen.Common_Padding2);

	}

	/**
	 * Fills a row's holder from item. The cover's tag is set to its path so the async callback can
	 * find it, or cleared when there is no path so a recycled row stops matching an old URL.
	 */
	protected void bindView(View view, BlockItemInfo item) {
		ViewHolder3 holder = (ViewHolder3) view.getTag();
		String title = "";
		if (item.title != null) {
			title = item.title.trim();
		}
		if (item.isMore && item.extraData != null) {
		}
		String data = "";
		if (item.subtitle != null) {
			data = item.subtitle;
		}
		if (item.newFlag == 1) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.GONE);
		}
		holder.titleView.setText(title);
		holder.dataView.setText(data);

		if (item.coverPath != null) {
			final String path = item.coverPath;
			Logger.logInfo("MySubscription", "MySubscription path="+path);
			holder.coverView.setTag(path);
			// When the loader returns null, the default book image is shown, and the callback may
			// replace it later through the tag.
			Drawable d = imageLoader.loadUrlDrawable(path, new ImageLoadCallbackImpl(SubscriptionAdapter.this, path));
			if (d == null) {
				
				holder.coverView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
				Logger.logInfo("MySubscription", "MySubscription cachedImage=null");
			} else {
				holder.coverView.setImageDrawable(d);
			}
		} else {
			holder.coverView.setTag(null);
		}
		// prepaid items show their description instead of the unsubscribe button
		if(item!=null && item.prepayText!=null){
			holder.unsubscribeButton.setVisibility(Button.INVISIBLE);
			holder.prepayView.setVisibility(View.VISIBLE);
			holder.prepayView.setText(item.prepayText);
		}else{
			holder.unsubscribeButton.setVisibility(Button.VISIBLE);
			holder.prepayView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		// One footer row is added while not all items are loaded: 20 items of a totalCount of 35
		// gives 21 rows, and 35 of 35 gives 35.
		return items.size() < subscriptionView.totalCount ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = null;
		// The footer is the row just past the last item, and it is hidden when totalCount is 20 or
		// less.
		if (items.size() < subscriptionView.totalCount && position == items.size()) {
			LinearLayout parentLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
			TextView more = (TextView) parentLayout.findViewById(R.id.more);
			more.setText(R.string.more_content);
			parentLayout.setTag("more");
			if (subscriptionView.totalCount <= 20) {
				parentLayout.setVisibility(View.GONE);
			}
			parentLayout.setClickable(true);
			parentLayout.setOnClickListener(new LoadMoreClickListener4(this));
			cv = parentLayout;
		}

		else {
			
			ViewHolder3 holder = null;
			int index = 0;
			if (position == items.size()) {
				index = 0;
			} else {
				index = position;
			}
			final BlockItemInfo item = (BlockItemInfo) items.get(index);
			// A recycled view is reused only if its tag is not the "more" string, so footer
			// layouts are never rebound as item rows.
			if (convertView != null && !(convertView != null && convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more"))) {
				holder = (ViewHolder3) convertView.getTag();
				cv = convertView;
			} else {
				holder = new ViewHolder3(this);
				cv = inflater.inflate(R.layout.brand_subscription_block_item, parent, false);

				holder.container = cv.findViewById(R.id.vg1);
				holder.titleView = (TextView) cv.findViewById(R.id.brand_subscription_block_item_label);
				holder.dataView = (TextView) cv.findViewById(R.id.brand_subscription_block_item_data);

				holder.coverView = (ImageView) holder.container.findViewById(R.id.brand_subscription_block_item_image_cover);
				holder.newIcon = (ImageView) cv.findViewById(R.id.brand_subscription_block_item_iconnew);

				holder.unsubscribeButton = (Button) cv.findViewById(R.id.brand_subscription_block_item_unsubscrib_button);
				holder.prepayView = (TextView) cv.findViewById(R.id.brand_subscription_block_item_prepay_description);
				

				View divderView = cv.findViewById(R.id.divder);

				divderView.setVisibility(View.GONE);
			}

			// New rows get their holder as tag here, and bindView reads it back.
			cv.setTag(holder);
			if (holder != null) {
				bindView(cv, item);
			}

			// Listeners are replaced on every bind so clicks use this row's current position
			// rather than the one a recycled view had.
			cv.setPressed(false);
			holder.coverView.setClickable(true);
			holder.coverView.setOnClickListener(new BlockCatalogClickListener(this, position));
			cv.setClickable(true);
			cv.setOnClickListener(new BookClickListener3(this, position));
			holder.unsubscribeButton.setOnClickListener(new UnsubscribeClickListener2(this,position));
			
		}
		return cv;

	}

	
}
