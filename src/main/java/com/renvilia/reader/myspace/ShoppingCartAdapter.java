/*
 * Adapts a list of CardContent cart entries for a ListView, with one row per entry. Each row shows
 * a sequence number, the content name, a picker set to the entry's count, and a unit-price line.
 * getView creates or recycles a row and its PickerViewHolder and gives the picker a new
 * PickerValueListener for that position. bindItem then fills and sizes the row using the owner
 * screen's window width and string resources.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.CardContent;

import java.util.ArrayList;

/**
 * Internal list item adapter.
 *
 */
final class ShoppingCartAdapter extends BaseAdapter {


	ArrayList checkedItems;

	ListView listView;

	PickerViewHolder holder;

	protected LayoutInflater inflater;

	protected Context context;

	/**
	 * Holds CardContent objects; getView casts each entry, so an entry of any other type fails
	 * there.
	 */
	protected ArrayList items;

	final PaperBookCreatOrder owner;

	/**
	 * Creates an instance of the adapter.
	 */
	public ShoppingCartAdapter(PaperBookCreatOrder aOrder, Context context, ArrayList items, ListView aListView) {
		owner = aOrder;
		listView = aListView;
		this.items = items;
		this.context = context;
		this.checkedItems = new ArrayList();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The number label is first measured with the largest number, so every row's number column has
	 * the same width. Example: with 12 entries, row 3 is measured with "12." and then shows "3.",
	 * which keeps the names aligned.
	 */
	private void bindItem(PickerViewHolder aHolder,CardContent aCard,int aPosition){
		// 按最大序号的宽度固定序号列宽
		int total = getCount();
		aHolder.nameView.setText(total+".");
		aHolder.nameView.measure(0,0);
		float textWidth = aHolder.nameView.getMeasuredWidth();
		// A zero measurement leaves the label's width unchanged.
		if (textWidth != 0) {
			aHolder.nameView.setWidth((int)textWidth);
		}
		aHolder.nameView.setText((aPosition+1)+".");
		String price = aCard.getContentName();
		aHolder.priceView.setText(price);
		aHolder.nameView.measure(0,0);
		int nameWidth = aHolder.nameView.getMeasuredWidth();
		int screenWidth = owner.getWindowManager().getDefaultDisplay().getWidth();
		// The name text gets whatever screen width is left after both views' left padding and the
		// number column.
		int priceWidth = screenWidth - aHolder.priceView.getCompoundPaddingLeft() - aHolder.nameView.getCompoundPaddingLeft()-nameWidth;
		aHolder.priceView.setWidth(priceWidth);
		aHolder.priceView.invalidate();
		aHolder.priceView.requestLayout();
		aHolder.picker.setCurrent(aCard.getCount());
		aHolder.picker.refresh();
		// The unit price is formatted by PriceFormatter and placed between two resource strings.
		aHolder.countView.setText(owner.getString(R.string.shoppingcart_price)+PriceFormatter.formatPrice(aCard.getSinglePrice())+owner.getString(R.string.shoppingcart_price2));
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardContent itemObject = (CardContent) items.get(position);
		// New rows hide the remove button and stop the picker from being typed into; recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new PickerViewHolder(this);
			convertView = inflater.inflate(
					R.layout.shoppingcart_content_listview_item_listview_item, parent,
					false);
			holder.priceView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
			holder.countView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
			holder.picker = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
			holder.button = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
			holder.nameView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
			holder.button.setVisibility(View.GONE);
			holder.picker.setEditable(false);
		} else {
			holder = (PickerViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, because a recycled picker would otherwise report
		// changes for the row it showed before.
		holder.picker.setOnChangeListener(new PickerValueListener(this,items,position));
		convertView.setTag(holder);
		bindItem(holder, itemObject, position);
		// Clears any pressed look that a recycled view may still carry.
		convertView.setPressed(false);
		return convertView;
	}

}
