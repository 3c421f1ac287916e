/*
 * Builds the one row for a BookAbstractBlock2. getView inflates one of two layouts and fills the
 * title and update time from the owner's chapterInfo using string resources. It writes the new
 * title, time, icon and button views into the owner's fields and attaches a
 * LatestItemClickListener so that a row tap opens a reader.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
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

final class LatestUpdateAdapter extends BaseAdapter {
	
	public LatestUpdateAdapter(BookAbstractBlock2 owner, Context context, boolean showDownload) {	
		this.owner = owner;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showDownload = showDownload;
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
	 * Each call inflates a fresh row, ignoring convertView, so the owner's view fields always
	 * point at the latest row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout content;

		int listWidth = owner.getListItemWidth();
		
		if (owner.useTwoLineLayout) {
			content = (LinearLayout) inflater.inflate(R.layout.bookabstractlatest2, null);
		} else {
			content = (LinearLayout) inflater.inflate(R.layout.bookabstractlatest, null);
		}
		
		owner.titleView = (TextView)content.findViewById(R.id.text);
		owner.updateTimeView = (TextView)content.findViewById(R.id.updatetime);
		// Without chapterInfo, the layout's text stays. A volume name is joined to the chapter
		// name with two spaces, and a missing updateTime shows default_update_time.
		if(owner.chapterInfo != null){
			
			if (owner.chapterInfo.volumnName == null) {
				owner.titleView.setText(owner.chapterInfo.chapterName);
			} else {
				owner.titleView.setText(owner.chapterInfo.volumnName + "  " + owner.chapterInfo.chapterName);
			}
			
			if (owner.chapterInfo.updateTime != null){
				owner.updateTimeView.setText(owner.chapterInfo.updateTime+context.getText(R.string.only_update));
			} else {
				owner.updateTimeView.setText(R.string.default_update_time);
			}
		}
		
		owner.iconView = (ImageView) content.findViewById(R.id.icon);
		int screenheight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		int screenwidth = CM_Utility.getDisplayMetrics2(context).widthPixels;
		
		// Only 800x1280 and 720x1280 displays take the icon width from list_one_icon_width.
		if((screenwidth==800||screenwidth==720)&&screenheight==1280){
			RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) owner.iconView.getLayoutParams();
			vlp.width = (int) context.getResources().getDimension(R.dimen.list_one_icon_width);
			owner.iconView.setLayoutParams(vlp);
		}
		owner.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
		owner.downloadButton = (Button)content.findViewById(R.id.buttondownload);
		owner.downloadButton.setFocusable(false);
		owner.downloadButton.setOnClickListener(owner.downloadClickListener);
		// Hiding the button adds iconSpacing back, so the title gets the full configured width,
		// e.g. 475 + 5 = 480; with the button shown it gets listWidth - downButtonWidth, e.g. 475
		// - 75 = 400.
		if(!showDownload){
			owner.downloadButton.setVisibility(View.GONE);
			owner.titleView.setMaxWidth(listWidth + BookAbstractBlock2.iconSpacing);
		}else{
			owner.titleView.setMaxWidth(listWidth - BookAbstractBlock2.downButtonWidth);
		}
		content.setBackgroundResource(R.drawable.list_item_bg);
		currentView = content;
		
		content.setOnClickListener(new LatestItemClickListener(this));
		return currentView;
	}

	final BookAbstractBlock2 owner;
	private LayoutInflater inflater;
	Context context;
	private boolean showDownload;
	private View currentView;

}
