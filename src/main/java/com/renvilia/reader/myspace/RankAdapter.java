/*
 * List adapter that fills each rank row with a cover image, a short catalog tag, a book name and a
 * price. It reuses row views through RankItemHolder2 stored in the view tag and hangs click
 * listeners that open a book page or a catalog rank page. Every holder it binds is also appended
 * to the owner's itemViews list.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.RankContent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 排行列表适配器，显示图标、分类、书名和价格。
 */
 final class RankAdapter extends BaseAdapter {
	final RankMainCp owner;
     protected LayoutInflater inflater;

     protected Context context;

     protected ArrayList items;
     

     /**
      * flag and level are not used; a null or empty items list leaves items unset, so getCount
      * reports 0.
      */
     public RankAdapter(RankMainCp o, Context context, ArrayList items,int flag,int level) {
    	owner=o;
        if (context != null) {
            this.context = context;
        }
        // The inflater comes from the given context, so context must not be null here.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (items != null && items.size() > 0){
        	this.items = items;
        }
    }
     
     /**
      * Like the constructor, an empty or null list is ignored and the old items stay shown.
      */
     public void  setItems(ArrayList items,int flag,int level) {
         if (items != null && items.size() > 0){
         	this.items = items;
         }
     }

    public int getCount() {
    	if (items != null )  return items.size();
    	else return 0;
        
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        RankItemHolder2 holder;
        
        // The right-margin dimension, in pixels, later sets the name text's right padding to twice
        // its value.
        int smaller_margin_default = (int) (context.getResources().getDimension(R.dimen.RankIcon_margin_Right));
        
        // A fresh row is inflated and its child views found once, then kept in the tag so reused
        // rows skip the lookups.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.rank_cp_item, null);

            holder = new RankItemHolder2(owner);
            holder.icon = (ImageView) itemView.findViewById(R.id.rank_icon);
            holder.catalogText = (TextView) itemView.findViewById(R.id.rank_catalogID_value);
            holder.catalogLayout = (LinearLayout) itemView.findViewById(R.id.rank_item_catalogID_layout);
            holder.dataText = (TextView) itemView.findViewById(R.id.rank_item_data);
            holder.priceText = (TextView) itemView.findViewById(R.id.rank_price_value);
            itemView.setTag(holder);
        } else {
            holder = (RankItemHolder2) itemView.getTag();
            // A recycled row may carry focus, pressed or selected state on its catalog text from
            // its last use, so those are cleared.
            if (holder != null 
            && (holder.catalogText!=null)) {
            	((TextView)holder.catalogText).setFocusable(false);
            	((TextView)holder.catalogText).setPressed(false);
            	((TextView)holder.catalogText).setSelected(false);
			}
        }

    
		// The image path is the app's image directory plus a file name derived from the logo URL;
		// if no drawable results, the default book cover is shown.
		if((items != null) && (items.size() > 0) && (((RankContent)items.get(position)).getSmallLogoUrl() != null)){
			String imagePath = CM_Utility.getImagesDir()+CM_Utility.getImageFileName(((RankContent)items.get(position)).getSmallLogoUrl());
			if( holder != null && holder.icon!= null && Uri.parse(imagePath) != null)holder.icon.setImageURI(Uri.parse(imagePath));
			if(holder != null && holder.icon != null && holder.icon.getDrawable()==null)
	        	holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
		}else{
			if(holder != null && holder.icon != null)
				holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
		}

//	分类
       if ((items != null) && (items.size() > 0) && 
       		(((RankContent)items.get(position)).getCatalogName() != null) &&
       		((RankContent)items.get(position)).getCatalogId() != null && 
       		holder != null && holder.catalogLayout != null && holder.catalogText != null) {
	        holder.catalogLayout.setVisibility(View.VISIBLE);
        	((TextView)holder.catalogText).setText(((RankContent)items.get(position)).getCatalogName().substring(0, Math.min(2, ((RankContent)items.get(position)).getCatalogName().length())));
        	((TextView)holder.catalogText).setFocusable(false);
        	((TextView)holder.catalogText).setOnClickListener(new RankCatalogClickListener(this, position));
		
		}else{
        	if( holder != null && holder.catalogLayout != null) {
	        	holder.catalogLayout.setVisibility(View.GONE);
        	}
		}
       
//		价格
       if( holder != null && holder.priceText != null
       		&& items != null && items.size() > 0 && ((RankContent)items.get(position)).getPrice() != null
		 	&& ((RankContent)items.get(position)).getPrice().trim().length()!=0)  {
	       	holder.priceText.setVisibility(View.VISIBLE);
	        // The price string is taken as hundredths: if it parses to 250, the text reads 2.50
	        // followed by the cost postfix.
	        double price = PriceFormatter.parseDouble(((RankContent)items.get(position)).getPrice(),
                        0.0) / 100.0;
	       	DecimalFormat moneyFormat = new DecimalFormat("##0.00");
	       	holder.priceText.setText(moneyFormat.format(price) + owner.activity.getString(R.string.bookabstract_cost_postfix1));
		} else if (holder != null && holder.priceText != null) {
			// A blank or missing price clears and hides the field, so a recycled row does not show
			// an old price.
			holder.priceText.setText("");
			holder.priceText.setVisibility(View.GONE);
		}
       
		if( holder != null && holder.dataText != null && items != null && items.size() > 0 && ((RankContent)items.get(position)).getContentName() != null ){
			
			holder.dataText.setText(((RankContent)items.get(position)).getContentName());
	        holder.dataText.setPadding(0, 0, smaller_margin_default*2, 0);
		}
			
        if(owner.itemViews == null)
        	owner.itemViews = new ArrayList<RankItemHolder2>();
        
        // itemViews grows by one holder on each call, so the owner can later reach the bound
        // views.
        owner.itemViews.add(holder);
        
        // Rows without a content id get no click listener and keep whatever background they had.
        if( itemView != null && items != null && items.size() > 0 && ((RankContent)items.get(position)).getContentId() != null){
        	itemView.setOnClickListener(new RankBookClickListener(this, position));
        	itemView.setBackgroundResource(R.drawable.list_item_bg);
		}
         
        return itemView;
    }

}
