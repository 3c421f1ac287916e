package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * MagazinePayPerMonthAdapter
 * 
 */
final class PayPerMonthAdapter extends BaseAdapter {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param list
	 *            List<BlockItemInfo>
	 * @param listView
	 *            ListView
	 */
	public PayPerMonthAdapter(Context context, ArrayList list, ListView listView) {
		this.context = context; //Catch the context
		// inflater
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = list; // data resource
		this.listView = listView; // view to show the list
		this.imageLoader = new AsyncDrawableLoader(); // image loader
	}

	/**
	 * layout context
	 */
	protected Context context;

	/**
	 * inflater
	 */
	protected LayoutInflater inflater;

	/**
	 * blockItem list
	 */
	protected ArrayList items;

	/**
	 * listView
	 */
	ListView listView;
	
	/**
	 * AsyncDrawableLoader
	 */
	private AsyncDrawableLoader imageLoader;
	
	/**
	 * Show View based on the item
	 * 
	 * @param view
	 *            View
	 * @param item
	 *            BlockItemInfo
	 * @param position
	 *            int
	 */
	protected void bindView(View view, BlockItemInfo item, int position) {

		// The tag is always set by getView before this method runs, so a view that didn't come
		// through getView has no holder here.
		ViewHolder holder = (ViewHolder) view.getTag();

		// Binding iconShadow view
		holder.iconShadow.setImageResource(R.drawable.icon_shadow);

		// Binding icon view
		if (item.bigLogo != null) {
			String img = item.bigLogo;
			holder.icon.setTag(img);
			// The icon is tagged with its URL so the callback can find it by tag later; a recycled
			// row that is re-tagged for another URL won't match the late callback.
			Drawable drawable = imageLoader.loadUrlDrawable(img,new TagImageCallback(this,img));
			if (drawable == null) {
				// When the loader has no cached drawable yet, the URL itself is set as the image
				// URI until the callback replaces it.
				holder.icon.setImageURI(Uri.parse(item.bigLogo));
			} else {
				holder.icon.setImageDrawable(drawable);
			}
		} else {
			holder.icon.setTag(null);
			holder.icon.setImageDrawable(null);
		}
		
		// Binding label view
		holder.label.setText(item.title);

		// Binding date/ firsttitle view
		holder.data.setText(item.description);

		// Binding author view
		if (item.name != null) {
			holder.author.setText(item.name);
		} else {
			// The text is cleared explicitly because a recycled row would otherwise keep the
			// previous item's author.
			holder.author.setText("");
		}

		// Binding ratingBar view
		if (item.score != null) {
			// The rating string is halved before display, so a value of "8" shows as 4 stars; a
			// non-numeric string throws NumberFormatException.
			holder.ratingBar.setRating(Float.valueOf(item.score) / 2);
		}

		// Binding new icon view
		if (item.updateFlag == 1) {
			((View) holder.newIcon).setVisibility(View.VISIBLE);
		} else {
			((View) holder.newIcon).setVisibility(View.GONE);
		}

	}

	@Override
	public int getCount() {
		// Every position maps directly to a list entry, so there is no extra footer row here.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new holder is made only for an inflated view; a recycled view reuses the holder from
		// its tag.
		ViewHolder holder = null;

		BlockItemInfo entry = (BlockItemInfo) items.get(position);

		if (v == null) {
			holder = new ViewHolder();
			// need to create it
			v = inflater.inflate(R.layout.magazine_pay_per_month_item, parent, false);
		} else {
			// get item holder
			holder = (ViewHolder) v.getTag();
		}

		// set a reference to the view holder for future speed ups
		// and find the UI components
		holder.label = (TextView) v.findViewById(R.id.magazine_pay_per_month_label);
		holder.data = (TextView) v.findViewById(R.id.magazine_pay_per_month_data);
		holder.newIcon = (ImageView) v.findViewById(R.id.magazine_pay_per_month_iconnew);
		holder.author = (TextView) v.findViewById(R.id.magazine_pay_block_item_author);
		holder.icon = (ImageView) v.findViewById(R.id.magazine_pay_block_item_icon);
		holder.iconShadow = (ImageView) v.findViewById(R.id.magazine_pay_block_item_icon_shadow);
		holder.ratingBar = (RatingBar) v.findViewById(R.id.magazine_pay_block_item_rightimage_ratingbar);
		// The holder must be on the tag before bindView, which reads it back from the view.
		v.setTag(holder);

		// Bind data view
		bindView(v, entry, position);
		v.setBackgroundResource(R.drawable.list_item_bg);
		return v;
	}
}
