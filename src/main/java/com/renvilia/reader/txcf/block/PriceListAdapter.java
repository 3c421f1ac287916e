/*
 * Supplies the price rows of a ContentPackageBlock. getView inflates a row only when no view is
 * recycled and caches its two text views in a PriceViewHolder stored as the tag. It then writes
 * the trimmed content id in black. When a content name is present, it also writes that name,
 * formatted by FormatUtil.formatPrice, as a price in red.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.FormatUtil;
import com.renvilia.reader.txcf.model.BlockContent;

import java.util.ArrayList;

final class PriceListAdapter extends BaseAdapter {

	final ContentPackageBlock listblock;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;

	public PriceListAdapter(ContentPackageBlock listblock, Context context,
			ArrayList items) {
		super();
		this.listblock = listblock;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PriceViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.physicalbook_price_item,
					null);
			holder = new PriceViewHolder(this);
			LinearLayout layout=(LinearLayout) convertView
				.findViewById(R.id.physical_price_item_layout);
			// The minimum height matches the per-row height that ContentPackageBlock uses to size the
			// list.
			int minHeight=(int)listblock.context.getResources().getDimension(R.dimen.ListItem_height_twoLine_layout);
			layout.setMinimumHeight(minHeight);
			holder.title = (TextView) convertView
					.findViewById(R.id.rank_block_item_label);
			holder.data = (TextView) convertView
					.findViewById(R.id.rank_block_item_data);

			convertView.setTag(holder);

		} else {
			// Recycled rows keep their holder in the tag, so no view lookups happen on this path.
			holder = (PriceViewHolder) convertView.getTag();

		}
		try {
			
			// The title view shows the content id, not the content name; the name goes into the
			// price view below.
			String contdent = ((BlockContent) items.get(position))
					.getContentId().trim();
		
			holder.title.setText(contdent);
			holder.title.setTextColor(listblock.context.getResources().getColor(R.color.Unite_Black_Text));
		
			if (((BlockContent) items.get(position)).getContentName() != null) {

			
					String price = ((BlockContent) items.get(position))
							.getContentName();
					price = FormatUtil.formatPrice(price);
					// If formatPrice returns "12.00", the view shows "￥ 12.00  ", with a space
					// after the sign and two trailing spaces.
					holder.data.setText("￥ " + price + "  ");
					holder.data.setTextColor(listblock.context.getResources().getColor(R.color.Unite_Red_Text));
				

			}

		} catch (NullPointerException e) {

		}
		return convertView;
	}

}
