/*
 * Builds the one row of a BookAbstractBlock2's inner list: getView inflates one of two layouts and
 * fills it from the owner's chapterInfo. It writes the new title, time, icon and button views into
 * the owner's fields and wires the button to the owner's downloadClickListener.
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

final class BookAbstractAdapter extends BaseAdapter {
	
	public BookAbstractAdapter(BookAbstractBlock2 owner, Context context, boolean showDownload) {	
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
		// Returns the view built by the last getView call, or null before the first call.
		return currentView;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * convertView is never reused: each call inflates a fresh row and replaces the owner's view
	 * references with the new ones.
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
		// With no chapterInfo, the title and time keep the layout's own text; a volume name, when
		// present, is joined to the chapter name with two spaces.
		if(owner.chapterInfo != null){
			
			if (owner.chapterInfo.volumnName == null) {
				owner.titleView.setText(owner.chapterInfo.chapterName);
			} else {
				owner.titleView.setText(owner.chapterInfo.volumnName + "  " + owner.chapterInfo.chapterName);
			}
			
			if (owner.chapterInfo.updateTime != null){
				owner.updateTimeView.setText(owner.chapterInfo.updateTime+"更");
			} else {
				owner.updateTimeView.setText("缺省更新时间");
			}
		}
		
		owner.iconView = (ImageView) content.findViewById(R.id.icon);
		int screenheight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		int screenwidth = CM_Utility.getDisplayMetrics2(context).widthPixels;
		
		// Only 800x1280 and 720x1280 displays take the icon width from list_one_icon_width; other
		// sizes keep the width from the layout.
		if((screenwidth==800||screenwidth==720)&&screenheight==1280){
			RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) owner.iconView.getLayoutParams();
			vlp.width = (int) context.getResources().getDimension(R.dimen.list_one_icon_width);
			owner.iconView.setLayoutParams(vlp);
		}
		owner.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
		owner.downloadButton = (Button)content.findViewById(R.id.buttondownload);
		owner.downloadButton.setFocusable(false);
		owner.downloadButton.setOnClickListener(owner.downloadClickListener);
		// With the button hidden, the title may use the whole getListItemWidth value; with it
		// shown, downButtonWidth is taken off, e.g. 475 - 75 = 400.
		if(!showDownload){
			owner.downloadButton.setVisibility(View.GONE);
			owner.titleView.setMaxWidth(listWidth);
		}else{
			owner.titleView.setMaxWidth(listWidth - BookAbstractBlock2.downButtonWidth);
		}
		content.setBackgroundResource(R.drawable.list_item_bg);
		currentView = content;
		return currentView;
	}
	
	final BookAbstractBlock2 owner;
	private LayoutInflater inflater;
	private Context context;
	private boolean showDownload;
	private View currentView;

}
