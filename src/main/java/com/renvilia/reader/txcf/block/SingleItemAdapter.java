/*
 * Lays out the row from the owner's downloading flag and from the finishBook and hasNew flags
 * given at construction. The downloading flag picks the layout and how much button width the title
 * gives up; the two flags decide whether the cover and button stay visible. No click listener is
 * attached to the row.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

/**
 * Single-row adapter that builds the chapter row for a BookAbstractBlock and writes the created
 * title, icon and button views back into the owner's fields.
 */
final class SingleItemAdapter extends BaseAdapter {

	public SingleItemAdapter(BookAbstractBlock owner, Context context, boolean finishBook, boolean hasNew) {	
		this.owner = owner;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfinishBook = finishBook;
		mhasNew = hasNew;
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the last row built by getView, or null before the first call.
		return currentView;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Each call inflates a fresh row, ignoring convertView, and replaces the owner's view
	 * references with the new ones.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout content;
		int listWidth = owner.getAvailableWidth();
		if(owner.downloading == true) {
			content = (LinearLayout) inflater.inflate(R.layout.list_one_icon_text2, null);
		}else {
			content = (LinearLayout) inflater.inflate(R.layout.list_one_icon_text, null); 
		}
		
		owner.titleView = (TextView)content.findViewById(R.id.text);
		if(owner.chapter != null) owner.titleView.setText(owner.chapter.getMessage());
		owner.coverView = (ImageView)content.findViewById(R.id.icon);
		int screenheight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		int screenwidth = CM_Utility.getDisplayMetrics2(context).widthPixels;
		// Only 800x1280 and 720x1280 displays take the cover width from list_one_icon_width.
		if((screenwidth==800||screenwidth==720)&&screenheight==1280){
			RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) owner.coverView.getLayoutParams();
			vlp.width = (int) context.getResources().getDimension(R.dimen.list_one_icon_width);
			owner.coverView.setLayoutParams(vlp);
		}
		owner.button = (Button)content.findViewById(R.id.buttondownload);
		owner.button.setFocusable(false);
		owner.button.setOnClickListener(owner.downloadClickListener);
		owner.button.setTextColor(Color.BLACK);
		// For a finished book, the title cap is set before visibility is decided. While
		// downloading, only half of buttonWidth is taken off, using integer division, so an odd
		// width such as 75 loses 37; otherwise the full buttonWidth is taken off. The cap stays as
		// set when the cover and button are then hidden.
		if(mfinishBook){
			if(owner.downloading == true){
				owner.titleView.setMaxWidth(listWidth - BookAbstractBlock.buttonWidth/2);
			}else{
				owner.titleView.setMaxWidth(listWidth - BookAbstractBlock.buttonWidth);
			}
			if(mhasNew){
				owner.coverView.setImageResource(R.drawable.cmcc_reader_icon_new);
			}else{
				owner.button.setVisibility(View.GONE);
				owner.coverView.setVisibility(View.GONE);
			}
		}else{
			// An unfinished book never shows the button; without new content the cover is hidden
			// too, and imageWidth is added to the title cap.
			owner.button.setVisibility(View.GONE);
			if(mhasNew){
				owner.coverView.setImageResource(R.drawable.cmcc_reader_icon_new);
				owner.titleView.setMaxWidth(listWidth);
			}else{
				owner.coverView.setVisibility(View.GONE);
				owner.titleView.setMaxWidth(listWidth + BookAbstractBlock.imageWidth);
			}
		}
		content.setBackgroundResource(R.drawable.list_item_bg);
		
		currentView = content;
		return currentView;
	}
	
	final BookAbstractBlock owner;
	private Context context;
	private LayoutInflater inflater;
	private boolean mfinishBook;
	private boolean mhasNew;
	private View currentView;

}
