/*
 * List adapter for the physical-book block of the search results. It binds each ContentInfo item
 * to a shopping row with title, author, rating, lowest and original prices and stock status,
 * highlighting the search keyword in red. When fewer items are loaded than the result total, one
 * extra "more" row is appended. Book rows are reused through a ShoppingBlockViewHolder stored as
 * the view tag, while the "more" row is tagged with the string "more" so it is never reused as a
 * book row.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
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

/**
 * Reads totalCount, catalogList, keyword and string and color resources from the owning search
 * result screen.
 */
class SearchBlockAdapter extends BaseAdapter {

    final SearchResult _this;

    protected LayoutInflater inflater;
    protected Context context;
    protected ArrayList items;

    /**
     * Holder of the row currently being bound: findViews replaces it and getView reads it right
     * after, so it is only meaningful within one getView call.
     */
    private ShoppingBlockViewHolder holder = null;

    public SearchBlockAdapter(SearchResult aThis, Context context, ArrayList listItems, int screenWidth, int screenHeight) {
        _this = aThis;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = listItems;
    }

    /**
     * Creates a new holder and looks up every child of the row once, so a recycled row can skip
     * these findViewById calls.
     */
    protected void findViews(View alternateView) {
        holder = new ShoppingBlockViewHolder(this);
        holder.label = (TextView) alternateView.findViewById(R.id.shopping_block_item_label);
        holder.author = (TextView) alternateView.findViewById(R.id.shopping_block_item_author);
        holder.originalCostLabel = (TextView) alternateView.findViewById(R.id.shopping_block_item_original_cost_letter);
        holder.originalCost = (TextView) alternateView.findViewById(R.id.shopping_block_item_original_cost);
        holder.minPriceLabel = (TextView) alternateView
                .findViewById(R.id.shopping_block_item_minimum_selling_price_letter);
        holder.minPrice = (TextView) alternateView.findViewById(R.id.shopping_block_item_minimum_selling_price);
        holder.saleStatus = (TextView) alternateView.findViewById(R.id.cover_name_synopsis_block_item_saleStatus);
        holder.icon = (ImageView) alternateView.findViewById(R.id.shopping_block_item_icon);
        holder.rating = (RatingBar) alternateView.findViewById(R.id.shopping_block_item_rightimage_ratingbar);
        holder.iconShadow = (ImageView) alternateView.findViewById(R.id.shopping_block_item_icon_shadow);
    }

