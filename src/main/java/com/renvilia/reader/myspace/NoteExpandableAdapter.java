/*
 * Feeds an expandable note list from two parallel lists: groups holds one map per group, whose
 * "contentName" is the title, and children holds at the same index a list of maps whose
 * "noteContent" values become the child rows. Both row views inflate a fresh layout on every call
 * and ignore convertView. Text colours and backgrounds are set in code rather than read from the
 * layouts.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class NoteExpandableAdapter extends BaseExpandableListAdapter {
	ArrayList groups;	
	ArrayList children;
	private LayoutInflater inflater;
	private Context context;
	final NoteAdapter owner;
	
	public NoteExpandableAdapter(NoteAdapter noteadapter,Context mcontext, ArrayList rowitems,ArrayList childdata) {
		super();
		owner = noteadapter;
		this.context = mcontext;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = rowitems;
		this.children = childdata;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		// Packs group and child into one id as groupPosition * 1000 + childPosition; for example,
		// group 2, child 5 gives 2005. Ids stay distinct only while each group has fewer than 1000
		// children.
		return groupPosition * 1000 + childPosition;
	}

	//子项
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.myspace_note_child, null,
				false);
		TextView childtext=(TextView)convertView.findViewById(R.id.myspace_note_child);
		// children needs a list at every group index, and each map needs a "noteContent" value, or
		// get or toString throws.
		ArrayList temp = (ArrayList)children.get(groupPosition);
			Map map = (Map) temp.get(childPosition);
			childtext.setText(map.get( "noteContent" ).toString());

		childtext.setTextColor(owner.getResources().getColor( R.color.Tab_Title_Text_Other ) );
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		return convertView;
	}
	
	public int getChildrenCount(int groupPosition) {
		// The count comes from the same per-group list that getChildView indexes, so both must
		// come from one children list.
		return ((ArrayList)children.get(groupPosition)).size();
	}
	
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	public int getGroupCount() {
		return groups.size();
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	//父项
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.myspace_note_group, null,
				false);
		TextView grouptext = (TextView) convertView
				.findViewById(R.id.myspace_note_group_item_data);
		grouptext.setVisibility(View.VISIBLE);
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		grouptext.setTextColor(Color.BLACK);
		Map map=(Map)groups.get(groupPosition);
		// Each group map needs a "contentName" value, or toString throws.
		grouptext.setText(map.get( "contentName" ).toString());
		
		return convertView;
	}
	
	public boolean hasStableIds() {
		// Returning false tells the list view not to rely on ids staying tied to the same items
		// when the data changes.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
