/*
 * Builds the one chapter row of a BookAbstractBlock. getView inflates a layout chosen by the
 * owner's downloading flag and writes the new title, cover and button views into the owner's
 * fields. It then sets their visibility and the title width from the finishBook and hasNew flags,
 * and makes a tap on the row open a reader through IconItemClickListener.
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

final class IconItemAdapter extends BaseAdapter {
	
	public IconItemAdapter(BookAbstractBlock owner, Context context, boolean finishBook, boolean hasNew) {	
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
		int screenwidth = CM_Utility.getDisplayMetrics2(context).widthPixels;
		int screenheight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		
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
		// The flag cases work as follows. Finished and new keeps the button and subtracts
		// buttonWidth. Finished and not new hides button and cover and applies + imageWidth -
		// buttonWidth. Unfinished hides the button and, when not new, also hides the cover and
		// adds imageWidth, e.g. 400 + 40 = 440 for hypothetical widths.
		if(mfinishBook){			
			if(mhasNew){
				owner.coverView.setImageResource(R.drawable.cmcc_reader_icon_new);
				owner.titleView.setMaxWidth(listWidth - BookAbstractBlock.buttonWidth);
			}else{
				owner.button.setVisibility(View.GONE);
				owner.coverView.setVisibility(View.GONE);
				owner.titleView.setMaxWidth(listWidth + BookAbstractBlock.imageWidth - BookAbstractBlock.buttonWidth);
			}
		}else{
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
		// A new listener is attached on every getView call, so whichever row was built last is the
		// one that opens the reader.
		content.setOnClickListener(new IconItemClickListener(this));
		return currentView;
	}
	
	final BookAbstractBlock owner;
	Context context;
	private LayoutInflater inflater;
	private boolean mfinishBook;
	private boolean mhasNew;
	private View currentView;

}
