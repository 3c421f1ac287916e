/*
 * Adapter that shows a list of labels, one row per item, using the myreading_block_item layout.
 * Each row keeps an IconLabelHolder as its tag, and bindView reads that holder back to set the
 * label text. Recycled rows are reused, but their view lookups run again on every call.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class IconLabelAdapter extends BaseAdapter {
	
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
    
    public IconLabelAdapter(Context context, ArrayList items){
    	this.context = context;
    	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    }
    
    protected void bindView(View view, int position) {
    	IconLabelHolder holder = (IconLabelHolder) view.getTag();
    	// Items must be CharSequence values; any other type fails this cast.
    	holder.label.setText((CharSequence) items.get(position));
	}

    @Override
    public int getCount() { 
    	 
        return items.size(); 
    } 

    @Override 
    public Object getItem(int position) { 
        return items.get(position); 
    } 
  
    @Override 
    public long getItemId(int position) { 
        return position;
    } 
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent){
	    View item;
	    IconLabelHolder holder;
		// A recycled row reuses its holder; a new row gets an empty holder and a freshly inflated
		// layout.
		if (convertView != null) {
			item = convertView;
			holder = (IconLabelHolder) item.getTag();
		}
		
		else {
			holder = new IconLabelHolder();
			item = inflater.inflate(R.layout.myreading_block_item, parent, false);
		}
	    
		// The icon is looked up but never given an image here.
		holder.icon = (ImageView) item.findViewById(R.id.myreading_block_item_icon);
		holder.label = (TextView) item.findViewById(R.id.myreading_block_item_label);
		// The tag must be set before bindView, which reads the holder back from it.
		item.setTag(holder);
		
		bindView(item, position);
		
		return item;
    }

}
