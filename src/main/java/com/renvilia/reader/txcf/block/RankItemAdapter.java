/*
 * Supplies NameListView's ListView with numbered name rows, one per BlockItemInfo, plus a "more"
 * footer whose click goes to the owner's moreClickListener when the count is within minCount and
 * maxCount. getView picks a footer or an item row, reuses the RankItemHolder of a recycled item
 * row, and bindItem writes the position-based number and the name.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class RankItemAdapter extends BaseAdapter {

	final NameListView owner;

	protected Context context;

	protected LayoutInflater inflater;

	protected ArrayList items;

	public RankItemAdapter(NameListView owner, Context context, ArrayList items, ListView listView) {
		this.owner = owner;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;

	}

	@Override
	public int getCount() {
		// Adds one position for the footer when minCount <= size < maxCount; e.g. minCount 0,
		// maxCount 5 and 3 items give 4 rows.
		return this.items.size() < owner.maxCount && this.items.size() >= owner.minCount ? this.items.size() + 1 : this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	protected void bindItem(View view, BlockItemInfo item, int position) {
		RankItemHolder holder = (RankItemHolder) view.getTag();

		if (item == null) {
			return;
		}
		// Numbers start at 1 and follow the row position, e.g. position 0 gives the prefix "1."; a
		// null name leaves only that prefix.
		String subTitle = (position + 1) + ".";
		if (item.name != null) {
			holder.nameView.setText(subTitle + item.name);
		} else {
			holder.nameView.setText(subTitle);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (this.items != null) {
			// Only the position one past the last item, and only when getCount counted it, becomes
			// the footer.
			if ((position == this.items.size()) && (this.items.size() >= owner.minCount) && (this.items.size() < owner.maxCount)) {
				View view = (LinearLayout) this.inflater.inflate(R.layout.bookmark_item_more, parent, false);
				view.getLayoutParams().height = ((int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout));
				((TextView) view.findViewById(R.id.more)).setText(R.string.more_content);
				view.setOnClickListener(owner.moreClickListener);
				view.setTag("more");
				itemView = view;
			}
			else {
				BlockItemInfo item = (BlockItemInfo) this.items.get(position);
				RankItemHolder holder;
				if (convertView == null) {
					itemView = this.inflater.inflate(R.layout.paper_rank_block_item, parent, false);
					holder = new RankItemHolder(this);

				} else if ((convertView.getTag() instanceof String) && ((String) convertView.getTag()).equals("more")) {
					itemView = this.inflater.inflate(R.layout.paper_rank_block_item, parent, false);
					holder = new RankItemHolder(this);
				} else {
					holder = (RankItemHolder) itemView.getTag();
				}

				// Looked up on every bind, including when a holder is reused.
				holder.nameView = ((TextView) itemView.findViewById(R.id.rank_block_item_name));

				itemView.setBackgroundResource(R.drawable.list_item_bg);
				itemView.setTag(holder);

				bindItem(itemView, item, position);

			}
		}

		return itemView;
	}

}
