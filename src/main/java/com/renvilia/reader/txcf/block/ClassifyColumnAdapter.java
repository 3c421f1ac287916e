/*
 * Adapts SortedListBlock's category items to a ListView, drawing each BlockItemInfo as a name plus
 * a book-count line. When the list size lies in the owner's range [minCount, maxCount), one extra
 * "more" row is added after the last item. getCount and getView apply the same range test, so that
 * extra row is always at position items.size(). Views are recycled through ClassifyViewHolder2
 * tags, and the String tag "more" marks the extra row so it is never reused as an item row.
 * refreshBlock delegates to the owner's moveToFront, passing this adapter's own list.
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
import java.util.List;

final class ClassifyColumnAdapter extends BaseAdapter
{
	final SortedListBlock owner;
	protected Context context;
	protected LayoutInflater inflater;	
	protected ArrayList items;
	
	public ClassifyColumnAdapter(SortedListBlock owner, Context context, ArrayList items, ListView listView)
	{
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		this.items = items;
	}
	
	public void refreshBlock(int offset, List values, int key)
	{
		owner.moveToFront(items, offset, values, key);		
	}
	
	protected void bindView(View view, BlockItemInfo itemInfo, int position)
	{
		ClassifyViewHolder2 holder = (ClassifyViewHolder2) view.getTag();
		if (itemInfo.subText != null)
		{
			// The count is placed between two string resources, and a null subText clears the text
			// so a recycled row does not keep an old count.
			holder.bookCount.setText(owner.context.getString(R.string.bookabstract_purchase_fix2) + itemInfo.subText + owner.context.getString(R.string.bookabstract_purchase_fix3));
		} else {
			holder.bookCount.setText("");
		}
		if (itemInfo.name != null)
		{
			holder.label.setText(itemInfo.name);
		} else {
			holder.label.setText("");
		}
	}

	public int getCount()
	{
		// Example: with minCount 3 and maxCount 10, five items give six rows, the last being the
		// more row, while two or ten items give exactly two or ten rows.
		return (items.size() < owner.maxCount && items.size() >= owner.minCount) ? items.size() + 1 : items.size();
	}	

	public Object getItem(int position)
	{
		// Only valid for item rows: the more row's position equals items.size(), so get would
		// throw for it.
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (position == items.size() && items.size() >= owner.minCount
				&& items.size() < owner.maxCount)
		{
			LinearLayout layout = null;
			// The more row is always inflated fresh rather than recycled, and its height is forced
			// to the list item height dimension.
			convertView = layout = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			layout.getLayoutParams().height = (int) owner.context.getResources()
					.getDimension(R.dimen.ListItem_height_layout);
			TextView more = (TextView) layout.findViewById(R.id.more);
			more.setText(R.string.more_content);
			// A tap on the more row goes to the owner's clickListener set here.
			convertView.setOnClickListener(owner.clickListener);
			convertView.setTag("more");
		} else {
			BlockItemInfo itemInfo = (BlockItemInfo) items.get(position);
			ClassifyViewHolder2 holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.new_classify_column_block_item, parent, false);
				holder = new ClassifyViewHolder2(this);
			} else {
				// A recycled view tagged "more" has the more-row layout, so a new item view is
				// inflated in its place.
				if ((convertView.getTag() != null)
						&& (convertView.getTag() instanceof String)
						&& (((String) convertView.getTag()).equals("more")))
				{
					holder = new ClassifyViewHolder2(this);
					convertView = inflater.inflate(
							R.layout.new_classify_column_block_item, parent,
							false);
				} else {
					holder = (ClassifyViewHolder2) convertView.getTag();
				}
			}
			// The child views are looked up on every call, even for a recycled holder, and the
			// holder is stored as the tag before bindView reads it back.
			holder.label = (TextView) convertView
					.findViewById(R.id.new_classify_column_block_item_label);
			holder.bookCount = (TextView) convertView
					.findViewById(R.id.new_classify_column_block_item_book_count);
			convertView.setTag(holder);
			bindView(convertView, itemInfo, position);
		}

		return convertView;
	}
}
