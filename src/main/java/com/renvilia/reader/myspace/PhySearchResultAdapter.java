/*
 * Renders search results as shopping rows. Each row shows name and author with the keyword
 * highlighted, star rating, lowest price, struck-through original price, stock state and cover
 * image. getCount adds a trailing "more" row only when the list is non-empty and shorter than
 * searchResult.totalCount, and getView places that row at the end. Data rows reuse convertView
 * through a ViewHolder stored as the view tag. The shared holder field carries that holder from
 * initHolder or the tag into the binding code of the same getView call. Views tagged "more" are
 * never reused for data.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.ContentInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

class PhySearchResultAdapter extends BaseAdapter {
	final PhySearchResult searchResult;
	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList items;
	/**
	 * Holder of the row being bound; getView sets it, through initHolder or from the recycled
	 * view's tag, at the start of each data row, so it is only meaningful within that call.
	 */
	private ViewHolder holder = null;

	public PhySearchResultAdapter(PhySearchResult store, Context context,
			ArrayList items, int pageIndex, int perPageCount) {
		this.searchResult = store;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Looks up every child of a shopping_block_item row once and stores them in a new holder,
	 * which getView then saves as the view's tag so recycled rows skip the lookups.
	 */
	protected void initHolder(View v) {
		holder = new ViewHolder();
		holder.labelView = (TextView) v
				.findViewById(R.id.shopping_block_item_label);
		holder.authorView = (TextView) v
				.findViewById(R.id.shopping_block_item_author);
		holder.originalCostLetterView = (TextView) v
				.findViewById(R.id.shopping_block_item_original_cost_letter);
		holder.originalCostView = (TextView) v
				.findViewById(R.id.shopping_block_item_original_cost);
		holder.minSellingPriceLetterView = (TextView) v
				.findViewById(R.id.shopping_block_item_minimum_selling_price_letter);
		holder.minSellingPriceView = (TextView) v
				.findViewById(R.id.shopping_block_item_minimum_selling_price);
		holder.saleStatusView = (TextView) v
				.findViewById(R.id.cover_name_synopsis_block_item_saleStatus);
		holder.iconView = (ImageView) v
				.findViewById(R.id.shopping_block_item_icon);
		holder.ratingBar = (RatingBar) v
				.findViewById(R.id.shopping_block_item_rightimage_ratingbar);
		holder.iconShadowView = (ImageView) v
				.findViewById(R.id.shopping_block_item_icon_shadow);
	}

	public int getCount() {
		// Example: 10 loaded out of 25 gives 11 rows, and 0 loaded gives 0 rows even when
		// totalCount is positive, so an empty result shows no more row.
		if (items.size() < searchResult.totalCount && items.size() != 0)
			return items.size() + 1;
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The footer test reads searchResult.adapterList rather than items, so it agrees with
		// getCount only while the two lists have the same size.
		if (searchResult.adapterList.size() == position
				&& searchResult.adapterList.size() < searchResult.totalCount
				&& searchResult.adapterList.size() != 0) {

			LinearLayout item = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			((TextView) item.findViewById(R.id.more))
					.setText(R.string.more_content);
			item.setTag("more");
			view = item;
		} else {
			// Three cases: nothing to recycle, a recycled data row whose tag is the holder, or a
			// recycled more row, which is re-inflated because its layout lacks the data views.
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.shopping_block_item, null);
				initHolder(view);
			} else if (!(convertView.getTag() instanceof String && ((String) convertView
					.getTag()).equals("more"))) {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.shopping_block_item,
						parent, false);
				initHolder(view);
			}

			// Binding is skipped when position is not inside items, which leaves the row unbound.
			if (holder != null && items.size() > 0 && position < items.size()) {
				ContentInfo info = (ContentInfo) items.get(position);
				// This plain name is overwritten further down by the keyword-highlighted version.
				holder.labelView.setText(((ContentInfo) items.get(position))
						.getContentName());
				if (((ContentInfo) items.get(position)).getAuthorName() != null)
					holder.authorView.setText(((ContentInfo) items
							.get(position)).getAuthorName());
				holder.originalCostLetterView.setText(searchResult
						.getString(R.string.abstract_book_originalcost_physical)
						+ searchResult.getString(R.string.string_util_coon));
				// The rating stays 0 when the rank is null or not a number: "4.5" gives 4.5, "abc"
				// gives 0.
				float starRank = 0f;
				if (info.getStarRank() != null) {
					try {
						starRank = Float.parseFloat(info.getStarRank());
					} catch (NumberFormatException e) {
						starRank = 0f;
					}
				}
				holder.ratingBar.setRating(starRank);
				holder.minSellingPriceLetterView.setText(searchResult
						.getString(R.string.abstract_book_lowestcost_physical)
						+ searchResult.getString(R.string.string_util_coon));
				if (info.getLowestPrice() != null) {

					String discountLowestPrice = info.getLowestPrice();
					double discountLw = 0;
					if (discountLowestPrice != null
							&& discountLowestPrice.trim().length() != 0) {
						// The parsed value is divided by 100, so a parsed 1250 becomes 12.5; a
						// blank string leaves 0.
						discountLw = PriceFormatter.parsePrice(
								discountLowestPrice, 0.0) / 100;
					}
					// The pattern "###.00" has no required integer digit, so 12.5 prints as
					// "12.50" but 0 prints as ".00", which the next check turns into "0.00".
					DecimalFormat myformat = new DecimalFormat("###.00");
					discountLowestPrice = myformat.format(discountLw);
					if (discountLowestPrice.equals(".00")) {
						discountLowestPrice = "0.00";
					}
					// The text becomes the formatted price, the dollar_msg string, and the
					// discount in parentheses, e.g. "12.50" + dollar_msg + "(8)".
					discountLowestPrice += searchResult
							.getString(R.string.dollar_msg)
							+ "(" + info.getDiscount() + ")";
					holder.minSellingPriceView.setText(discountLowestPrice);
				}
				// 是否有货
				if (info.getAvailable() != null) {
					// "0" shows none_goods in gray and "1" shows have_goods in green; any other
					// value leaves the status view as it was from its previous binding.
					if (info.getAvailable().equals("0")) {
						holder.saleStatusView.setTextColor(searchResult
								.getResources().getColor(
										R.color.Unite_Gray_Text));
						holder.saleStatusView.setText(R.string.none_goods);
					} else if (info.getAvailable().equals("1")) {

						holder.saleStatusView.setTextColor(searchResult
								.getResources().getColor(
										R.color.Unite_Green_Text));
						holder.saleStatusView.setText(R.string.have_goods);
					}
				}
				holder.iconShadowView.setImageResource(R.drawable.icon_shadow);
				// bigLogo wins over smallLogo; with neither, the icon keeps the image it already
				// had.
				if (info.getBigLogo() != null) {

					holder.iconView
							.setImageURI(android.net.Uri.parse(info
									.getBigLogo()));

				} else {

					if (info.getSmallLogo() != null) {
						holder.iconView
								.setImageURI(android.net.Uri.parse(info
										.getSmallLogo()));

					}
				}
				if (info.getOriginalPrice() != null) {

					String discountOriginalPrice = info.getOriginalPrice();
					double discountOr = 0;
					if (discountOriginalPrice != null
							&& discountOriginalPrice.trim().length() != 0) {
						discountOr = PriceFormatter.parsePrice(
								discountOriginalPrice, 0.0) / 100;
					}
					// "##0.00" always prints at least one integer digit, so 0.5 gives "0.50", and
					// the whole string is struck through.
					DecimalFormat myformatOr = new DecimalFormat("##0.00");
					discountOriginalPrice = myformatOr.format(discountOr)
							+ searchResult.getString(R.string.dollar_msg);

					SpannableString sp = new SpannableString(
							discountOriginalPrice);
					sp.setSpan(
							new StrikethroughSpan(),
							0,
							discountOriginalPrice.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.originalCostView.setText(sp);

				}
				String name = ((ContentInfo) items.get(position))
						.getContentName();
				// String.replace wraps every literal occurrence of the keyword in a red font tag
				// before Html.fromHtml renders it, e.g. "Deep sea" with keyword "sea" becomes
				// "Deep <font color='#c10404'>sea</font>".
				name = name.replace(searchResult.keyword,
						"<font color=\'#c10404\'>" + searchResult.keyword
								+ "</font>");
				holder.labelView.setText(Html.fromHtml(name));
				if (((ContentInfo) items.get(position)).getAuthorName() != null) {

					String authorName = ((ContentInfo) items.get(position))
							.getAuthorName();
					authorName = authorName
							.replace(searchResult.keyword,
									"<font color=\'#c10404\'>"
											+ searchResult.keyword
											+ "</font>");
					holder.authorView.setText(Html
							.fromHtml(authorName));
				} else {
					// Clears the author text so a recycled row does not keep the previous item's
					// author.
					holder.authorView.setText("");
				}

				((View) view).setTag(holder);
				((View) view).setBackgroundResource(R.drawable.list_item_bg);
			}
		}
		return view;
	}
}
