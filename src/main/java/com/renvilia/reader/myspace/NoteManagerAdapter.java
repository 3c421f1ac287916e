/*
 * List adapter for the note manager. Each row shows a note's 1-based number and its content. While
 * fewer notes are loaded than the manager's maxCount, one extra "more" footer row is added at the
 * end. The footer is tagged with the string "more" so a recycled footer is never reused as a note
 * row.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.model.NoteInfo;

import java.util.ArrayList;

class NoteManagerAdapter extends BaseAdapter {

	final NoteManager manager;
	protected Context context;
	protected LayoutInflater inflater;
	private ArrayList items;

	public NoteManagerAdapter(NoteManager manager, Context c, ArrayList newItems) {
		super();
		this.manager = manager;
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = newItems;
	}

	@Override
	public int getCount() {
		// With maxCount 20 and 5 notes the list has 6 rows, the last being the footer; at 20 notes
		// it has exactly 20.
		if (items.size() < manager.maxCount) {
			return items.size() + 1;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		NoteManagerViewHolder holder;

		// The row just past the last note is the footer, but only while the list is below
		// maxCount.
		if (position == (items.size())
				&& items.size() < manager.maxCount) {
			LinearLayout footerView = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);

			TextView more = (TextView) footerView.findViewById(R.id.more);
			more.setText(R.string.more_content);
			footerView.setTag("more");
			return footerView;
		}

		// A view is reused only if its tag is a holder or a string other than "more"; a recycled
		// footer is replaced by a newly inflated note row.
		if (convertView == null) {
			holder = new NoteManagerViewHolder(this);

			view = inflater.inflate(R.layout.note_manager_item, null);
		} else if (!(convertView.getTag() instanceof String)) {
			holder = (NoteManagerViewHolder) convertView.getTag();
			view = convertView;
		} else {
			if (!((String) convertView.getTag()).equals("more")) {
				holder = (NoteManagerViewHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new NoteManagerViewHolder(this);
				view = inflater.inflate(R.layout.note_manager_item, null);
			}
		}
		// Whichever branch ran, a new holder is built and its two text views are looked up again,
		// then stored as the view's tag.
		holder = new NoteManagerViewHolder(this);
		holder.contentView = (TextView) view.findViewById(R.id.note_content);
		holder.sequenceView = (TextView) view
				.findViewById(R.id.sequence_number);
		view.setTag(holder);

		String noteContent = ((NoteInfo) items.get(position))
				.getNoteContent();

		// Shows the position counted from 1, e.g. position 0 shows "1 ".
		String sequence = (position + 1) + " ";

		holder.contentView.setText(noteContent);
		holder.sequenceView.setText(sequence);
		view.setBackgroundResource(R.drawable.list_item_bg);

		return view;
	}
}
