/*
 * Adapter that shows the CardContent goods of a GoodListBlock, one row each, with a 1-based index,
 * the name, a unit price line and a quantity line. Rows are recycled through a GoodViewHolder kept
 * as the view's tag. When the owning block is in reserve mode, the name is drawn in link color and
 * opens the good's detail screen through GoodDetailClickListener.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.CardContent;

import java.util.ArrayList;

final class GoodListAdapter extends BaseAdapter {
	/**
	 * Block whose reserveMode decides whether names are clickable.
	 */
	final GoodListBlock owner;
	
	Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list whose entries are cast to CardContent when each row is bound.
	 */
	ArrayList goods; 
    
    public GoodListAdapter(GoodListBlock owner, Context c, ArrayList gs){
    	this.owner = owner;
    	context = c;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	goods = gs;
		Logger.logInfo("devuser", "ListWithOneIconTextBlockAdapter" );
    }
    
    @Override
    public int getCount() { 
    	 
        return goods.size(); 
    } 

    @Override 
    public Object getItem(int position) { 
        return goods.get(position); 
    } 
  
    @Override 
    public long getItemId(int position) { 
        return position;
    } 
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent){
    	View item;
    	GoodViewHolder holder;
    	// A fresh row is inflated and its views are cached once; a recycled row reuses the holder
    	// stored in its tag.
    	if (convertView == null) {
    		item = inflater.inflate(R.layout.confirm_delivery_listview_item, null);
    		holder = new GoodViewHolder(this);
    		holder.prefixView = (TextView)item.findViewById(R.id.comfirm_delivery_listview_item_good_pre);
    		holder.nameView = (TextView)item.findViewById(R.id.comfirm_delivery_listview_item_good);
    		holder.priceView = (TextView)item.findViewById(R.id.comfirm_delivery_listview_item_price);
    		holder.countView = (TextView)item.findViewById(R.id.comfirm_delivery_listview_item_count);
    		holder.indexView = (TextView)item.findViewById(R.id.comfirm_delivery_listview_item_good_count);
			item.setTag(holder);
    	} else {
    		item = convertView; 
    		holder = (GoodViewHolder) item.getTag(); 
    	}
    	
		// A NullPointerException anywhere below stops binding, and the row is returned with only
		// the fields set before it.
		try {
			/** 商品名 **/
			String goodName = ((CardContent) goods.get(position)).getContentName();
			holder.prefixView.setVisibility(View.VISIBLE);
			holder.nameView.setText(goodName);
			// Color and listener are set only in reserve mode; since the mode is fixed for the
			// block, recycled rows never mix the two styles.
			if(owner.reserveMode){
				holder.nameView.setTextColor(context.getResources().getColor(R.color.Unite_Link_Text));
				holder.nameView.setOnClickListener(new GoodDetailClickListener(this, position));
			}
			Logger.logInfo("GoodList", "getView goodName==" + goodName);
			
			/** 商品单价 **/
			String goodPrice = PriceFormatter.formatPrice(((CardContent) goods.get(position)).getSinglePrice());
			String singleText = context.getResources().getString(R.string.order_singleprice_text);
			String quanText = context.getResources().getString(R.string.shoppingcart_price2);
			// Unit price text is the label, the formatted price, then the suffix string, joined
			// with no separators.
			holder.priceView.setText(singleText + goodPrice + quanText);
			Logger.logInfo("GoodList", "getView goodPrice==" + goodPrice);
			
			/** 商品数目 **/
			int goodCount = ((CardContent) goods.get(position)).getCount();
			
			String countText = context.getResources().getString(R.string.order_count_text);
			holder.countView.setText(countText + goodCount);	
			Logger.logInfo("GoodList", "getView goodCount==" + goodCount);
			
			/** 序号 **/
			int num = position + 1;
			// Position 0 shows "1.", position 4 shows "5.".
			holder.indexView.setText(num + ".");
			Logger.logInfo("GoodList", "getView num==" + num);
			
			
		} catch (NullPointerException e) {
		}
		
		return item;
    }
    
}
