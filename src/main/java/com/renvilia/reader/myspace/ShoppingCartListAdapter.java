/*
 * Backs a cart list that shows at most two items of the given list, which it keeps by reference.
 * getView inflates or reuses a row and keeps the row's views in an ItemViewHolder stored as the
 * row tag. It then attaches remove and quantity listeners for the row's position and fills the row
 * through bindItemView. The listeners lead to RemoveItemClickListener's confirm dialog and to
 * QuantityChangeListener's delayed update.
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
import com.renvilia.reader.txcf.model.CardContent3;

import java.util.ArrayList;

class ShoppingCartListAdapter extends BaseAdapter {
	public ShoppingCartListAdapter(ShoppingCartContentView contentView, Context ctx, ArrayList cartItems, ListView listView) {
		activity = contentView;
		this.listView =listView;
		items = cartItems;
		pendingItems = new ArrayList();
		context = ctx;
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
    ArrayList pendingItems;
    ListView listView;
    
    ItemViewHolder currentHolder; 
    /**
     * Fills one row. The label is index + 1, and the name is sized to what is left of the window
     * width after both views' left padding and the label's measured width. Example: a 480 px
     * window, two 8 px paddings and a 24 px label leave 480 - 8 - 8 - 24 = 440 px.
     */
    private void bindItemView(ItemViewHolder holder, CardContent3 item, int index, View itemView) {
    	holder.goodNumView.setText(index+1+".");
        String good = item.contentName;
        holder.goodNameView.setText(good);
        holder.goodNumView.measure(0, 0);
        int goodNumWidth = holder.goodNumView.getMeasuredWidth();
        int windowWidth = activity.activity.getWindowManager().getDefaultDisplay().getWidth();
        holder.goodNameView.setWidth(windowWidth-holder.goodNameView.getCompoundPaddingLeft()-holder.goodNumView.getCompoundPaddingLeft()-goodNumWidth);
        holder.goodNameView.invalidate();
        holder.goodNameView.requestLayout();
        holder.quantityPicker.setValue(item.count);
        holder.quantityPicker.updateDisplay();
        holder.priceView.setText(activity.activity.getString(R.string.shoppingcart_price)+PriceFormatter.formatPrice(item.singlePrice)+activity.activity.getString(R.string.shoppingcart_price2));
        // Asks the row to lay out again after the name width has changed.
        itemView.requestLayout();
    }
    
	@Override
    public int getCount() {
		// Caps the row count at two; for example, five items give two rows and an empty list gives
		// none.
		return Math.min(items.size(), 2);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Clamps a position past the end to the last item, so position 3 with 2 items binds item
        // 1.
        CardContent3 item = (CardContent3)items.get(position < items.size() ? position : (items.size()-1));
        if (convertView == null) {
        	currentHolder = new ItemViewHolder(this);
            convertView = inflater.inflate(R.layout.shoppingcart_content_listview_item_listview_item, parent, false);
            currentHolder.goodNumView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
            currentHolder.goodNameView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
            currentHolder.priceView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
            currentHolder.quantityPicker = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
            currentHolder.removeButton = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);

        } else {
        	// A reused row takes its holder back from the tag instead of finding its views again.
        	currentHolder = (ItemViewHolder)convertView.getTag();
        }
        // The listeners are made on every bind, so a recycled view acts on the position it shows.
        currentHolder.removeButton.setOnClickListener(new RemoveItemClickListener(this, items, position, listView));
        currentHolder.quantityPicker.setOnValueChangeListener(new QuantityChangeListener(this, items, position));
        convertView.setTag(currentHolder);
        bindItemView(currentHolder, item, position, convertView);
        convertView.setPressed(false);
        return convertView;
    }
    
    final ShoppingCartContentView activity;
}
