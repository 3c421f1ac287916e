/*
 * Backs the fascicle block's inner ListView with a row showing the fascicle name, a primary button
 * and a download button. Each row is inflated once and then reused through a FascicleViewHolder
 * stored as the view's tag. Each bind reads the owning FascicleBlock's name and startReading flag
 * and attaches the block's shared click listeners.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public final class FascicleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	final FascicleBlock owner;

	public FascicleAdapter(FascicleBlock block, Context context) {
		this.owner = block;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public int getCount() {
		// Reports one row however many entries the owner's fascicles list holds.
		return 1;
	}

	public Object getItem(int position) {
		// Reads the owner's fascicles list, so position must be a valid index into it.
		return owner.fascicles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FascicleViewHolder holder;

		if (convertView == null) {
			LinearLayout listItem = (LinearLayout) this.inflater.inflate(
					R.layout.text_one_button_item, null);
			holder = new FascicleViewHolder(this);
			holder.title = (TextView) (listItem
					.findViewById(R.id.text));
			holder.button = (Button) (listItem
					.findViewById(R.id.button));
			// Both buttons are made unfocusable so they do not take focus from the list row.
			holder.button.setFocusable(false);
			holder.downloadButton =
					(Button) (listItem.findViewById(R.id.buttonDownload));
			holder.downloadButton.setFocusable(false);

			listItem.setTag(holder);
			convertView = listItem;
		} else {
			holder = (FascicleViewHolder) convertView.getTag();
		}
		holder.title.setText(owner.fascicleName);
		// In reading mode both buttons are labelled; otherwise only the primary button is
		// relabelled and the download button keeps its existing label.
		if (this.owner.startReading) {
			holder.button.setText(this.context
					.getString(R.string.btn_start_reading));
			holder.downloadButton.setText(this.context
					.getString(R.string.btn_download_fascicle));
		} else {
			holder.button.setText(context
					.getString(R.string.boutique_reserve_confirm));
		}
		holder.button.setOnClickListener(owner.loginListener);
		// The row position is kept on the primary button as its tag.
		holder.button.setTag(Integer.valueOf(position));
		holder.downloadButton.setOnClickListener(owner.downloadListener);
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		return convertView;
	}
}
