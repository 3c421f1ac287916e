/*
 * Feeds the bookmark expandable list. Each group row shows a book title from groups, and each
 * child row shows a bookmark label from childItems with a position suffix. Both view methods
 * inflate a fresh layout on every call and ignore convertView. The title width is the screen width
 * minus the owner's icon and child widths, reduced further for audio books and for books flagged
 * as updated. The child suffix uses the owner's bookList content type, so groups, childItems and
 * bookList must line up by position.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.TimeUtil;

import java.util.ArrayList;
import java.util.Map;

public class BookMarkExpandableAdapter extends BaseExpandableListAdapter
{
	final BookMarkView owner;
	private Context context;
	private LayoutInflater inflater;
	ArrayList groups;
	ArrayList childItems;
	/**
	 * These pixel sizes are read once from dimension resources, except listenBookExtraWidth, which
	 * is recomputed for each group view.
	 */
	private int listenBookItemWidth,listenBookIconMarginLeft,itemPadding,listenBookExtraWidth;
	
	public BookMarkExpandableAdapter(BookMarkView owner, Context context, ArrayList groups, ArrayList childItems) 
	{
		super();
		this.owner = owner;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
		this.childItems = childItems;
		listenBookItemWidth=(int)owner.getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
		listenBookIconMarginLeft=(int)owner.getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
		itemPadding=(int)owner.getResources().getDimension(R.dimen.Common_Padding2);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay distinct
		// only while a group has fewer than 1000 children.
		return groupPosition * 1000 + childPosition;
	}

	//return the child view
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) 
	{
		convertView = inflater.inflate(R.layout.book_mark_child, null,false);

		TextView tv = (TextView) convertView.findViewById(R.id.book_mark_child);
		
		Logger.logInfo("BookMark", "bmdev " + groupPosition + "/" +childPosition );
		// The stored location plus one is the shown page number, e.g. location "4" becomes 5.
		int chapterId = Integer.parseInt(((Map)(((ArrayList)childItems.get(groupPosition)).get(childPosition))).get("location").toString())+ 1;
		String chapterIdString = owner.activity.getString(R.string.book_mark_page_name_1) + Integer.toString(chapterId) + owner.activity.getString(R.string.book_mark_page_name_2);
		// Later assignments override earlier ones. Type "1" shows no suffix, and type "5" shows
		// chapterId/1000 formatted as time, e.g. location 59999 gives 60. Type "3" shows the raw
		// location, and any other type keeps the one-based page text.
		chapterIdString = ((Map)owner.bookList.get(groupPosition)).get("contentType").toString().equalsIgnoreCase("1")?"":chapterIdString;
		chapterIdString=((Map)owner.bookList.get(groupPosition)).get("contentType").toString().equalsIgnoreCase("5")?"   "+TimeUtil.formatTime(owner.activity, chapterId/1000):chapterIdString;
		chapterIdString=((Map)owner.bookList.get(groupPosition)).get("contentType").toString().equalsIgnoreCase("3")?owner.activity.getString(R.string.book_mark_page_name_1) + Integer.toString(chapterId-1) + owner.activity.getString(R.string.book_mark_page_name_2):chapterIdString;
		String showName = ((Map)(((ArrayList)childItems.get(groupPosition)).get(childPosition))).get("label").toString() + "  " + chapterIdString;
		
		tv.setText(showName);
		tv.setTextColor(owner.getResources().getColor(R.color.Tab_Title_Text_Other));
		return convertView;
	}

	//how many childItems in every group 
	@Override
	public int getChildrenCount(int groupPosition) {
		Logger.logInfo("BookMark", "bmdev mChildItemsSize = " + ((ArrayList)childItems.get(groupPosition)).size());
		return ((ArrayList)childItems.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
	{
		convertView = inflater.inflate(R.layout.bookmark_group, null,false);
		
		// Each group row is forced to full width and the owner's itemHeight.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, owner.itemHeight);
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.bookmark_read_block_item_iconnew);
		
		DisplayMetrics metric = new DisplayMetrics();
		owner.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		TextView textView=(TextView)convertView.findViewById(R.id.bookmark_group_item_data);
		textView.setVisibility(View.VISIBLE);			
		ImageView listenBookIcon=(ImageView)convertView.findViewById(R.id.bookmark_group_item_data_listenbook_icon);
		// Audio books (type "5") reserve room for the listen icon: its width plus its left margin
		// plus one padding.
		if(((Map)groups.get(groupPosition)).get("contentType").equals("5")){
			listenBookExtraWidth=listenBookItemWidth+listenBookIconMarginLeft+itemPadding;
			listenBookIcon.setVisibility(View.VISIBLE);
		}else{
			listenBookExtraWidth=0;
			listenBookIcon.setVisibility(View.GONE);
		}
		
		// An updated book shows the new icon and gives up another iconWidth plus padding. E.g.
		// with width 1080, iconWidth 100, childItemWidth 200, padding 20 and no audio icon, the
		// title width is 660 instead of 780.
		if(((Map)groups.get(groupPosition)).get("isUpdate").equals("1"))
		{
			imageView1.setVisibility(View.VISIBLE);
			textView.setMaxWidth( width - (owner.iconWidth + owner.childItemWidth + owner.iconWidth+ itemPadding)-listenBookExtraWidth);
		}
		else
		{
			imageView1.setVisibility(View.GONE);
			textView.setMaxWidth( width - (owner.iconWidth + owner.childItemWidth)-listenBookExtraWidth);
		}
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		convertView.setLayoutParams(params);
		textView.setTextColor(Color.BLACK);
		textView.setText(((Map)groups.get(groupPosition)).get("title").toString()); 
		return convertView;
	}

	/**
	 * Ids are declared unstable, so the list does not rely on them across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
