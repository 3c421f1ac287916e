/*
 * Turns BlockItemInfo entries into shopping rows with a cover image, title, author, rating, stock
 * status, a struck-through original price and the lowest price. It can add one "more" row whose
 * tap goes to the owning ListBlock3's click listener. getCount and getView test the owner's
 * minCount and maxCount the same way, so the extra row sits at index items.size(). Covers load
 * through AsyncDrawableLoader, and each icon is tagged with its URL so ShoppingImageCallback can
 * find it in listView when loading ends.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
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
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * ListBlock的Item的适配器
 * 
 * 
 */
final class ShoppingBlockAdapter extends BaseAdapter {

	/**
	 * Each element must be a BlockItemInfo; the list is shared with the owning block.
	 */
	protected ArrayList items;
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * One loader per adapter; its callbacks find their views through listView, so that must be the
	 * list this adapter is attached to.
	 */
	private AsyncDrawableLoader imageLoader;
	/**
	 * Set from the block's field at construction; ShoppingImageCallback searches it for icons by
	 * tag.
	 */
	ListView listView;

	final ListBlock3 owner;

	public ShoppingBlockAdapter(ListBlock3 block, Context c, ArrayList items,ListView listView) {
		owner = block;
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		imageLoader = new AsyncDrawableLoader();
		this.listView = listView;
	}

