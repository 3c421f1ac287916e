/*
 * Feeds the order screen's list from the current cart's cardContents, which it reads live on every
 * call, so rows follow changes to that list without copying it. getView inflates or reuses a row
 * and caches the row's views in a PickerViewHolder2 stored as the row tag. It then attaches fresh
 * remove and quantity listeners for the row's position and fills the row through
 * bindOrderItemView. The remove listener leads to a confirm dialog and the quantity listener to a
 * delayed update, both keyed by position.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.CardContent3;

import java.util.ArrayList;

/**
 * Adapter over currentCart.cardContents for the order screen. The constructor's list argument is not
 * used, and the items and prices lists are created empty.
 */
class OrderItemsAdapter extends android.widget.BaseAdapter {
	protected Context context;
	ArrayList items;
    ArrayList prices;
    ListView listView;
    public OrderItemsAdapter(ShoppingCartDetail cartDetail, Context context, ArrayList arraylist, ListView listView) {
    	detail = cartDetail;
        this.context = context;
        this.listView = listView;
        items = new ArrayList<CardContent3>();
        prices = new ArrayList<Integer>();
    }

    /**
     * Sizes the number column to the widest label before setting this row's label: it first
     * renders the label for the item count, measures it, and sets that width on the view. Example:
     * with 12 items it measures "12.", so row 3's "3." gets the same width and the names line up
     * across rows.
     */
    private void bindOrderItemView(PickerViewHolder2 holder, CardContent3 card, int position) {
    	int count = getCount();
    	holder.valueView.setText(count+".");
    	holder.valueView.measure(0, 0);
    	float surposeWith = holder.valueView.getMeasuredWidth();
    	Logger.logError("dev", "surposeWith="+surposeWith);
		
    	// A measured width of zero leaves the view's width as it was.
    	if (surposeWith != 0) {
    		int gapWidth = (int)surposeWith;
    		holder.valueView.setWidth(gapWidth);
    	}
    
    	holder.valueView.setText(position+1+".");
		String contentName = card.contentName;
		holder.nameView.setText(contentName); //卡内容名称
		holder.picker.setValue(card.count);
        holder.picker.updateDisplay();
        // The price text is the prefix string, then the formatted single price, then the suffix
        // string.
        holder.countView.setText(detail.instance
						.getString
						(R.string.shoppingcart_price)+PriceFormatter.formatPrice(card.singlePrice)
							+detail.instance
								.getString(R.string.shoppingcart_price2));
    }
    
    final ShoppingCartDetail detail;
    /**
     * Shared across calls: each getView overwrites it with the holder of the row it is building.
     */
    PickerViewHolder2 currentHolder;
    
    @Override
    public int getCount() {
    	return detail.currentCart.cardContents.size();
    }

    @Override
    public Object getItem(int position) {
        return detail.currentCart.cardContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the end is clamped to the last item; for example, position 4 with 3
        // items binds item 2.
        CardContent3 card = 
        		(CardContent3)detail.currentCart.cardContents
                .get(position < detail.currentCart
                          .cardContents.size() ? position : (detail.currentCart.cardContents.size()-1));
        if (convertView == null) {
        	currentHolder = new PickerViewHolder2(this);
            convertView = detail.inflater.
                            inflate(
                                    R.layout.shoppingcart_content_listview_item_listview_item, 
                                    parent, false);
            currentHolder.valueView = 
                    (TextView)convertView.
                              findViewById(
                                            R.id.
                                            shoppingcart_content_listview_item_good_num);
            currentHolder.nameView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
            currentHolder.countView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
            currentHolder.picker = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
            currentHolder.button = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
            currentHolder.button.setOnClickListener(new RemoveConfirmClickListener(this, detail.currentCart.cardContents, position, listView));
            currentHolder.picker.setOnValueChangeListener(new OrderQuantityChangeListener(this, detail.currentCart.cardContents, position));

        } else {
        	// A reused row gets its holder back from the tag and new listeners for the position it
        	// now shows.
        	currentHolder = (PickerViewHolder2)convertView.getTag();
        	currentHolder.button.setOnClickListener(new RemoveConfirmClickListener(this, detail.currentCart.cardContents, position, listView));
            currentHolder.picker.setOnValueChangeListener(new OrderQuantityChangeListener(this, detail.currentCart.cardContents, position));
        }
        convertView.setTag(currentHolder);
        bindOrderItemView(currentHolder, card, position);
        convertView.setPressed(false);
        return convertView;
    }
}
