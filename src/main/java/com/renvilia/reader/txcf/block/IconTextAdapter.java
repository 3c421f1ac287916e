/*
 * Turns a list of ResultInfo entries into icon-and-text rows, and reuses recycled row views
 * through an IconTextViewHolder stored in each view's tag. Each row shows the entry's reason text
 * and shows the icon only when the entry reports success. The download button is always hidden.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.model.ResultInfo;

import java.util.ArrayList;

final class IconTextAdapter extends BaseAdapter{

	/**
	 * The caller's list is stored by reference, and each element is cast to ResultInfo when its
	 * row is drawn.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;


	public IconTextAdapter(Context c, ArrayList items){

		this.context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconTextViewHolder holder = null;
		View v = convertView;
		// A new row is inflated and its child views are looked up once; a recycled row takes its
		// holder back from the tag instead.
		if (v == null) {
			v = inflater.inflate(R.layout.list_one_icon_text, null);
			holder = new IconTextViewHolder();
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.downloadButton = (Button) v.findViewById(R.id.buttondownload);
			// The button does not take focus, so taps on the row still reach the list's item click
			// listener.
			holder.downloadButton.setFocusable(false);
			v.setTag(holder);
		} else {
			holder = (IconTextViewHolder) v.getTag();
		}
		holder.text.setText(((ResultInfo)items.get(position)).getReason());
		if (((ResultInfo)items.get(position)).isSuccess()){
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.cmcc_reader_icon_new);

		}else {
			// GONE rather than INVISIBLE lets the text take the icon's space on failed entries.
			holder.icon.setVisibility(View.GONE);

		}
		// The width cap comes from a dimension resource, truncated to whole pixels.
		int Text_Max_Size_Without_Download = (int) context.getApplicationContext().getResources().getDimension(R.dimen.Text_Max_Size_Without_Download);
		holder.text.setMaxWidth(Text_Max_Size_Without_Download);
		holder.downloadButton.setVisibility(View.GONE);
		v.setBackgroundResource(R.drawable.list_item_bg);
		return v;
	}

}
