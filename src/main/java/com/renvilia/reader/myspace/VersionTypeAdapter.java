/*
 * A list adapter for an OptionVersionType page. Each row shows one map entry's title, with a radio
 * button checked only on the row equal to outerPage.selectedPosition. The selection is kept in
 * outerPage rather than here; VersionRadioClickListener changes it and asks for a redraw.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class VersionTypeAdapter extends BaseAdapter{
	@SuppressWarnings("unchecked")
	private List dataList;
	private TextView titleText;
	private RadioButton checkBox;
	private Context context;
	private int selectedIndex;
	private String[] keyNames;
	/**
	 * One listener instance is shared by every row's radio button. It tells rows apart by the tag
	 * on the button's parent.
	 */
	private View.OnClickListener itemClickListener = new VersionRadioClickListener(this);
	
	final OptionVersionType outerPage;
	
	@SuppressWarnings("unchecked")
	public VersionTypeAdapter(OptionVersionType versionTypePage,
			Context context, List versionList, int selected, String[] names, int[] ids){
		super();
		outerPage = versionTypePage;
		this.context = context;
		dataList = versionList;
		selectedIndex = selected;
		keyNames = names;
	}
	
	public int getCount() {
		return dataList.size();
	}
	/**
	 * getItem always returns null and getItemId always returns 0, so rows cannot be fetched or
	 * identified through the adapter.
	 */
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position){
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The int passed as selected is used as the layout resource for each row. A new row is
		// inflated on every call, and convertView is never used.
		View listItem = inflater.inflate(selectedIndex, null);
		// VersionRadioClickListener reads this position tag back from the radio button's parent.
		listItem.setTag(Integer.valueOf(position));
		titleText = (TextView)listItem.findViewById(R.id.version_type);
		checkBox = (RadioButton)listItem.findViewById(R.id.check_flag);
		// Each list element must be a HashMap with a non-null value under keyNames[0], because
		// toString is called on it.
		titleText.setText(((HashMap)dataList.get(position)).get(keyNames[0]).toString());
		if(position == outerPage.selectedPosition){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		checkBox.setOnClickListener(itemClickListener);
		return listItem;
	}
	
}