	/**
	 * Fills a shopping row from the item; fields that are null leave the recycled view's old
	 * values, except author and prices, which are cleared.
	 */
	protected void bindView(View v, BlockItemInfo i,int position) {

		ShoppingBlockViewHolder holder = (ShoppingBlockViewHolder) v.getTag();
		// The shadow overlay is set again on each bind.
		holder.iconShadow.setImageResource(R.drawable.icon_shadow);
		// 检查图片是否为null
		if (i.bigLogo != null) {
			// 获取图片的URL
			String url = i.bigLogo;
			// 将URL设置给holder的tag
			holder.icon.setTag(url);
			// 是否为缓存中的图片资源
			Drawable drawable = imageLoader.loadUrlDrawable(url,
					new ShoppingImageCallback(this, url));
			// A null result means the image is not cached yet, so the row shows setImageURI of the
			// address until the callback delivers the loaded drawable.
			if (drawable == null) {
				holder.icon.setImageURI(Uri.parse(url));
			} else {
				holder.icon.setImageDrawable(drawable);
			}
		}
		
		// Status "1" shows the in-stock text in green and "0" the out-of-stock text in gray; any
		// other non-null value leaves the recycled text unchanged.
		if (i.saleStatus != null) {
			if("1".equals(i.saleStatus)) {
				holder.saleStatus.setTextColor(owner.context.getResources().getColor(R.color.Unite_Green_Text)); 
				holder.saleStatus.setText(R.string.have_goods);
			}else if("0".equals(i.saleStatus)){
				holder.saleStatus.setTextColor(owner.context.getResources().getColor(R.color.Unite_Gray_Text)); 
				holder.saleStatus.setText(R.string.none_goods);
			}
		}else {
			holder.saleStatus.setVisibility(View.GONE);
		}
		
		if (i.title != null) {
			holder.label.setText(i.title);
		}
		
		if(i.score != null){
			// A score that is not a number makes Float.valueOf throw NumberFormatException, which
			// escapes getView.
			holder.rating.setRating(Float.valueOf(i.score));
		}

		if (i.name != null) {

			holder.author.setText(i.name);
		}else{
			holder.author.setText("");
		}

		holder.originalPriceLetter.setText(owner.context.getString(R.string.original_cost_msg));//原		
		if (i.price != null) {
			// The formatted price is followed by the currency string, and the strike spans the
			// whole string from index 0 to its length.
			String orignPrice = PriceFormatter.formatPrice(i.price) + owner.context.getString(R.string.dollar_msg);
			SpannableString sp = new SpannableString(orignPrice);
			sp.setSpan(new StrikethroughSpan(),0 ,orignPrice.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 添加删除线 
			holder.originalPrice.setText(sp);
		} else {
			holder.originalPrice.setText("");
		}
		
		holder.sellingPriceLetter.setText(owner.context.getString(R.string.minimum_price_msg));//低
		
		if (i.minPrice != null) {
			String minPrice = PriceFormatter.formatPrice(i.minPrice) + owner.context.getString(R.string.dollar_msg);
			if (i.subText != null){
				// The sub text goes inside the bracket strings after the formatted lowest price
				// and currency.
				minPrice = minPrice + owner.context.getString(R.string.brackets_left) + i.subText + owner.context.getString(R.string.brackets_right) ;
			}
			holder.sellingPrice.setText(minPrice);
		} else {
			holder.sellingPrice.setText("");
		}
		
	}

	public int getCount() {
		// For example, minCount 0, maxCount 5 and 3 items give 4 rows, the fourth being the more
		// row, while 5 items give 5 rows. With both counts 0, as the short ListBlock3 constructor
		// passes, no size is below 0, so no more row is added.
		if ((items.size() < owner.maxCount)&&(items.size() >= owner.minCount)) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	public Object getItem(int index) {
		// The index must be below items.size(); the more row's index is not a valid argument here.
		return items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ShoppingBlockViewHolder holder = null;
		// This is the same test as in getCount, so the more row is built only at the one extra
		// position getCount added.
		if ((position == items.size())&&(items.size()>=owner.minCount)&&(items.size()<owner.maxCount)) {
			LinearLayout container = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			// The row height comes from ListItem_height_layout and is set in code after inflating.
			container.getLayoutParams().height = (int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			TextView more = (TextView) container.findViewById(R.id.more);
			more.setText(R.string.more_content);
			container.setOnClickListener(owner.clickListener);
			// The "more" tag lets a later getView recognize this view when it is recycled and
			// inflate a fresh item layout instead of casting the tag to a holder.
			container.setTag("more");
			return container;

		} else {
			
			final BlockItemInfo i = (BlockItemInfo) items.get(position);

		
			if (v == null) {
				holder = new ShoppingBlockViewHolder(this);
				v = inflater.inflate(R.layout.shopping_block_item, parent, false);
			} else {
				// Checking instanceof String first avoids a ClassCastException, since a recycled
				// more row carries a String tag rather than a holder.
				if ((v.getTag() instanceof String)
						&& (((String) v.getTag()).equals("more"))) {
					holder = new ShoppingBlockViewHolder(this);
					v = inflater.inflate(R.layout.shopping_block_item, parent,
							false);
				} else {
					holder = (ShoppingBlockViewHolder) v.getTag();
				}
			}
			
			// All child views are looked up again on each call, even when the holder is reused.
			holder.icon =
				(ImageView) v.findViewById(R.id.shopping_block_item_icon);
			holder.label = 
				(TextView) v.findViewById(R.id.shopping_block_item_label);
			holder.author = 
				(TextView) v.findViewById(R.id.shopping_block_item_author);
			holder.rating = 
				(RatingBar) v.findViewById(R.id.shopping_block_item_rightimage_ratingbar);
			holder.originalPrice = 
				(TextView) v.findViewById(R.id.shopping_block_item_original_cost);
			holder.sellingPrice = 
				(TextView) v.findViewById(R.id.shopping_block_item_minimum_selling_price);
			
			holder.iconShadow = 
				(ImageView) v.findViewById(R.id.shopping_block_item_icon_shadow);
			holder.saleStatus = 
				(TextView) v.findViewById(R.id.cover_name_synopsis_block_item_saleStatus);
			holder.sellingPriceLetter = (TextView) v.findViewById(R.id.shopping_block_item_minimum_selling_price_letter);
			holder.originalPriceLetter = (TextView) v.findViewById(R.id.shopping_block_item_original_cost_letter);
			v.setBackgroundResource(R.drawable.list_item_bg);
			v.setTag(holder);
			// The tag must be set before bindView, which reads the holder from it.
			bindView(v, i,position);

		return v;
		}
	}
}
