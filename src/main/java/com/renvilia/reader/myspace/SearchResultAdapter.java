/*
 * List adapter for the ordinary search results, binding each PageDetail to a row with title,
 * author, category and star rating, with the search keyword highlighted in red. When fewer items
 * are loaded than the total, an extra "more" row closes the list. Book rows reuse a
 * SearchResultViewHolder kept as the view tag. The "more" row is tagged with the string "more" so
 * it is never treated as a holder.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.txcf.model.PageDetail;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    final SearchResult _this;

    protected LayoutInflater inflater;
    protected Context context;
    protected ArrayList items;

    public SearchResultAdapter(SearchResult aThis, Context context, ArrayList listItems, int screenWidth, int screenHeight) {
        _this = aThis;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = listItems;
    }

    @Override
    public int getCount() {
        // Example: 20 of 45 loaded gives 21 rows; when none or all are loaded there is no extra
        // row.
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
        View nView = null;
        // The position just past the loaded results, while more remain, gets a freshly inflated
        // load-more row.
        if (position == _this.resultItems.size() && _this.resultItems.size() < _this.totalCount) {
            // 加载更多部分
            LinearLayout loadMore = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
            TextView textView = (TextView) loadMore.findViewById(R.id.more);
            textView.setText(R.string.more_content);
            convertView = loadMore;
            convertView.setTag("more");
            nView = convertView;
        }
        else {
            SearchResultViewHolder holder = null;
            if (convertView == null) {
                nView = inflater.inflate(R.layout.search_result_lv_item, parent, false);
                holder = new SearchResultViewHolder(this);
            }
            else if (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more")) {
                holder = new SearchResultViewHolder(this);
                nView = inflater.inflate(R.layout.search_result_lv_item, parent, false);
            }
            else {
                nView = convertView;
                holder = (SearchResultViewHolder) convertView.getTag();
            }

            if (holder != null && items.size() > 0 && position < items.size()) {
                // Child views are looked up on every bind, even when the holder was reused.
                holder.name = (TextView) nView.findViewById(R.id.tv_item_name);
                holder.author = (TextView) nView.findViewById(R.id.tv_item_author);
                holder.catalog = (TextView) nView.findViewById(R.id.tv_item_catalog);
                holder.rating = (RatingBar) nView.findViewById(R.id.ratingbar_item_mark);

                String title = ((PageDetail) items.get(position)).getPageTitle();
                title = title.replace(_this.keyword, "<font color='#c10404'>" + _this.keyword + "</font>");
                holder.name.setText(Html.fromHtml(title));

                if (((PageDetail) items.get(position)).getPageDate() != null) {
                    String date = ((PageDetail) items.get(position)).getPageDate();
                    // The rating is read from the page date field as text and must parse as a
                    // float.
                    float value = Float.parseFloat(date);
                    // 评分向下取整到0.5
                    int intValue = (int) (value);
                    float temp = value - intValue;
                    if (temp < 0.5)
                        value = (float) intValue;
                    else
                        value = (float) (intValue + 0.5);
                    holder.rating.setRating(value);
                }
                else
                    holder.rating.setRating(0);

                if (((PageDetail) items.get(position)).getPageSize() != null) {
                    // The author line is the localized prefix followed by the page size field, and
                    // the highlighting runs over the whole string, prefix included.
                    String aothor = context.getString(R.string.search_result_author)
                            + ((PageDetail) items.get(position)).getPageSize();
                    aothor = aothor.replace(_this.keyword, "<font color='#c10404'>" + _this.keyword + "</font>");

                    holder.author.setText(Html.fromHtml(aothor));
                }
                else
                    holder.author.setText("");

                if (((PageDetail) items.get(position)).getPageOwner() != null) {
                    String catalog = context.getString(R.string.search_result_category)
                            + ((PageDetail) items.get(position)).getPageOwner();
                    catalog = catalog.replace(_this.keyword, "<font color='#c10404'>" + _this.keyword + "</font>");
                    holder.catalog.setText(Html.fromHtml(catalog));

                }
                else
                    holder.catalog.setText(R.string.Rankcatalog);

                // Tagging with the holder lets the reuse branch find it on the next bind.
                nView.setTag(holder);
                nView.setBackgroundResource(R.drawable.list_item_bg);
            }
        }
        return nView;
    }
}
