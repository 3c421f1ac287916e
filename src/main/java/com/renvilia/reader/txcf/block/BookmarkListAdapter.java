/*
 * Lists SalePromotionListBlock items as title rows, which can be followed by one extra "more" row.
 * getCount and getView test the same condition on the block's minCount and maxCount, so the extra
 * row is counted and drawn together. getView tags item rows with a BookmarkItemHolder and the more
 * row with the string "more". It uses that tag so that one kind of recycled row is never treated
 * as the other.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class BookmarkListAdapter extends BaseAdapter{
    public BookmarkListAdapter(SalePromotionListBlock block, Context context, ArrayList items) {
        super();
        mBlock  = block;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected void bindView(View container, BlockItemInfo s, int position) {
    	BookmarkItemHolder holder = (BookmarkItemHolder)container.getTag();
        holder.label.setText(s.title);
    }

    public int getCount() {
    	// Example: with minCount 1, maxCount 10 and 5 items there are 6 rows, and the last one is
    	// the more row; 10 items give just 10 rows, and 0 items give 0.
    	if(items.size() < mBlock.maxCount && items.size() >= mBlock.minCount){
    		return items.size() +1;
    	}
    	return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View subContentView, ViewGroup parent) {
        // trailing "more" row
    	if(position == items.size() && items.size() >= mBlock.minCount && items.size() < mBlock.maxCount){
            LinearLayout more = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
            TextView moreView = (TextView)more.findViewById(R.id.more);
            moreView.setText(R.string.more_content);
            more.setOnClickListener(mBlock.moreClickListener);
            more.setTag("more");
            return more;
        }
        
    	BlockItemInfo blockItemInfo  = (BlockItemInfo)items.get(position);
         BookmarkItemHolder holder;
         if (subContentView == null) {
        	 holder = new BookmarkItemHolder(this);
        	 subContentView = inflater.inflate(R.layout.month_catalog_block_item, parent, false);
         } else {
            // a recycled "more" row is not reused as an item row
            if((subContentView.getTag() instanceof String) && (((String)subContentView.getTag()).equals("more"))){
            	holder = new BookmarkItemHolder(this);
            	subContentView = inflater.inflate(R.layout.month_catalog_block_item, parent, false);
            }else{
            	holder = (BookmarkItemHolder)subContentView.getTag();
            }

         }
        // The label is looked up again on every call, so a holder taken from a recycled view is
        // refreshed as well.
        holder.label = (TextView)subContentView.findViewById(R.id.month_catalog_block_item_text);
        subContentView.setTag(holder);  
        bindView(subContentView, blockItemInfo, position);
        return subContentView;
    }

    protected Context context = null;
    protected ArrayList items = null;
    protected LayoutInflater inflater = null;
	final SalePromotionListBlock mBlock;	

}
