/*
 * Supplies the single placeholder row used when a book has no seller prices. The row shows an
 * out-of-stock icon and message, with the discount text and buy button hidden. PriceListBlock
 * installs it instead of PriceListAdapter when its price list is null or empty.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

final class OutOfStockAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	final PriceListBlock page;
	private ImageView iconView;
	private TextView priceView;
	private TextView discountView;
	private Button buyButton;

	public OutOfStockAdapter(PriceListBlock page, Context context) {
		super();
		this.page = page;
		this.context = context;
		inflater = (LayoutInflater) (this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public int getCount() {
		// Always one row, whatever data the page holds.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer; there is no backing list.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated on every call and convertView is not reused. The view fields only
		// keep references to the most recent row.
		view = inflater.inflate(
				R.layout.list_one_icon_text3, null);
		iconView = (ImageView) view.findViewById(R.id.out_of_stock_image);
		priceView = (TextView) view.findViewById(R.id.price_text);
		discountView = (TextView) view.findViewById(R.id.discount_text);
		buyButton = (Button) view.findViewById(R.id.purchase_button);
		iconView.setVisibility(View.VISIBLE);
		discountView.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		priceView.setText(context
				.getString(R.string.bookabstract_purchase_outofstock));
		// This is the same background colour that PriceListBlock gives the list.
		view.setBackgroundResource(R.color.background_color_oct);
		return view;
	}
}
