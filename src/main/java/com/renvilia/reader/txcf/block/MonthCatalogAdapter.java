/*
 * Lists SalePromotionListBlock items as title rows, and each row opens that item's catalog detail
 * through its own MonthCatalogClickListener. getView builds a MonthCatalogHolder and stores it as
 * the row tag, and bindView reads it back to set the title.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class MonthCatalogAdapter extends BaseAdapter{
    public MonthCatalogAdapter(SalePromotionListBlock block, Context context, ArrayList items) {
        super();
        mBlock  = block;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected void bindView(View container, BlockItemInfo s, int position) {
    	MonthCatalogHolder holder = (MonthCatalogHolder)container.getTag();
        holder.label.setText(s.title);
    }

    /**
     * There is no extra more row here; the count is just the number of items.
     */
    public int getCount() {
    	return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View subContentView, ViewGroup parent) {
        
    	BlockItemInfo blockItemInfo  = (BlockItemInfo)items.get(position);
        MonthCatalogHolder holder;
 
    		 // A new row view and holder are inflated on every call and the passed subContentView
    		 // is not reused, so each row gets a fresh click listener tied to its own position.
    		 holder = new MonthCatalogHolder(this);
        	 subContentView = inflater.inflate(R.layout.month_catalog_block_item, parent, false);
         holder.label = (TextView)subContentView.findViewById(R.id.month_catalog_block_item_text);
        subContentView.setTag(holder);  
        bindView(subContentView, blockItemInfo, position);
        subContentView.setOnClickListener(new MonthCatalogClickListener(this, position));
        return subContentView;
    }

    protected Context context = null;
    protected ArrayList items = null;
    protected LayoutInflater inflater = null;
	final SalePromotionListBlock mBlock;	

}
