/*
 * Builds classic_block_item rows for a ListBlock. getView inflates a row, stores a
 * ClassicGridHolder as its tag, and bindView fills it from one BlockItemInfo. Each row gets two
 * listeners: ClassicNameClick on the name button and ClassicGridItemClick on the whole row. Both
 * hold this adapter so they can reach the owning block's context and IDs.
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

import java.util.ArrayList;

final class ClassicGridAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	final ListBlock owner;

	public ClassicGridAdapter(ListBlock owner, Context context, ArrayList items) {
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	protected void bindView(View view, BlockItemInfo item) {
		ClassicGridHolder holder = (ClassicGridHolder)view.getTag();
		
		// An icon resource of 0 hides the icon.
		if (item.iconResId == 0) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setImageResource(item.iconResId);
		}
		
		String name = item.name;
		
		// The button shows at most the first four characters of the name, while ClassicNameClick
		// still sends the full name.
		if (name != null && name.length() > 4) {
			name = name.substring(0, 4);
		}
		holder.button.setText(name);
		holder.button.setOnClickListener(new ClassicNameClick(this, item));
		
		String title = item.title;
		// Titles longer than 12 characters are cut to 9 plus an ellipsis, so a 15-character title
		// shows as 12 characters. A title of exactly 12 stays whole.
		if (title != null && title.length() > 12) {
			title = title.substring(0, 9) + "...";
		}
		
		holder.titleText.setText(title);
		holder.recommendText.setText(item.description);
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
	public View getView(int position, View view, ViewGroup parent) {

		BlockItemInfo item = (BlockItemInfo) items.get(position);
		// No recycled view is reused, so every call inflates and binds a fresh row.
		ClassicGridHolder holder = new ClassicGridHolder(this);
		view = inflater.inflate(R.layout.classic_block_item, parent, false);
		holder.icon = (ImageView) view.findViewById(R.id.classic_icon);
		holder.button = (Button) view.findViewById(R.id.classic_button);
		holder.button.setFocusable(false);
		holder.titleText = (TextView) view.findViewById(R.id.classic_text);
		holder.recommendText = (TextView) view.findViewById(R.id.classic_recommend);
		view.setTag(holder);
		bindView(view, item);
		view.setOnClickListener(new ClassicGridItemClick(this, position));
		return view;
	}
}
