/*
 * List adapter for search results of a HotWordsIntroduce screen. Each BlockItemInfo row shows its
 * name, ellipsized to the screen width, with every occurrence of the owner's keyword colored
 * through HTML, and opens the item's BookAbstract when clicked. When fewer items are loaded than
 * owner.totalCount, an extra trailing row tagged "more" is added; HotWordsLoadMoreListener treats
 * a tap there as a request for the next page.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

final class HotWordsAdapter extends BaseAdapter {
	final HotWordsIntroduce owner;
	
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
    
    public HotWordsAdapter(HotWordsIntroduce owner, Context context, ArrayList items){
    	this.owner = owner;
    	this.context = context;
    	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    }
    
    /**
     * Available width is the screen width minus the more_paddingleft dimension; the text is
     * ellipsized first, so a keyword cut off by the ellipsis is not highlighted.
     */
    protected void bindTextItem(View view, BlockItemInfo info) {
    	TextItemHolder holder = (TextItemHolder) view.getTag();
		
		DisplayMetrics metrics = new DisplayMetrics();
		Activity cur = (Activity)context;
		Display display = cur.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		Integer displaywidth = metrics.widthPixels;
		displaywidth = displaywidth - (int)context.getResources().getDimension(R.dimen.more_paddingleft);
		TextPaint paint = holder.textView.getPaint();
		TextUtils.TruncateAt format = holder.textView.getEllipsize();
		String originalText = info.name;
		
		String process ;
		process = owner.ellipsizeText(originalText, paint, displaywidth.floatValue(), format);
		
		// 高亮关键词
		process = process.replace(owner.keyword, "<font color='#d32525'>" + owner.keyword + "</font>");
		
		holder.textView.setText(Html.fromHtml(process));
	} 

	@Override
    public int getCount() { 
        // Adds one row for the "more" entry while results remain; 20 loaded of 35 gives 21 rows,
        // 35 of 35 gives 35.
        return items.size()<owner.totalCount ? items.size()+1 : items.size(); 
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
	    View view;
	    BlockItemInfo info;
    		    
    	//点击更多
    	if(position == items.size() && items.size()<owner.totalCount ){
	    	LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
	    	TextView top = (TextView)layout.findViewById(R.id.more);
	    	top.setText(R.string.more_content);
	    	layout.setTag("more");
    		view = layout;
    	}
    	
    	else{
	    	info = (BlockItemInfo) items.get(position);
	    	// convertView is not reused; every call inflates a fresh row and holder.
	    	TextItemHolder holder = new TextItemHolder(this);
	    	
	    	View item;
	    	item = inflater.inflate(R.layout.text_list_item2, parent, false);
	    	
	    	holder.textView = (TextView) item.findViewById(R.id.text_list_item);
	    	item.setTag(holder);
	    	bindTextItem(item, info);
	    	
			// The row takes no focus, and its own click listener handles taps.
			item.setFocusable(false);
			item.setOnClickListener(new BookAbstractClickListener2(this, position));
	    	view = item;
		}
		
		return view;
    }

}
