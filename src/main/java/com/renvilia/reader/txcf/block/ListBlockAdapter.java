/*
 * Builds classic_block_item rows for a ListBlock's list, reusing a recycled row together with its
 * ClassicItemHolder tag. getView refreshes the holder's views and gives the name button a
 * ListBlockButtonClick for the current position. bindView then fills the row from one
 * BlockItemInfo. Row taps go to the list's item listener, which ListBlock sets.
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

/**
 * <p>The Class ListBlockAdapter.</p>
 */
final class ListBlockAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	final ListBlock owner;
	
	/**
	 * Instantiates a new list block adapter.
	 *
	 * @param owner the owner
	 * @param context the context
	 * @param items the items
	 */
	public ListBlockAdapter(ListBlock owner, Context context, ArrayList items) {
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	protected void bindView(View view, BlockItemInfo item) {
		ClassicItemHolder holder = (ClassicItemHolder)view.getTag();
		
		// An icon resource of 0 hides the icon. Any other value shows the icon again, also on a
		// recycled row.
		if (item.iconResId == 0) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setImageResource(item.iconResId);
			holder.icon.setVisibility(View.VISIBLE);
		}
		
		String name = item.name;
		
		// The name button shows at most the first four characters, while ListBlockButtonClick
		// sends the full name.
		if (name != null && name.length() > 4) {
			name = name.substring(0, 4);
		}
		
		holder.button.setText(name);
		
		String title = item.title;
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

		// Every element must be a BlockItemInfo, or this cast throws.
		BlockItemInfo item = (BlockItemInfo) items.get(position);
		ClassicItemHolder holder;
		if (view == null) {
			holder = new ClassicItemHolder(this);
			view = inflater.inflate(R.layout.classic_block_item, parent, false);
		} else {
			holder = (ClassicItemHolder) view.getTag();
		}
		holder.icon = (ImageView) view.findViewById(R.id.classic_icon);
		holder.button = (Button) view.findViewById(R.id.classic_button);
		holder.titleText = (TextView)view.findViewById(R.id.classic_text);
		holder.recommendText = (TextView) view.findViewById(R.id.classic_recommend);
		// The button is made non-focusable so that the row itself still receives list item clicks.
		holder.button.setFocusable(false);
		// A new listener is attached on each call because a recycled row may now stand for a
		// different position.
		holder.button.setOnClickListener(new ListBlockButtonClick(this, position));
		view.setTag(holder);
		bindView(view, item);
		return view;
	}
}