    @Override
    public int getCount() {
        // Example: 20 items of 45 total gives 21 rows, the last being the "more" row. With no
        // items, or with all items loaded, the count equals the item count.
        if (items.size() < _this.totalCount && items.size() != 0) {
            return (items.size() + 1);
        }
        else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View nView;
        // The position just past the loaded catalog entries becomes the load-more row, but only
        // while more entries remain and at least one is loaded. This row is inflated fresh each
        // time and never reuses convertView.
        if (position == _this.catalogList.size() && _this.catalogList.size() < _this.totalCount
                && _this.catalogList.size() != 0) {

            // 加载更多部分
            LinearLayout loadMore = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
            TextView textView = (TextView) loadMore.findViewById(R.id.more);
            textView.setText(R.string.more_content);
            convertView = loadMore;
            // The "more" tag lets later getView calls recognise this view instead of casting its
            // tag to a holder.
            convertView.setTag("more");
            nView = convertView;
        }
        else {
            if (convertView == null) {
                nView = inflater.inflate(R.layout.shopping_block_item, null);
                findViews(nView);
            }
            else {
                // A recycled "more" row carries no holder, so a new book row is inflated instead.
                if (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more")) {
                    nView = inflater.inflate(R.layout.shopping_block_item, parent, false);
                    findViews(nView);
                }
                else {
                    holder = (ShoppingBlockViewHolder) convertView.getTag();
                    nView = convertView;
                }
            }

            // Only positions backed by an item are bound. Otherwise the view is returned as
            // inflated or recycled.
            if (holder != null && items.size() > 0 && position < items.size()) {
                ContentInfo bookInfo = (ContentInfo) items.get(position);

                holder.label.setText(((ContentInfo) items.get(position)).getContentName());

                if (((ContentInfo) items.get(position)).getAuthorName() != null) {
                    holder.author.setText(((ContentInfo) items.get(position)).getAuthorName());
                }

                holder.originalCostLabel.setText(_this.getString(R.string.abstract_book_originalcost_physical)
                        + _this.getString(R.string.string_util_coon));

                // A missing or unparsable star rank shows as zero stars.
                float starRank = 0f;
                if (bookInfo.getStarRank() != null) {
                    try {
                        starRank = Float.parseFloat(bookInfo.getStarRank());
                    } catch (NumberFormatException e) {
                        starRank = 0f;
                    }
                }
                holder.rating.setRating(starRank);

                holder.minPriceLabel.setText(_this.getString(R.string.abstract_book_lowestcost_physical)
                        + _this.getString(R.string.string_util_coon));

                // Prices are handled as hundredths: for example "1990" becomes 19.9 and is shown
                // as "19.90". A blank price skips parsing and stays 0.
                if (bookInfo.getLowestPrice() != null) {
                    String price = bookInfo.getLowestPrice();
                    double minPrice = 0;
                    if (!(price == null || price.trim().length() == 0)) {
                        minPrice = PriceFormatter.parseDouble(price, 0.0) / 100.0;
                    }

                    DecimalFormat decimalFormat = new DecimalFormat("###.00");
                    String phyPrice = decimalFormat.format(minPrice);
                    // With "###.00" a zero price formats as ".00", which is replaced by "0.00".
                    // The discount is then appended in parentheses after the currency unit.
                    if (phyPrice.equals(".00"))
                        phyPrice = "0.00";
                    phyPrice += _this.getString(R.string.dollar_msg) + "(" + bookInfo.getDiscount() + ")";
                    holder.minPrice.setText(phyPrice);
                }

                // Stock value "0" shows out of stock in grey and "1" shows in stock in green. Any
                // other value leaves the status text and colour as the recycled row had them.
                if (bookInfo.getAvailable() != null) { // 有无货
                    if (bookInfo.getAvailable().equals("0")) {
                        ColorStateList color = _this.getResources().getColorStateList(R.color.Unite_Gray_Text);
                        holder.saleStatus.setTextColor(color);
                        holder.saleStatus.setText(R.string.none_goods);
                    }
                    else if (bookInfo.getAvailable().equals("1")) {
                        ColorStateList color = _this.getResources().getColorStateList(R.color.Unite_Green_Text);
                        holder.saleStatus.setTextColor(color);
                        holder.saleStatus.setText(R.string.have_goods);
                    }
                }

                holder.iconShadow.setImageResource(R.drawable.icon_shadow);

                // The big logo is preferred, and the small logo is used only when no big logo is
                // given. With neither, the icon keeps whatever it showed before.
                if (bookInfo.getBigLogo() != null) {
                    holder.icon.setImageURI(Uri.parse(bookInfo.getBigLogo()));
                }
                else if (bookInfo.getSmallLogo() != null) {
                    holder.icon.setImageURI(Uri.parse(bookInfo.getSmallLogo()));
                }

                if (bookInfo.getOriginalPrice() != null) {
                    String price = bookInfo.getOriginalPrice();
                    double origPrice = 0;
                    if (!(price == null || price.trim().length() == 0)) {
                        origPrice = PriceFormatter.parseDouble(price, 0.0) / 100.0;
                    }

                    // "##0.00" keeps the leading zero for amounts below 1, and the whole string,
                    // currency unit included, is struck through.
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    String originalCostStr = decimalFormat.format(origPrice) + _this.getString(R.string.dollar_msg);
                    SpannableString sp = new SpannableString(originalCostStr);
                    StrikethroughSpan iss = new StrikethroughSpan();
                    sp.setSpan(iss, 0, originalCostStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.originalCost.setText(sp);
                }

                // The plain title set earlier is replaced here by the version with each
                // case-sensitive occurrence of the keyword wrapped in a red font tag and rendered
                // as HTML.
                String title = ((ContentInfo) items.get(position)).getContentName();
                title = title.replace(_this.keyword, "<font color='#c10404'>" + _this.keyword + "</font>");
                holder.label.setText(Html.fromHtml(title));

                if (((ContentInfo) items.get(position)).getAuthorName() != null) {
                    String aothor = ((ContentInfo) items.get(position)).getAuthorName();
                    aothor = aothor.replace(_this.keyword, "<font color='#c10404'>" + _this.keyword + "</font>");
                    holder.author.setText(Html.fromHtml(aothor));
                }
                else
                    holder.author.setText("");

                // Storing the holder as the tag is what lets the reuse branch find it on the next
                // bind.
                nView.setTag(holder);
                nView.setBackgroundResource(R.drawable.list_item_bg);
            }
        }
        return nView;
    }
}
